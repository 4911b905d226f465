package com.lansalin.mictester;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** tcpiprx started as Android starts it, fed by a real client on 127.0.0.1:1100. */
@RunWith(RobolectricTestRunner.class)
public class TcpRxTest {
    private ServiceController<tcpiprx> service;
    private final List<Socket> clients = new ArrayList<>();

    /** A new process: the sandbox keeps statics between test methods. */
    @Before
    public void freshProcess() throws Exception {
        tcpiprx.processBA = null;
        BA.applicationContext = null;
        tcpiprx._process_globals();
    }

    @After
    public void close() throws Exception {
        // Null when a test destroyed the service itself and started none after.
        if (service != null) service.destroy();
        for (Socket c : clients) c.close();
    }

    private void start() {
        // create() then startCommand(flags 0, startId 0) runs onCreate and then onStartCommand.
        service = Robolectric.buildService(tcpiprx.class, new Intent(RuntimeEnvironment.getApplication(), tcpiprx.class))
                .create().startCommand(0, 0);
    }

    private OutputStream client() throws Exception {
        Socket c = new Socket("127.0.0.1", 1100);
        clients.add(c);
        // With Nagle's delay off, each write is sent at once rather than held back to join later
        // ones.
        c.setTcpNoDelay(true);
        return c.getOutputStream();
    }

