// Stand-in for the Basic-for-Android RandomAccessFile library's AsyncStreams: reads a stream on its own thread.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class AsyncStreams {
    private Reader reader;

    /** Reads in on a thread; raises eventName_NewData(bytes), _Terminated() at its end, _Error() on a failure, on the main thread. */
    public void Initialize(BA ba, InputStream in, OutputStream out, String eventName) {
        Close();
        reader = new Reader(ba, in, out, eventName);
        reader.start();
    }

    /** Closes the streams and stops the reader; no event follows. */
    public void Close() {
        if (reader != null) reader.close();
        reader = null;
    }

    private class Reader extends Thread {
        final BA ba;
        final InputStream in;
        /**
         * Nothing is ever written to this stream here; it is only closed by close. The library's
         * AsyncStreams also sends bytes out through its Write method.
         */
        final OutputStream out;
        final String eventName;
        volatile boolean closed;

        Reader(BA ba, InputStream in, OutputStream out, String eventName) {
            super("AsyncStreams-" + eventName);
            this.ba = ba;
            this.in = in;
            this.out = out;
            this.eventName = eventName;
        }

        @Override
        public void run() {
            byte[] buf = new byte[8192];
            try {
                for (int n; (n = in.read(buf)) >= 0; )
                    if (n > 0) raise("_NewData", null, (Object) Arrays.copyOf(buf, n));
                quietClose(in);
                raise("_Terminated", null);
            } catch (IOException e) {
                raise("_Error", e);
            }
        }

        private void raise(final String event, final Exception e, final Object... params) {
            if (closed) return;
            BA.handler().post(() -> {
                if (closed) return;
                if (e != null) ba.setLastException(e);
                ba.raiseEvent(AsyncStreams.this, eventName + event, params);
            });
        }

        void close() {
            closed = true;
            quietClose(in);
            quietClose(out);
            interrupt();
        }
    }

    private static void quietClose(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException ignored) {
        }
    }
}
