package com.privitra.btchat.activities

import android.view.LayoutInflater

import com.privitra.btchat.databinding.ActivityScanBluetoothBinding

/**
 * Passed to BaseActivity as the LayoutInflater-to-binding factory for this screen.
 */
internal object BindingInflater : Function1<LayoutInflater, ActivityScanBluetoothBinding> {
    override fun invoke(p1: LayoutInflater): ActivityScanBluetoothBinding {
        return ActivityScanBluetoothBinding.inflate(p1)
    }
}
