package app.io.bytes;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okio.AsyncTimeout;

/** Timeout that aborts synchronous I/O by closing the underlying socket. */
final class SocketTimeout extends AsyncTimeout {

    private final Socket socket;

    /**
     * This socket is the one closed when the timeout fires.
     */
    public SocketTimeout(Socket socket) {
        super();
        this.socket = socket;
    }

    @Override
    protected
    IOException newTimeoutException(IOException cause) {
        // Callers see a SocketTimeoutException with the message "timeout".
        SocketTimeoutException timeout = new SocketTimeoutException("timeout");
        // The cause is chained only when one exists.
        if (cause != null) {
            timeout.initCause(cause);
        }
        return timeout;
    }

    @Override
    protected
    void timedOut() {
        try {
            this.socket.close();
        } catch (Exception e) {
            Logger.getLogger("okio.Okio").log(Level.WARNING, "Failed to close timed out socket " + this.socket, e);
        } catch (AssertionError e) {
            // An AssertionError is rethrown unless it is Android's getsockname failure.
            // Accepted ones are logged like other failures.
            if (!(e.getCause() != null && e.getMessage() != null && e.getMessage().contains("getsockname failed"))) {
                throw e;
            }

            Logger.getLogger("okio.Okio").log(Level.WARNING, "Failed to close timed out socket " + this.socket, e);
        }
    }
}
