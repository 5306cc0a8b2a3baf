package app.bluetooth.chat;

import java.util.List;

import enums.MessageType;
import models.MessageItem;

/**
 * Screen contract for a chat, as ChatActivity implements it. It has no default methods, so every
 * implementer must provide each display, input, list, progress and dialog call.
 */
public interface ChatView extends CompletionListener {

    /**
     * Tells the view whether the transfer is outgoing (SENDING) or incoming (RECEIVING).
     */
    enum TransferType {
        SENDING, RECEIVING
    }

    void showBluetoothRequired();
    void onTransferFinished();
    void showDialog(String name, String device);
    void showProgress();
    void hideProgress();
    void showProgressDialog();
    void refreshList();
    void setUnreadCount(int fileType);
    void setBackgroundColor(int color);
    void showTitle(String path);

    /**
     * totalBytes is a long, so it can exceed the int range.
     */
    void startTransfer(String fileName, long totalBytes, TransferType transferType, MessageType messageType);

    /**
     * Both bytesSent and totalBytes are long values.
     */
    void updateProgress(long bytesSent, long totalBytes);
    void hideNotification();
    void showConfirm();
    void notifyDataChanged();
    void showDetails();
    void showFileTransferProblem();
    void showEmptyState();
    void showMessages(List<MessageItem> messages);
    void showSendButton();
    void clearInput();
    void showError(String currentDevice);
    void scrollUp();
    void disableInput();
    void dismiss();
    void addMessage(MessageItem message);
    void onMessageReceived(MessageItem message);
    void showServiceLost();
    void showAttachmentMenu();
    void hideDetails();
    void hideSendButton();
    void focusInput();
    void showLoading();
    void enableInput();
    void hideAttachmentMenu();
    void showNotification(String displayName, String deviceName);
    void showNotConnectedToSend();
    void showWaitingForDevice();
}
