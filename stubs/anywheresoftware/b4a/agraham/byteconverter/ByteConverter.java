// Stand-in for the agraham ByteConverter add-on: copies between byte arrays.
package anywheresoftware.b4a.agraham.byteconverter;

public class ByteConverter {
    public void ArrayCopy(byte[] src, int srcOffset, byte[] dest, int destOffset, int count) {
        System.arraycopy(src, srcOffset, dest, destOffset, count);
    }
}
