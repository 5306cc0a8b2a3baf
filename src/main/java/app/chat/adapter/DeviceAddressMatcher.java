/*
 * Predicate over Bluetooth devices that is true when a device's address equals the address of the
 * device captured at construction, using a null-safe equality check.
 */
package app.chat.adapter;

import android.bluetooth.BluetoothDevice;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DeviceAddressMatcher extends Lambda<Boolean> implements Function1<BluetoothDevice, Boolean> {

    final BluetoothDevice device;

    DeviceAddressMatcher(BluetoothDevice bluetoothDevice) {
        super(1);
        device = bluetoothDevice;
    }

    @Override
    public final Boolean invoke(BluetoothDevice bluetoothDevice) {
        return Boolean.valueOf(Intrinsics.areEqual(bluetoothDevice.getAddress(), device.getAddress()));
    }
}
