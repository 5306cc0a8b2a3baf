package com.privitra.btchat.activities

import android.view.LayoutInflater
import app.ui.binding.DemoBinding

/**
 * Object form of DemoBinding.inflate, passed to BaseActivity as the binding factory.
 */
object DemoBindingInflater : (LayoutInflater) -> DemoBinding {
    override fun invoke(inflater: LayoutInflater): DemoBinding {
        return DemoBinding.inflate(inflater)
    }
}
