package app.bluetooth.chat;

import java.util.List;

import models.ConversationItem;

/**
 * Entries are ConversationItem objects rather than BluetoothDevice. showDevices also receives a
 * filter string.
 */
public interface DeviceListView {

    void showDevices(List<ConversationItem> devices, String filter);
    void refreshDevices();
    void clearDevices();

    void addDevice(ConversationItem device);

    void removeDevice(ConversationItem device);

    void showMessage(String message);

    void showDeviceStatus(String status, int resId);

    void showStatusMessage(String msg);

    void hideList();

    void showList();
}
