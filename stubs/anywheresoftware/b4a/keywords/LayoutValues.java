// Stand-in for the Basic-for-Android runtime: the screen that a designer script lays out for.
package anywheresoftware.b4a.keywords;

public class LayoutValues {
    public int Width, Height;
    public float Scale;
}
