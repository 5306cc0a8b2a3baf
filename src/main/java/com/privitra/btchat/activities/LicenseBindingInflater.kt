/*
 * Binding factory given to BaseActivity by LicenseDetailActivity; it inflates
 * CommanActivityWebviewAllBinding from the supplied LayoutInflater without a parent.
 */
package com.privitra.btchat.activities

import android.view.LayoutInflater
import com.common.module.databinding.CommanActivityWebviewAllBinding

object LicenseBindingInflater : (LayoutInflater) -> CommanActivityWebviewAllBinding {
    override fun invoke(inflater: LayoutInflater): CommanActivityWebviewAllBinding {
        return CommanActivityWebviewAllBinding.inflate(inflater)
    }
}
