/*
 * Shows a web page inside the base activity's toolbar layout. It returns no CompletionListener, so
 * the base class's checks finish without a callback. A missing "url" extra leaves the WebView
 * empty.
 */
package com.common.module.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import app.bluetooth.chat.CompletionListener
import base.BaseActivity
import com.common.module.databinding.CommanActivityWebviewAllBinding

/**
 * Shows the page named by the "url" extra in the WebView; the toolbar icon goes back.
 */
class PrivacyPolicyActivity :
    BaseActivity<CommanActivityWebviewAllBinding>(CommanActivityWebviewAllBinding::inflate) {

    override fun getViewInterface(): CompletionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpToolbar(binding.tbMain)
        binding.ivSettings.visibility = View.VISIBLE
        binding.ivSettings.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        binding.wvAll.webViewClient = WebViewClient()
        intent.getStringExtra("url")?.let { binding.wvAll.loadUrl(it) }
    }
}
