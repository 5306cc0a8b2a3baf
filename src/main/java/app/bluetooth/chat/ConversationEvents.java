package app.bluetooth.chat;

import android.bluetooth.BluetoothDevice;

import com.privitra.btchat.datalayers.roomdatabase.tables.Conversation;

/**
 * Selection callbacks take a Room Conversation, except onDeviceSelected, which takes a raw
 * BluetoothDevice.
 */
public interface ConversationEvents {
    void onStart();
    void onStop();
    void onRefresh();
    void onBack();
    void onCancel();
    void onRetry();
    void onClear();
    void onFinish();
    void onConversationSelected(Conversation device);
    void onDeviceSelected(BluetoothDevice device);
    void onConversationDeleted(Conversation conversation);
}
