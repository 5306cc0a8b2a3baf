package app.bluetooth.chat;

import java.util.List;

import models.Conversation2;

/**
 * Entries are Conversation2 objects rather than BluetoothDevice. showDevices also receives a
 * filter string.
 */
public interface DeviceListView {

    void showDevices(List<Conversation2> devices, String filter);
    void refreshDevices();
    void clearDevices();

    void addDevice(Conversation2 device);

    void removeDevice(Conversation2 device);

    void showMessage(String message);

    void showDeviceStatus(String status, int resId);

    void showStatusMessage(String msg);

    void hideList();

    void showList();
}
