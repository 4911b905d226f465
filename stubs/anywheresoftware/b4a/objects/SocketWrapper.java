// Stand-in for the Basic-for-Android Network library's Socket and ServerSocket.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SocketWrapper extends AbsObjectWrapper<Socket> {
    public InputStream getInputStream() throws IOException {
        return getObject().getInputStream();
    }

    public static class ServerSocketWrapper {
        private BA ba;
        private String eventName;
        private ServerSocket server;
        private volatile ServerSocket acceptingOn;
        private Thread acceptor;

        /** Listens on port, on all addresses; throws if the port cannot be bound. */
        public void Initialize(BA ba, int port, String eventName) throws IOException {
            Close();
            ServerSocket s = new ServerSocket();
            try {
                s.setReuseAddress(true);
                s.bind(new InetSocketAddress(port));
            } catch (IOException e) {
                s.close();
                throw e;
            }
            this.ba = ba;
            this.eventName = eventName + "_NewConnection";
            server = s;
        }

        /** Accepts one connection on a background thread; raises eventName_NewConnection(successful, socket) on the main thread. */
        public void Listen() {
            final ServerSocket s = server;
            if (s == null || s.isClosed()) throw new IllegalStateException("ServerSocket is not initialized");
            if (acceptingOn == s) return; // one pending accept at a time
            acceptingOn = s;
            acceptor = new Thread(() -> {
                Socket socket = null;
                IOException error = null;
                try {
                    socket = s.accept();
                } catch (IOException e) {
                    error = e;
                }
                acceptingOn = null; // the event's sub may Listen again
                if (socket == null && s.isClosed()) return;
                final Socket got = socket;
                final IOException e = error;
                BA.handler().post(() -> {
                    if (s.isClosed()) { // closed meanwhile: no event
                        if (got != null) try { got.close(); } catch (IOException ignored) { }
                        return;
                    }
                    SocketWrapper w = new SocketWrapper();
                    w.setObject(got);
                    if (e != null) ba.setLastException(e);
                    ba.raiseEvent(this, eventName, got != null, w);
                });
            }, "ServerSocket-accept");
            acceptor.start();
        }

        /** Closes the server socket; a pending accept ends without an event. Returns once the port is free. */
        public void Close() {
            if (server != null) {
                try { server.close(); } catch (IOException ignored) { }
            }
            server = null;
            // a thread blocked in accept keeps the socket listening until it wakes
            Thread t = acceptor;
            acceptor = null;
            if (t != null) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
