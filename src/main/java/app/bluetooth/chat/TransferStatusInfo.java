/*
 * Read-only view of a transfer's progress, completion, failure and retry count.
 */
package app.bluetooth.chat;

public interface TransferStatusInfo {

    int getProgress();

    boolean isCompleted();

    boolean isFailed();

    int getRetryCount();
}
