// Stand-in for the Basic-for-Android runtime's bit operations.
package anywheresoftware.b4a.keywords;

/**
 * B4A's Bit also has Xor and ShiftRight.
 */
public class Bit {
    public static int And(int a, int b) {
        return a & b;
    }

    public static int Or(int a, int b) {
        return a | b;
    }

    public static int Not(int n) {
        return ~n;
    }

    public static int ShiftLeft(int n, int shift) {
        return n << shift;
    }
}
