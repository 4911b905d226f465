// Stand-in for the Basic-for-Android runtime's Regex keyword.
package anywheresoftware.b4a.keywords;

public class Regex {
    /** Like Java's split, but trailing empty strings stay. */
    public static String[] Split(String pattern, String text) {
        return text.split(pattern, -1);
    }
}
