/*
 * Single-callback interface that both ChatView and DeviceSelectionListener extend to get
 * onComplete.
 */
package app.bluetooth.chat;

public interface CompletionListener {
    void onComplete();
}
