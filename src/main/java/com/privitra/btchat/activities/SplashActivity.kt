/*
 * Runs the splash screen: it waits on a timer or an interstitial ad load, then checks the required
 * permissions and moves on to the main or demo screen. onCreate, or onComplete later, calls init,
 * which starts a countdown sized by configureDelay and begins the ad load. Whichever finishes
 * first calls checkPermissionsThenProceed, which either navigates or asks for permissions. The
 * permission result, the dialog buttons and the return from app settings all lead back into that
 * check or into navigateNext. The flags started, permissionRequested and navigated stop repeat
 * entry, and canExit decides whether leaving the screen ends the whole process.
 */
package com.privitra.btchat.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import base.BaseActivity
import com.privitra.btchat.R
import app.ui.binding.SplashBinding
import com.common.module.storage.AppPref
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import app.bluetooth.chat.CompletionListener
import app.dialogs.PermissionHelper
import app.dialogs.isAdEnabled
import app.dialogs.AppConstants
import app.dialogs.hasInternetConnection
import app.dialogs.isInstalledFromStore
import app.dialogs.openAppSettings
import kotlin.system.exitProcess

@SuppressLint(value = ["CustomSplashScreen"])
class SplashActivity : BaseActivity<SplashBinding>(SplashBinding::inflate), CompletionListener {
    private var countDownTimer: CountDownTimer? = null
    private var interstitialAd: InterstitialAd? = null
    /**
     * Set on the first navigateNext call, so the timer, the ad callbacks and the permission paths
     * can launch the next screen at most once.
     */
    private var navigated = false
    private var splashDelay = 0
    /**
     * While false, onStop and the back button kill the process. It becomes true once navigation
     * happens or the settings screen is opened.
     */
    private var canExit = false
    /**
     * Blocks a second permission request while one is pending. onActivityResult resets it after
     * the user returns from settings.
     */
    private var permissionRequested = false
    private var started = false

