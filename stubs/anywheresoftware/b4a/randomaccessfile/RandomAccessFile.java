// Stand-in for the Basic-for-Android RandomAccessFile library: reads numbers from a byte array.
package anywheresoftware.b4a.randomaccessfile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RandomAccessFile {
    public long CurrentPosition;
    private ByteBuffer data;

    /** Reads from buffer (not copied), little- or big-endian. */
    public void Initialize3(byte[] buffer, boolean littleEndian) {
        data = ByteBuffer.wrap(buffer).order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
        CurrentPosition = 0;
    }

    public short ReadShort(long position) {
        short v = data.getShort((int) position);
        CurrentPosition = position + 2;
        return v;
    }

    public int ReadInt(long position) {
        int v = data.getInt((int) position);
        CurrentPosition = position + 4;
        return v;
    }
}
