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
    void showDeviceName(String displayName, String deviceName);
    void hideStatusBanner();
    void clearMessageInput();
    void requestEnableBluetooth();
    void showConnectedStatus();
    void openFilePicker(int fileType);
    void setBackgroundColor(int color);
    void showImagePreview(String path);

    /**
     * totalBytes is a long, so it can exceed the int range.
     */
    void startTransfer(String fileName, long totalBytes, TransferType transferType, MessageType messageType);

    /**
     * Both bytesSent and totalBytes are long values.
     */
    void updateProgress(long bytesSent, long totalBytes);
    void showPendingStatus();
    void showUnableToConnect();
    void showPartnerCancelledTransfer();
    void showPartnerDisconnected();
    void showFileTransferProblem();
    void showNotConnectedStatus();
    void showMessages(List<MessageItem> messages);
    void showEmptyMessageError();
    void cancelMessageNotification();
    void showConnectedToAnother(String partnerName);
    void dismissReconnectDialog();
    void showBluetoothDisabled();
    void showSendingFailed();
    void addMessage(MessageItem message);
    void onMessageReceived(MessageItem message);
    void showServiceLost();
    void showPermissionSettings();
    void showConnectionLost();
    void dismissConnectionLostDialog();
    void showDeviceNotAvailable();
    void showFileNotExist();
    void showNotConnectedToDevice();
    void showPartnerUnableToReceive();
    void showConnectionRequest(String displayName, String deviceName);
    void showNotConnectedToSend();
    void showWaitingForDevice();
}