    private fun init() = binding.run {
        // onCreate and onComplete can both call init; only the first starts the timer.
        if (started) return@run
        started = true
        BaseActivity.setShowOpenAd(false)
        setVersionText()
        loadInterstitialAd()
        configureDelay()

        // Used only as a one-shot delay, since onTick does nothing. For example, a 15000 ms delay
        // calls onFinish once, after 15 seconds.
        countDownTimer = object : CountDownTimer(splashDelay.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                checkPermissionsThenProceed()
            }
        }.start()
    }

    /**
     * Reached from the timer, the ad callbacks and onActivityResult. After a request has been
     * made, later calls do nothing until the flag is reset.
     */
    private fun checkPermissionsThenProceed() {
        if (permissionRequested) return

        val hasAll = requiredPermissions.isEmpty() ||
                PermissionHelper.hasAllPermissions(this, requiredPermissions)

        if (hasAll) {
            navigateNext()
        } else {
            permissionRequested = true
            PermissionHelper.hidePermissionDialog()
            requestAppPermissions()
        }
    }

    /**
     * Sends the task to the back, finishes the activity, then ends the process outright.
     */
    private fun exitApp() {
        moveTaskToBack(true)
        finish()
        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(0)
    }


    /**
     * When ads are disabled no callback runs, so only the countdown leads onward.
     */
    private fun loadInterstitialAd() {
        if (isAdEnabled()) {
            val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(
                this,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        this@SplashActivity.interstitialAd = interstitialAd
                        // Cancels the countdown so its onFinish does not run the check a second
                        // time.
                        releaseTimer()
                        checkPermissionsThenProceed()
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        interstitialAd = null
                        // The remaining splash delay is replaced by a fixed 3000 ms wait. A failed
                        // load therefore proceeds about 3 seconds later, whatever delay was
                        // configured.
                        releaseTimer()
                        Handler(Looper.getMainLooper()).postDelayed({
                            releaseTimer()
                            checkPermissionsThenProceed()
                        }, 3000)
                    }
                }
            )
        }
    }

    private fun releaseTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun navigateNext() {
        if (navigated) return
        navigated = true


        // The demo screen is chosen only when the device is offline and the stored
        // "isStatusChanged" flag is true.
        val shouldShowTestingMode = !hasInternetConnection() &&
                AppPref.getInstance().sharedPreferences.getBoolean("isStatusChanged", false)

        if(shouldShowTestingMode){
            startActivity(Intent(this, DemoActivity::class.java))
            finish()
        }else{
            val nextActivityIntent = Intent(this, MainActivity::class.java)
            // A share launch, meaning ACTION_SEND with a MIME type, is passed on to the main
            // screen. Its text and stream extras are copied, and read access is granted for any
            // shared URI.
            if (intent.type != null && intent.action == Intent.ACTION_SEND) {
                nextActivityIntent.action = Intent.ACTION_SEND
                nextActivityIntent.type = intent.type
                nextActivityIntent.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra(Intent.EXTRA_TEXT))
                nextActivityIntent.putExtra(Intent.EXTRA_STREAM, intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM))
                nextActivityIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            proceedToApp(nextActivityIntent)
        }


        // The stored store-install flag was written in onCreate before init ran. The ad is shown
        // only for store installs, and only if one has loaded by now.
        val isFromPlayStore = AppPref.getInstance().sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false)
        if (isFromPlayStore) {
            interstitialAd?.show(this)
        }

        // Must be set before finish, or the following onStop would kill the process.
        canExit = true
        finish()
    }

    /**
     * Worked cases: online, ads not removed and installed from the store gives 15000 ms. Removed
     * ads, no connection, or a non-store install each force 3000 ms.
     */
    private fun configureDelay() {
        val removingAds =
            AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)
        splashDelay = if (removingAds) {
            3_000
        } else {
            15_000
        }

        if (!hasInternetConnection()) {
            splashDelay = 3_000
        }

        val isFromPlayStore = AppPref.getInstance().sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false)
        if (!isFromPlayStore) {
            splashDelay = 3_000
        }
    }

    private fun setVersionText() {
        binding.tvAppVersion.text = getString(R.string.version) + "1.0.0"
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Before navigation, pressing back ends the process instead of only closing the screen.
        if (!canExit) {
            exitApp()
        }
        super.onBackPressed()
    }

    override fun getViewInterface(): CompletionListener = this

    /**
     * Handle permission result - called when user responds to system permission dialog.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode != permissionRequestCode) return

        // Keeps the permission names whose matching result is PERMISSION_GRANTED. Only a full
        // match with the result count counts as success.
        val grantedPermissions = ArrayList<String>()
        for (index in grantResults.indices) {
            if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permissions[index])
            }
        }

        // An empty result, such as a cancelled request, counts as refused and shows the dialog.
        if (grantResults.isNotEmpty() && grantedPermissions.size == grantResults.size) {
            // All permissions granted - proceed immediately
            navigateNext()
        } else {
            val permissionMessage = getString(R.string.permission_msg)
            showPermissionDialog(requestCode, permissionMessage, "")
        }
    }

    /**
     * Any existing dialog is hidden first so two are never shown. The second callback continues
     * without the permissions.
     */
    private fun showPermissionDialog(requestCode: Int, permissionMessage: String, deniedContent: String) {
        PermissionHelper.hidePermissionDialog()
        PermissionHelper.showPermissionDialog(
            this,
            permissionMessage,
            deniedContent,
            {
                // Check if we can request again or need settings
                val shouldShowRationale = PermissionHelper.shouldShowRationale(this, requiredPermissions)
                // If the system will still show a rationale, the request is made again. Otherwise
                // the app settings screen opens.
                if (shouldShowRationale) {
                    // Try again - this will show system dialog
                    PermissionHelper.requestPermissions(this, requiredPermissions, requestCode)
                } else {
                    // Permanently denied - go to settings
                    openAppSettings(requestCode)
                    // Lets the app go to the background for settings without onStop killing the
                    // process.
                    canExit = true
                }
            },
            {
                navigateNext()
            }
        )
    }

    override fun onComplete() {
        init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the app settings screen: permissions are checked again.
        if (requestCode == permissionRequestCode) {
            // Lets the check ask again if the user came back from settings without granting the
            // permissions.
            permissionRequested = false
            checkPermissionsThenProceed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val isRemovingAds = AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)
        if (isRemovingAds || AppPref.getInstance().sharedPreferences.getBoolean("IS_PURCHASE_PENDING", false)) {
            checkPurchaseStatus()
        }

        // Saved before init so that configureDelay and navigateNext read the value for this
        // launch.
        AppPref.getInstance().setValue("IS_FROM_PLAY_STORE", isInstalledFromStore())

        // When online with ads disabled and not removed, init waits until onComplete is called.
        if (!hasInternetConnection() || isAdEnabled() || AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)) {
            init()
        }
    }


    /**
     * Leaving the splash screen before navigation ends the app.
     */
    override fun onStop() {
        if (!canExit) {
            exitApp()
        }
        super.onStop()
    }

    override fun onResume() {
        // A launch from a notification turns off the open ad.
        if (intent.getBooleanExtra(AppConstants.getLaunchedFromNotificationKey(), false)) {
            BaseActivity.setShowOpenAd(false)
        }
        super.onResume()
    }
}
