/*
 * Wraps the local Bluetooth adapter: enabled and permission checks, discoverability with a
 * duration in seconds, starting and cancelling scans, and paired-device lookup. It also lets
 * callers register the nested listener, which gets scan and adapter-state callbacks.
 */
package app.bluetooth.chat;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface DeviceManager {

    // Bluetooth state
    boolean isBluetoothEnabled();

    // Discoverability
    boolean isDiscoverable();
    void ensureDiscoverable();

    // Device discovery
    boolean isDiscovering();
    void startDiscovery();
    void cancelDiscovery();

    void setDiscoverableDuration(int seconds);

    // Paired devices
    List<BluetoothDevice> getPairedDevices();
    BluetoothDevice findDevice(String deviceAddress);

    // Listeners
    void addDiscoveryListener(DeviceDiscoveryListener listener);

    interface DeviceDiscoveryListener {
        void onDiscoveryStarted();
        void onDeviceFound(BluetoothDevice device);
        void onDiscoveryFinished();
        void onDiscoveryStopped();
        /**
         * The adapter state comes as a raw int, not an enum.
         */
        void onStateChanged(int state);
    }

    // Permission check
    boolean hasPermission();
}
