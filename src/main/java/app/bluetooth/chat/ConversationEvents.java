package app.bluetooth.chat;

import android.bluetooth.BluetoothDevice;

import com.privitra.btchat.datalayers.roomdatabase.tables.Conversation;

/**
 * Callbacks with an argument take a Room Conversation, except onConnected, which takes a raw
 * BluetoothDevice.
 */
public interface ConversationEvents {
    void onConnecting();
    void onConnectionLost();
    void onRequestSent();
    void onServiceLost();
    void onRequestCancelled();
    void onConnectFailed();
    void onDisconnected();
    void onPartnerDisconnected();
    void onRequestReceived(Conversation conversation);
    void onConnected(BluetoothDevice device);
    void onConversationDeleted(Conversation conversation);
}
