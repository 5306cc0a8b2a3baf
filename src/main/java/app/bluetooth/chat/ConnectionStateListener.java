/*
 * Listener with two callbacks, for connect and disconnect, that pass no arguments.
 */
package app.bluetooth.chat;

public interface ConnectionStateListener {
    void onConnected();
    void onDisconnected();
}
