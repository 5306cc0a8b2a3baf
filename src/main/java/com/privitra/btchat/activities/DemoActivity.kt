/*
 * Shows a promotional screen built from ad configuration JSON. init parses the JSON with Gson,
 * fills in the logo, description and button labels, and only then attaches the click listeners.
 * The navigate button opens the configured Play Store URL through an ACTION_VIEW intent. The skip
 * button starts MainActivity with the comeFromDemo flag and finishes this screen, and back closes
 * the whole task affinity.
 */
package com.privitra.btchat.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import base.BaseActivity
import app.bluetooth.chat.CompletionListener
import dialogs.DialogHelper
import com.bumptech.glide.Glide
import com.privitra.btchat.R
import app.ui.binding.DemoBinding
import com.common.module.model.AdDataResponse
import com.google.gson.Gson

class DemoActivity : BaseActivity<DemoBinding>(DemoBindingInflater), View.OnClickListener {
    /**
     * Assigned in init before any click listener is attached, so onClick always finds it set;
     * reading it earlier throws because it is lateinit.
     */
    private lateinit var adDataResponse: AdDataResponse

    private fun init() {
        val adConfigJson = DialogHelper.getAdData(this)
        adDataResponse = Gson().fromJson(adConfigJson, AdDataResponse::class.java)
        val buttonDetails = adDataResponse.changeStatus
        try {
            // Glide loads the logo asynchronously; an exception raised while starting the load is
            // only printed, and init carries on.
            Glide.with(this).load(buttonDetails?.appLogo).into(binding.logoImage)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        binding.description.text = buttonDetails?.description
        // "Get##Open" gives nameText "Get" and navigateText "Open". Trailing empties are dropped,
        // so "Open##" has one part and navigateText shows "Open".
        val parts = buttonDetails?.buttonText?.split("##".toRegex())?.dropLastWhile { it.isEmpty() }
        if (parts != null && parts.size == 2) {
            binding.nameText.text = parts[0]
            binding.navigateText.text = parts[1]
        } else {
            // Used when the text does not split into exactly two parts: "A##B##C" shows only "A",
            // an empty buttonText gives an empty list and falls back to "", and a null buttonText
            // leaves navigateText null.
            binding.navigateText.text = parts?.firstOrNull() ?: buttonDetails?.buttonText
        }
        setClickListeners()
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW; nothing happens when url is null.
     */
    private fun openPlayStore(url: String?) {
        url?.let {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(it)
            startActivity(intent)
        }
    }

    private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        // The extra tells MainActivity it was reached from this screen, and finish removes this
        // screen from the back stack.
        intent.putExtra("comeFromDemo", true)
        startActivity(intent)
        finish()
    }

    private fun setClickListeners() {
        binding.navigateText.setOnClickListener(this)
        binding.skipText.setOnClickListener(this)
    }

    override fun getViewInterface(): CompletionListener? = null

    /**
     * finishAffinity closes this activity and those below it in the same affinity, so back never
     * returns to earlier screens.
     */
    override fun onBackPressed() = finishAffinity()

    override fun onClick(view: View?) {
        val id = view?.id

        // Dispatches on the clicked view's id; clicks from any other view are ignored.
        if (id == R.id.tvNavigate) {
            val playStoreUrl = adDataResponse.changeStatus?.playStoreUrl
            openPlayStore(playStoreUrl)
        } else if (id == R.id.tvSkip) {
            navigateToMain()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // BaseActivity's onCreate runs before init, which reads binding.
        super<BaseActivity>.onCreate(bundle)
        init()
    }
}
