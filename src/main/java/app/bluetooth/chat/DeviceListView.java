/*
 * Screen contract for the conversation list. It covers showing the list or its empty state,
 * opening a chat, showing or hiding an incoming connection request, removing a shortcut by
 * address, and showing the user's profile name and color.
 */
package app.bluetooth.chat;

import java.util.List;

import models.ConversationItem;

/**
 * Entries are ConversationItem objects rather than BluetoothDevice. showConversations also receives the
 * connected address.
 */
public interface DeviceListView {

    void showConversations(List<ConversationItem> conversations, String connectedAddress);
    void showNoConversations();
    void dismissConnectionNotification();

    void openLinkedChat(ConversationItem conversation);

    void showConnectionRequest(ConversationItem conversation);

    void removeShortcut(String address);

    void showUserProfile(String name, int color);

    void showConnectedAddress(String address);

    void hideConnectionRequest();

    void showServiceLost();
}
