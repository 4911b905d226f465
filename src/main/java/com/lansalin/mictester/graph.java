/*
 * Plain record types for plotting: legend, gesture state, frame edges, line and point style, axis
 * font and number format, viewport, rich text and pixel points. Every type has an Initialize that
 * sets IsInitialized and resets its fields to zero, false, an empty string or empty arrays (the
 * font's typeface gets a new wrapper). Each type's toString hands the object to BA.TypeToString,
 * so no type formats its own fields. The types hold data only; no type here calls another.
 */
package com.lansalin.mictester;

import anywheresoftware.b4a.BA;

// Holder of the graph types that graph3d uses
public class graph {
public static class _tlegend{
public boolean IsInitialized;
public boolean enable;
public String text;
public void Initialize() {
IsInitialized = true;
enable = false;
text = "";
}
@Override
		public String toString() {
			// BA.TypeToString builds the text from the object's fields, so adding a field changes
			// the output with no edit here.
			return BA.TypeToString(this, false);
		}}
public static class _tgesture{
public boolean IsInitialized;
public float x;
public float y;
/**
 * gestStart, xdir and ydir start false and are only reset here; no code shown sets them.
 */
public boolean gestStart;
public boolean xdir;
public boolean ydir;
public void Initialize() {
IsInitialized = true;
x = 0f;
y = 0f;
gestStart = false;
xdir = false;
ydir = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _tframe{
public boolean IsInitialized;
public int left;
public int right;
public int top;
public int bottom;
public void Initialize() {
IsInitialized = true;
left = 0;
right = 0;
top = 0;
bottom = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _tgraphpar{
public boolean IsInitialized;
public int bgColor;
public int strokeColor;
public int strokeColor0;
public float strokeWidth;
public int fillColor;
public int fillColor0;
public int pointColor;
public float pointRadius;
public int pointMode;
public int mode;
public int undersamp;
/**
 * valid is false after Initialize, so a freshly initialized style reads as not set up until other
 * code marks it.
 */
public boolean valid;
public void Initialize() {
IsInitialized = true;
bgColor = 0;
strokeColor = 0;
strokeColor0 = 0;
strokeWidth = 0f;
fillColor = 0;
fillColor0 = 0;
pointColor = 0;
pointRadius = 0f;
pointMode = 0;
mode = 0;
undersamp = 0;
valid = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _tfont{
public boolean IsInitialized;
/**
 * Declared as null, then given a new wrapper in Initialize rather than left null.
 */
public anywheresoftware.b4a.keywords.constants.TypefaceWrapper typeface1;
public float textsize;
public int textcolor;
public int ndec;
public int nmax;
public int nmaxzoom;
/**
 * logaritm and logbase are kept as they stand; Initialize leaves the base at 0, so a caller that
 * turns on the log mode must also set a base.
 */
public boolean logaritm;
public float logbase;
public float k;
public void Initialize() {
IsInitialized = true;
typeface1 = new anywheresoftware.b4a.keywords.constants.TypefaceWrapper();
textsize = 0f;
textcolor = 0;
ndec = 0;
nmax = 0;
nmaxzoom = 0;
logaritm = false;
logbase = 0f;
k = 0f;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _tviewport{
public boolean IsInitialized;
/**
 * x bounds are ints and y bounds floats, the same shapes main passes to graph3d's _setviewport:
 * bin indices for x, dB values for y.
 */
public int xmin;
public int xmax;
public float ymin;
public float ymax;
public void Initialize() {
IsInitialized = true;
xmin = 0;
xmax = 0;
ymin = 0f;
ymax = 0f;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _tparserich{
public boolean IsInitialized;
// "" before Initialize too: settitle and plotline read text.length() on the uninitialized instance
public String text = "";
public String[] textArray;
public int[] color;
public void Initialize() {
IsInitialized = true;
text = "";
// Empty arrays rather than null, so their length can be read right after Initialize.
textArray = new String[0];
color = new int[0];
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _tpointpix{
public boolean IsInitialized;
public int x;
public int y;
public void Initialize() {
IsInitialized = true;
x = 0;
y = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _tpointpix2{
public boolean IsInitialized;
public int x;
/**
 * Same as _tpointpix but y is a double, so a y value keeps its fraction.
 */
public double y;
public void Initialize() {
IsInitialized = true;
x = 0;
y = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
}
