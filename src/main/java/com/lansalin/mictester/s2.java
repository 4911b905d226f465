package com.lansalin.mictester;

/** A module that the others declare a field of; the app gives it no work. */
public class s2 {
}
