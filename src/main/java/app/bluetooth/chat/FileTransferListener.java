package app.bluetooth.chat;

/**
 * Combines event callbacks with one query, isTransferActive, which returns state rather than
 * reporting an event.
 */
public interface FileTransferListener {
    void onFileProgress(String filePath, String fileName, int percent);

    void onFileOffered(String filePath, String fileName, int fileSize);

    void onFileRejected(String filePath);

    boolean isTransferActive();
}
