// Stand-in for stevel05's AudioRecord library: hands on to android.media.AudioRecord.
package stevel05.audiorecord;

import android.media.AudioRecord;

import anywheresoftware.b4a.BA;

public class AudioRecording {
    private AudioRecord rec;

    /** The minimum buffer size in bytes, or AudioRecord's negative error code. */
    public int GetMinBufferSize(int sampleRate, int channelConfig, int encoding) {
        return AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding);
    }

    /** Opens the recorder; throws if the hardware refuses these parameters. */
    public void Initialize(BA ba, int source, int sampleRate, int channelConfig, int encoding, int bufferSize) {
        release();
        AudioRecord r = new AudioRecord(source, sampleRate, channelConfig, encoding, bufferSize);
        if (r.getState() != AudioRecord.STATE_INITIALIZED) {
            r.release();
            throw new IllegalStateException("AudioRecord not initialized (source " + source + ", " + sampleRate + " Hz, channels " + channelConfig + ")");
        }
        rec = r;
    }

    public void StartRecording() {
        rec.startRecording();
    }

    /** A new short[count]; a blocking read fills it from offset on. */
    public short[] ReadShort(int offset, int count) {
        short[] buf = new short[count];
        for (int n = offset; n < count; ) {
            int r = rec.read(buf, n, count - n);
            if (r < 0) throw new IllegalStateException("AudioRecord read error " + r);
            if (r == 0) break;
            n += r;
        }
        return buf;
    }

    public void Stop() {
        rec.stop();
    }

    /** Frees the recorder; safe to call again. */
    public void release() {
        if (rec != null) rec.release();
        rec = null;
    }
}
