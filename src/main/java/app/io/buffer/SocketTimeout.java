/*
 * Ties an okio AsyncTimeout to one socket. When the deadline passes, timedOut closes the socket so
 * I/O blocked on it fails. newTimeoutException supplies the SocketTimeoutException that callers
 * see.
 */
package app.io.buffer;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

import okio.AsyncTimeout;
import okio.Okio;

public final class SocketTimeout extends AsyncTimeout {
    public final Socket socket;

    public SocketTimeout(Socket socket) {
        this.socket = socket;
    }

    @Override
    public final IOException newTimeoutException(IOException cause) {
        SocketTimeoutException ste = new SocketTimeoutException("timeout");
        // The cause is optional; when present it is chained so the underlying I/O failure stays in
        // the trace.
        if (cause != null) {
            ste.initCause(cause);
        }
        return ste;
    }

    @Override
    public final void timedOut() {
        try {
            this.socket.close();
        } catch (AssertionError e) {
            // Only the Android getsockname close failure is logged and swallowed; any other
            // AssertionError is rethrown.
            if (Okio.isAndroidGetsocknameError(e)) {
                OkioLogger.logger.log(Level.WARNING, "Failed to close timed out socket " + this.socket, e);
                return;
            }
            throw e;
        } catch (Exception e2) {
            OkioLogger.logger.log(Level.WARNING, "Failed to close timed out socket " + this.socket, e2);
        }
    }
}
