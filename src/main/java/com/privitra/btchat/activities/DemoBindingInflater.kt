package com.privitra.btchat.activities

import android.view.LayoutInflater
import com.privitra.btchat.databinding.ActivityDemoBinding

/**
 * Object form of ActivityDemoBinding.inflate, passed to BaseActivity as the binding factory.
 */
object DemoBindingInflater : (LayoutInflater) -> ActivityDemoBinding {
    override fun invoke(inflater: LayoutInflater): ActivityDemoBinding {
        return ActivityDemoBinding.inflate(inflater)
    }
}
