/*
 * Each public call first checks isAdEnabled, which reads a purchase flag from AppPref and a JSON
 * ad configuration stored through DialogHelper. initAds starts the Mobile Ads SDK. loadBanner
 * places an AdView in the caller's container. loadInterstitial caches one interstitial in
 * interstitialAd, and showInterstitial uses that cached ad. showAppOpenAd loads an ad and shows it
 * as soon as it arrives. loadInterstitial must have finished loading before showInterstitial can
 * show anything.
 */
package app.dialogs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.common.module.model.AdDataResponse
import com.common.module.storage.AppPref
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.gson.Gson
import com.privitra.btchat.application.BaseApplication
import dialogs.DialogHelper

/**
 * The one ad helper: banner, interstitial and app-open ad. Every call does nothing while ads are
 * off (no server configuration enabling them, or ads removed by purchase).
 */
object ActivityHelper {
    /** Base URL of the ad-configuration server (GET /app/getAds). */
    const val AD_CONFIG_BASE_URL = "http://localhost/"

    private const val BANNER_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    private const val INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    private const val APP_OPEN_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

    /**
     * Holds at most one loaded interstitial. A successful load sets it; a failed load or any show
     * clears it, so each show needs a new load.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * True when the stored ad configuration enables ads and ads were not removed by purchase.
     */
    @JvmStatic
    fun isAdEnabled(): Boolean {
        // The purchase flag is checked first, so a bought removal wins even when the stored
        // configuration enables ads, and no JSON is parsed.
        if (AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)) {
            return false
        }
        // A missing configuration means ads are off. A null parse result or a null isAdEnabled
        // field also gives false, through the == true comparison.
        val adData = DialogHelper.getAdData(BaseApplication.instance) ?: return false
        return Gson().fromJson(adData, AdDataResponse::class.java)?.isAdEnabled == true
    }

    @JvmStatic
    fun initAds(activity: Activity) {
        if (isAdEnabled()) {
            MobileAds.initialize(activity)
        }
    }

    @JvmStatic
    fun loadBanner(activity: Activity, container: ViewGroup) {
        if (!isAdEnabled()) {
            container.visibility = View.GONE
            return
        }
        val adView = AdView(activity)
        adView.setAdSize(AdSize.BANNER)
        adView.setAdUnitId(BANNER_AD_UNIT_ID)
        // The container's visibility follows the load result: it is shown only once an ad arrives
        // and hidden on failure.
        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                container.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                container.visibility = View.GONE
            }
        })
        // Earlier views are removed first, so repeated calls leave a single AdView in the
        // container.
        container.removeAllViews()
        container.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    @JvmStatic
    fun loadInterstitial(activity: Activity) {
        if (!isAdEnabled()) return
        InterstitialAd.load(
            activity,
            INTERSTITIAL_AD_UNIT_ID,
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // A failed reload also drops any interstitial cached by an earlier load.
                    interstitialAd = null
                }
            })
    }

    @JvmStatic
    fun showInterstitial(activity: Activity) {
        if (!isAdEnabled()) return
        interstitialAd?.show(activity)
        // The field is cleared even when nothing was cached, so the same ad is never shown twice.
        interstitialAd = null
    }

    @JvmStatic
    fun showAppOpenAd(activity: Activity) {
        if (!isAdEnabled()) return
        AppOpenAd.load(
            activity,
            APP_OPEN_AD_UNIT_ID,
            AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    ad.show(activity)
                }
            })
    }
}