    private static void until(Callable<Boolean> done) throws Exception {
        // The deadline is 20 s ahead, in nanoseconds. Work that other threads post to the main
        // looper, as BA.raiseEventFromDifferentThread does, runs only when the loop is idled here.
        // So each poll idles it before sleeping 5 ms.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Little-endian samples, frame by frame; 8 bit ones unsigned, as WAV has them. */
    static byte[] pcm(int bits, int[]... frames) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int[] f : frames)
            for (int v : f) {
                // 8-bit WAV samples are unsigned: -128..127 become 0..255.
                if (bits == 8) v += 128;
                // write(int) keeps the low 8 bits, so bits/8 bytes go out, low byte first. 16-bit
                // -2 gives FE FF, and 24-bit -256 gives 00 FF FF.
                for (int i = 0; i < bits; i += 8) b.write(v >> i);
            }
        return b.toByteArray();
    }

    /** A 44-byte WAV header followed by the frames. */
    static byte[] wav(int rate, int bits, int nch, int[]... frames) {
        byte[] data = pcm(bits, frames);
        // This is the canonical PCM header: RIFF size 36+data, a fmt chunk of 16 with format 1,
        // byte rate rate*nch*bits/8 and block align nch*bits/8. For 44100 Hz, 16 bit and 2
        // channels, that is 176400 and 4.
        return ByteBuffer.allocate(44 + data.length).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes())
                .putInt(36 + data.length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) nch).putInt(rate).putInt(rate * nch * bits / 8).putShort((short) (nch * bits / 8))
                .putShort((short) bits).put("data".getBytes()).putInt(data.length).put(data).array();
    }

    private static audiorx._ttrigger trig(boolean auto, boolean fall, boolean pre) {
        audiorx._ttrigger t = new audiorx._ttrigger();
        t.Initialize();
        t.auto = auto;
        // Every trigger here uses level 100; the auto, slope and pre-trigger flags come from the
        // arguments.
        t.level = 100;
        t.slopeFall = fall;
        t.pre = pre;
        return t;
    }

    private static void arm(int n, audiorx._ttrigger t) throws Exception {
        // Cleared first, so until() waits for this capture and not the one before.
        main._capturedone = false;
        tcpiprx._startsampling(n, t);
    }

    /** The capture, oldest sample first, read as main reads it. */
    private static int[] captured() {
        int n = tcpiprx._bufrx.length;
        int[] r = new int[n];
        // & (n - 1) wraps only when the length is a power of two, as 4 and 8 are here. With n 4
        // and _irx 2, the slots are read in the order 2, 3, 0, 1.
        for (int i = 0; i < n; i++) r[i] = tcpiprx._bufrx[(tcpiprx._irx + i) & (n - 1)];
        return r;
    }

    @Test
    public void wavStreamIsCapturedAndReportedToMain() throws Exception {
        start();
        audiorx._ttrigger t = trig(true, false, false);
        main._capturedone = false;
        // Arms through CallSubNew3 by the sub's name rather than the direct call that arm uses.
        // Channel 0 is read, so the 9s of channel 1 stay out of the capture.
        Common.CallSubNew3(tcpiprx.processBA, tcpiprx.getObject(), "StartSampling", 4, t);
        client().write(wav(44100, 16, 2, new int[] {-32768, 9}, new int[] {-1, 9}, new int[] {258, 9}, new int[] {32767, 9}));
        until(() -> main._capturedone);
        assertEquals("WAV header: 44100Hz/16bit/2ch", ShadowToast.getTextOfLatestToast());
        assertEquals(2, tcpiprx._nch);
        assertEquals(44100, tcpiprx._freqsampling);
        assertEquals(16, tcpiprx._bitspersample);
        assertEquals("[Ch0, Ch1]", tcpiprx._chlist.getObject().toString());
        assertArrayEquals(new int[] {-32768, -1, 258, 32767}, captured());
    }

    /** An 18-byte fmt chunk and a LIST chunk before "data": the samples start after "data". */
    @Test
    public void samplesStartAfterTheDataChunkWhereverItStands() throws Exception {
        start();
        // Channel 1 is picked, so the expected capture is the negative column.
        tcpiprx._ch = 1;
        arm(4, trig(true, false, false));
        byte[] plain = wav(44100, 16, 2, new int[] {1, -2}, new int[] {3, -4}, new int[] {5, -6}, new int[] {7, -8});
        // The 14 extra bytes are 2 more fmt bytes (cbSize 0) and a LIST chunk of 4+4+4 bytes whose
        // body is "INFO".
        byte[] more = ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 0).put("LIST".getBytes())
                .putInt(4).put("INFO".getBytes()).array();
        // The first 36 bytes end the 16-byte fmt body. The extra bytes go there, then "data" and
        // the samples. Byte 16 is the low byte of the fmt size, now 18.
        byte[] stream = ByteBuffer.allocate(plain.length + 14).put(plain, 0, 36).put(more).put(plain, 36, plain.length - 36).array();
        stream[16] = 18;
        client().write(stream);
        until(() -> main._capturedone);
        assertArrayEquals(new int[] {-2, -4, -6, -8}, captured());
    }

    @Test
    public void eightBitAndChannelOfSeveralInverted() throws Exception {
        start();
        OutputStream o = client();
        arm(4, trig(true, false, false));
        // 8-bit samples come back signed, with the 128 that pcm added taken off.
        o.write(wav(8000, 8, 1, new int[] {-128}, new int[] {-1}, new int[] {0}, new int[] {127}));
        until(() -> main._capturedone);
        assertEquals("WAV header: 8000Hz/8bit/1ch", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new int[] {-128, -1, 0, 127}, captured());
        // Same connection, new header: channel 1 of 3 with inversion. -32768 becomes 32768, beyond
        // 16 bits, while 0 stays 0.
        tcpiprx._ch = 1;
        tcpiprx._siginv = true;
        arm(4, trig(true, false, false));
        o.write(wav(22050, 16, 3, new int[] {1, -32768, 2}, new int[] {3, 32767, 4}, new int[] {5, -1, 6}, new int[] {7, 0, 8}));
        until(() -> main._capturedone);
        assertEquals(3, tcpiprx._chlist.getSize());
        assertArrayEquals(new int[] {32768, -32767, 1, 0}, captured());
    }

    /** A new header drops the partial frame the last client left; frames join across packets at any byte. */
    @Test
    public void framesJoinAcrossPacketsAndClients() throws Exception {
        start();
        OutputStream a = client();
        // 48 bytes: the header plus one 4-byte frame. The 3 bytes written after it leave a partial
        // frame pending in _buf_old.
        byte[] first = wav(16000, 16, 2, new int[] {1, 2});
        a.write(first);
        a.write(first, 44, 3);
        until(() -> tcpiprx._buf_old.length == 3);
        a.close();
        OutputStream b = client();
        tcpiprx._ch = 5; // only 2 channels: the last one
        // A header with no frames. 24-bit stereo frames are 6 bytes.
        b.write(wav(48000, 24, 2));
        until(() -> "WAV header: 48000Hz/24bit/2ch".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, tcpiprx._ch);
        arm(4, trig(true, false, false));
        byte[] data = pcm(24, new int[] {7, -8388608}, new int[] {7, 8388607}, new int[] {7, -256}, new int[] {7, 65537});
        for (int i = 0; i < data.length; i++) {
            b.write(data[i]);
            final int n = i + 1;
            // After byte n, n % 6 bytes wait and n / 6 frames are stored; after byte 8, 2 bytes
            // wait and 1 frame is in. Had the old 3 bytes still been pending, the first byte would
            // leave 4 waiting, not 1.
            until(() -> tcpiprx._buf_old.length == n % 6 && tcpiprx._jrx == n / 6);
        }
        assertTrue(main._capturedone);
        // Channel 1's 3-byte values come back sign-extended. -8388608 and 8388607 are the 24-bit
        // ends.
        assertArrayEquals(new int[] {-8388608, 8388607, -256, 65537}, captured());
    }

    @Test
    public void triggerSlopesPretriggerAndStates() throws Exception {
        start();
        OutputStream o = client();
        // 4 is expected once a client is connected, before any header or arming.
        assertEquals(4, tcpiprx._getstaterx());
        arm(8, trig(false, false, false));
        // Rising at level 100, no auto. 500 comes first, and 0 and 50 stay below the level, so the
        // state is 1 with the capture not yet done.
        o.write(wav(8000, 16, 1, new int[] {500}, new int[] {0}, new int[] {50}));
        until(() -> tcpiprx._recdata_old == 50);
        assertEquals(1, tcpiprx._getstaterx());
        // 50 to 150 crosses 100 going up, giving state 2. The expected capture starts at 50, the
        // sample before.
        o.write(pcm(16, new int[] {150}, new int[] {1}));
        until(() -> tcpiprx._recdata_old == 1);
        assertEquals(2, tcpiprx._getstaterx());
        // Five more samples make eight, so the state is 3 and the capture is done.
        o.write(pcm(16, new int[] {2}, new int[] {3}, new int[] {4}, new int[] {5}, new int[] {6}));
        until(() -> main._capturedone);
        assertEquals(3, tcpiprx._getstaterx());
        int[] rising = {50, 150, 1, 2, 3, 4, 5, 6};
        assertArrayEquals(rising, captured());
        // later samples neither enter the capture nor complete it again
        main._capturedone = false;
        // Two 16-bit samples and one odd byte, which stays in _buf_old.
        o.write(new byte[] {7, 0, 8, 0, 9});
        until(() -> tcpiprx._buf_old.length == 1);
        assertFalse(main._capturedone);
        assertArrayEquals(rising, captured());
        // The state then goes back to 0 without further input.
        until(() -> tcpiprx._getstaterx() == 0);

        arm(8, trig(false, true, false));
        // Falling: 200 to 150 stays above 100. The expected capture begins at 150, the sample
        // right before 100.
        o.write(wav(8000, 16, 1, new int[] {0}, new int[] {200}, new int[] {150}, new int[] {100},
                new int[] {1}, new int[] {2}, new int[] {3}, new int[] {4}, new int[] {5}, new int[] {6}));
        until(() -> main._capturedone);
        assertArrayEquals(new int[] {150, 100, 1, 2, 3, 4, 5, 6}, captured());

        // pre-trigger 50%: a crossing before 4 samples are in is ignored
        arm(8, trig(false, false, true));
        // With no header, the stream stays 16-bit mono. 0 to 200 rises through 100 as only the
        // second sample and is ignored; 0 to 150, at the fifth, counts. The capture ends at 2, so
        // 3 falls outside it.
        o.write(pcm(16, new int[] {0}, new int[] {200}, new int[] {0}, new int[] {0}, new int[] {150},
                new int[] {1}, new int[] {2}, new int[] {3}));
        until(() -> main._capturedone);
        assertArrayEquals(new int[] {0, 0, 200, 0, 0, 150, 1, 2}, captured());
    }

    @Test
    public void streamErrorServerErrorAndDestroyClose() throws Exception {
        start();
        // This connection sends a header only, which gives the first toast.
        Socket a = new Socket("127.0.0.1", 1100);
        clients.add(a);
        a.getOutputStream().write(wav(8000, 16, 1));
        until(() -> ShadowToast.shownToastCount() == 1);
        // Linger 0 makes close send a reset instead of a normal close.
        a.setSoLinger(true, 0);
        a.close(); // reset: the read fails
        until(() -> tcpiprx.processBA.getLastException() instanceof SocketException);
        // The service still accepts a new client after the failed read.
        Socket b = new Socket("127.0.0.1", 1100);
        clients.add(b);
        b.getOutputStream().write(wav(11025, 16, 1));
        until(() -> ShadowToast.shownToastCount() == 2);
        service.destroy();
        // Cleared so the @After method does not destroy it again.
        service = null;
        b.setSoTimeout(10000);
        // End of stream within 10 s means the service closed this connection, and the refused
        // connect shows the listener is closed too.
        assertEquals(-1, b.getInputStream().read());
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", 1100));
        // Port 1100 is held here, so the new start cannot listen. By then two toasts beyond the
        // two headers' have been shown, the last being the error.
        try (ServerSocket busy = new ServerSocket(1100)) {
            start();
            assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("Error listening: "));
            assertEquals(4, ShadowToast.shownToastCount());
        }
    }
}
