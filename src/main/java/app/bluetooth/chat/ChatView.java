package app.bluetooth.chat;

import java.util.List;

import models.ChatMessage2;
import payloads.MessageType;

/**
 * Screen contract for a chat. It has no default methods, so every implementer must provide each
 * display, input, list, progress and dialog call.
 */
public interface ChatView {

    /**
     * Tells the view whether the transfer is outgoing (SENDING) or incoming (RECEIVING).
     */
    enum MessageDirection{
        SENDING, RECEIVING
    }

    /**
     * length is a long, so it can exceed the int range.
     */
    void startTransfer(String file, long length, MessageDirection direction, MessageType type);
    void showTitle(String title);
    void showLoading();
    void setBackgroundColor(int color);
    void showError(String message);
    void update(ChatMessage2 message);
    void receive(ChatMessage2 message);
    void showDialog(String message, String title);
    void showEmptyState();

    void long2Times();

    void refreshList();

    // Input
    void clearInput();
    void enableInput();
    void disableInput();
    void focusInput();
    void showSendButton();
    void hideSendButton();

    // Attachments
    void showAttachmentMenu();
    void hideAttachmentMenu();

    // List & scrolling
    void setMessages(List<ChatMessage2> messages);
    void notifyDataChanged();
    void scrollToBottom();
    void scrollUp();
    void refreshMessages();

    void setUnreadCount(int count);

    // Progress
    void showProgress();
    /**
     * Both progress and total are long values.
     */
    void updateProgress(long progress, long total);

    void hideProgress();

    // Details panel
    void showDetails();
    void hideDetails();

    void finishView();

    // Notifications
    void showNotification();
    void hideNotification();

    void close();

    void hide();
    void show();

    void resume();

    void showConfirm(String title, String message);

}
