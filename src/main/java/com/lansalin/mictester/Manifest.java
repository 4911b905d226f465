/*
 * Holds the app's dynamic-receiver permission name as a single string constant.
 */
package com.lansalin.mictester;

public final class Manifest {
	public static final class permission
	{
		public static final String DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION = "com.lansalin.mictester.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
	}
}
