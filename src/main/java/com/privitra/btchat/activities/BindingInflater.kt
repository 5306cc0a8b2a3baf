/*
 * Wraps ScanBluetoothBinding.inflate in a Function1 object, so the binding factory can be passed
 * as a plain function value.
 */
package com.privitra.btchat.activities

import android.view.LayoutInflater

import app.ui.binding.ScanBluetoothBinding

internal object BindingInflater : Function1<LayoutInflater, ScanBluetoothBinding> {
    override fun invoke(p1: LayoutInflater): ScanBluetoothBinding {
        return ScanBluetoothBinding.inflate(p1)
    }
}
