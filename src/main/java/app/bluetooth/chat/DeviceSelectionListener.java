package app.bluetooth.chat;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * Covers navigation, scanning, server and signal callbacks. There are no defaults, so implementers
 * must supply every one.
 */
public interface DeviceSelectionListener extends CompletionListener {

    // Navigation
    void onBondRequested();
    void onDevicePaired(BluetoothDevice device);
    void onSelectionCancelled();

    // Scanning lifecycle
    void onScanStarted();
    void onDevicesFound(List<BluetoothDevice> devices);
    void onScanFinished();

    void onDeviceLost(BluetoothDevice device);

    void onRefreshRequested();

    void onReconnect();

    void onServerStarted();

    void onDismiss();

    void onSignalStrength(int rssi);

    void onBondRequestedInternal();
}
