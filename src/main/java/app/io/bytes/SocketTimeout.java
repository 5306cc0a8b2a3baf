package app.io.bytes;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

/** Timeout that aborts synchronous I/O by closing the underlying socket. */
final class SocketTimeout extends Timeout {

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
    IOException createTimeoutException(IOException cause) {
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
    void closeTimedOutSocket() {
        try {
            this.socket.close();
        } catch (Exception e) {
            Logging.getLogger().log(Level.WARNING, "Failed to close timed out socket " + this.socket, e);
        } catch (AssertionError e) {
            // An AssertionError is rethrown unless AssertionErrors.isIgnorable accepts it.
            // Accepted ones are logged like other failures.
            if (!AssertionErrors.isIgnorable(e)) {
                throw e;
            }

            Logging.getLogger().log(Level.WARNING, "Failed to close timed out socket " + this.socket, e);
        }
    }
}
