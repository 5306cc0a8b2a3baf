/*
 * Sets up the toolbar and the WebView margins, then concatenates every .html asset under the
 * license folder into one page. onCreate calls init, which sets the toolbar and applies 20-pixel
 * side margins. init then colours the status bar and finally calls loadUrl, so the WebView layout
 * is set before any content loads.
 */
package com.privitra.btchat.activities

import android.content.res.AssetManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import base.BaseActivity
import app.bluetooth.chat.CompletionListener
import com.privitra.btchat.R
import com.common.module.databinding.CommanActivityWebviewAllBinding

/**
 * Shows the HTML license files bundled under assets/license in a WebView.
 */
class LicenseDetailActivity :
    BaseActivity<CommanActivityWebviewAllBinding>(LicenseBindingInflater) {
    private fun setUpToolbar() {
        binding.tvToolbarTitle.text = getString(R.string.license_credits)
        binding.ivSettings.visibility = View.VISIBLE
        // The settings icon acts as a back button on this screen.
        binding.ivSettings.setOnClickListener {
            onBackPressed()
        }
    }

    private fun loadUrl() {
        binding.wvAll.run {
            // Passing true also clears disk cache files, so content from earlier loads is not
            // reused.
            clearCache(true)
            settings.builtInZoomControls = true
            // The initial scale is given in percent, so 2 requests 2%.
            setInitialScale(2)
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            try {
                val folderPath = "license"
                val assetManager: AssetManager = assets
                // A null or empty listing leaves pages empty, so a blank page is loaded.
                val files: Array<String>? = assetManager.list(folderPath)
                // Every .html entry is appended to one page, so the WebView shows them all in turn.
                val pages = StringBuilder()
                if (files != null) {
                    for (file in files) {
                        if (!TextUtils.isEmpty(file)) {
                            // Entries without the .html suffix are skipped; files are joined in
                            // the order list returns them, with no separator.
                            if (file.endsWith(".html")) {
                                pages.append(assetManager.open("$folderPath/$file").bufferedReader().use { it.readText() })
                            }
                        }
                    }
                }
                // The base URL lets relative links and images inside the HTML resolve against the
                // license asset folder.
                binding.wvAll.loadDataWithBaseURL("file:///android_asset/$folderPath/", pages.toString(), "text/html", "utf-8", null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    override fun getViewInterface(): CompletionListener? = null

    private fun init() {
        setUpToolbar()
        // The cast requires the parent layout to give the WebView margin-capable params; otherwise
        // it throws ClassCastException.
        val params =
            binding.wvAll.layoutParams as ViewGroup.MarginLayoutParams
        val sideMarginPx =
            20

        params.setMargins(sideMarginPx, 0, sideMarginPx, 0)
        // Reassigning layoutParams makes the view lay out again with the new margins.
        binding.wvAll.layoutParams = params
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)

        loadUrl()
    }

    override fun onCreate(bundle: Bundle?) {
        super<BaseActivity>.onCreate(bundle)
        init()
    }
}
