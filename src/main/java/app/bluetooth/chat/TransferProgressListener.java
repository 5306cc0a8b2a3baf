package app.bluetooth.chat;

/**
 * Callbacks for a file transfer's lifecycle and byte progress; sent and received progress each
 * arrive as a long pair, bytes done and total bytes.
 */
public interface TransferProgressListener {
    void onTransferStart();
    void onFileStarted(String fileName, long fileSize);
    void onBytesSent(long bytesSent, long totalBytes);
    void onTransferStopped();
    void onTotalBytes(long totalBytes);
    void onBytesReceived(long bytesRead, long totalBytes);
    void onSendFinished(boolean success);
    void onTransferComplete();

    void onTransferCancelled();
}
