package app.bluetooth.chat;

/**
 * Marker for a general observer of a ChatConnection (addObserver / removeObserver). It declares
 * no callback; the connection's events go to the typed listeners.
 */
public interface ChatObserver {
}
