package app.bluetooth.chat;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * Covers navigation, scanning and server callbacks. There are no defaults, so implementers
 * must supply every one.
 */
public interface DeviceSelectionListener extends CompletionListener {

    void showMakeVisible();
    void addFoundDevice(BluetoothDevice device);
    void showUnableToConnect();

    // Scanning lifecycle
    void onScanStarted();
    void showPairedDevices(List<BluetoothDevice> devices);
    void showNoBluetoothAccess();

    void openChat(BluetoothDevice device);

    void showServiceUnavailable();

    void showServiceLost();

    void showScanStopped();

    void hideMakeVisible();

    void showScanProgress(int seconds);

    void hideDeviceList();
}
