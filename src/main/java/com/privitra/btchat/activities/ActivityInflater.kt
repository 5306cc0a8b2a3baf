/*
 * Gives BaseActivity a function that inflates the preview screen's view binding from a
 * LayoutInflater.
 */
package com.privitra.btchat.activities

import android.view.LayoutInflater
import app.ui.binding.PreviewBinding

internal object ActivityInflater : (LayoutInflater) -> PreviewBinding {
    override fun invoke(inflater: LayoutInflater): PreviewBinding {
        return PreviewBinding.inflate(inflater)
    }
}
