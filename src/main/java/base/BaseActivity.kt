/*
 * Shared activity base, generic over each screen's view binding. onCreate inflates the binding
 * through the constructor's function, sets it as content, and starts the consent-then-ad-config
 * chain. A counter of outstanding asynchronous checks is raised by beginCheck and lowered by
 * endCheck; it covers the consent and config chain and each billing connection. When the counter
 * reaches zero, the subclass's CompletionListener is told. Companion flags, shared by all screens
 * in the process, decide in onResume whether the app-open ad appears, and billing uses one lazily
 * built client that onDestroy closes.
 */
package base

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import app.bluetooth.chat.CompletionListener
import app.dialogs.ActivityHelper
import app.dialogs.AppConstants
import app.dialogs.deleteTokenIfAdsRemoved
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.common.module.model.AdDataResponse
import com.common.module.storage.AppPref
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.gson.Gson
import com.privitra.btchat.datalayers.retrofit.ApiInterface
import dialogs.DialogHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base of every screen: owns the view binding and the toolbar, the permission request of the
 * splash, the remove-ads purchase, the consent flow and the ad configuration. Once consent, the
 * ad configuration and any running purchase check are known (on success or failure), it calls
 * getViewInterface()?.onComplete() once.
 */
abstract class BaseActivity<VB : ViewBinding>(private val inflate: (LayoutInflater) -> VB) :
    AppCompatActivity() {

    /**
     * Assigned in onCreate; reading it before super.onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: VB
        private set

    /**
     * Kept so that showToast can cancel the previous toast before showing the next one.
     */
    var toast: Toast? = null

    // Checks still running; onComplete fires when this drops back to 0.
    private var pendingChecks = 0

    /**
     * Built by the first connectBilling and reused afterwards; it stays null if billing is never
     * used, so onDestroy then closes nothing.
     */
    private var billingClient: BillingClient? = null

    val permissionRequestCode: Int
        get() = AppConstants.getPermissionRequestCode()

    /**
     * On API 33 and up the notification permission is appended to the nearby ones, so a single
     * request covers both.
     */
    val requiredPermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppConstants.getNearbyPermissions() + Manifest.permission.POST_NOTIFICATIONS
        } else {
            AppConstants.getNearbyPermissions()
        }

    abstract fun getViewInterface(): CompletionListener?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView; subclasses may read binding as soon as super.onCreate
        // returns.
        binding = inflate(layoutInflater)
        setContentView(binding.root)
        // Runs on every creation, including recreation after a configuration change, so onComplete
        // can fire again on the new instance.
        loadAdState()
    }

    override fun onResume() {
        super.onResume()
        // The app-open ad is shown only on a return from the background, and not when one of the
        // flags says the return came from a notification or from a screen this app opened.
        if (returningFromBackground) {
            // Cleared first so that a later resume without a new trip to the background does not
            // show the ad again.
            returningFromBackground = false
            if (showOpenAd && !launchedExternally && !isExternalLaunch && !isOneTimeClick && !notificationState.get()) {
                ActivityHelper.showAppOpenAd(this)
            }
            // showOpenAd and notificationState suppress the ad only once: both are reset after
            // every background return, whether or not the ad was shown.
            showOpenAd = true
            notificationState.set(false)
        }
    }

    override fun onDestroy() {
        // Closes only a client that connectBilling built.
        billingClient?.endConnection()
        super.onDestroy()
    }

    fun setUpToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    @JvmOverloads
    fun showToast(message: String, isLong: Boolean = false) {
        // Cancelling the last toast first stops quick successive messages from queuing behind each
        // other.
        toast?.cancel()
        toast = Toast.makeText(this, message, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        toast?.show()
    }

    fun launchActivity(intent: Intent) {
        startActivity(intent)
    }

    fun proceedToApp(intent: Intent) {
        startActivity(intent)
    }

    fun requestAppPermissions() {
        // The answer arrives in the subclass's onRequestPermissionsResult, tagged with
        // permissionRequestCode.
        ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestCode)
    }

    private fun beginCheck() {
        pendingChecks++
    }

    private fun endCheck() {
        // A purchase update can also arrive unasked (a pending purchase that completes later).
        if (pendingChecks > 0) pendingChecks--
        if (pendingChecks == 0 && !isFinishing) {
            // Fires each time the count returns to zero. For example: consent begins (1), billing
            // begins (2), the ad config ends (1), billing ends (0), giving one call. An unasked
            // purchase update arriving at 0 fires it again. The call is skipped while finishing.
            getViewInterface()?.onComplete()
        }
    }

    /**
     * Consent first, then the ad configuration. Both answers arrive later on the main thread.
     */
    private fun loadAdState() {
        // One check spans both steps, and only loadAdConfig's callbacks end it.
        beginCheck()
        val consentInformation = UserMessagingPlatform.getConsentInformation(this)
        val params = ConsentRequestParameters.Builder().build()
        // On success, EEA_USER records whether consent applies (any status but NOT_REQUIRED) and
        // the form is shown if required; on failure the chain goes straight to the ad config.
        consentInformation.requestConsentInfoUpdate(this, params, {
            AppPref.getInstance().setValue(
                "EEA_USER",
                consentInformation.consentStatus != ConsentInformation.ConsentStatus.NOT_REQUIRED
            )
            // The form's callback runs loadAdConfig whether or not it reports an error, so the
            // counted check still reaches its end.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) {
                loadAdConfig()
            }
        }, {
            loadAdConfig()
        })
    }

    private fun loadAdConfig() {
        // A new Retrofit instance is built on every call.
        val api = Retrofit.Builder()
            .baseUrl(ActivityHelper.AD_CONFIG_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            // The answer is handled on the main thread (it touches the screen), whatever the platform.
            .callbackExecutor(ContextCompat.getMainExecutor(this))
            .build()
            .create(ApiInterface::class.java)
        // The package name is sent as the app key.
        api.getServerAdsUsingAppKey(packageName).enqueue(object : Callback<AdDataResponse> {
            override fun onResponse(call: Call<AdDataResponse>, response: Response<AdDataResponse>) {
                val adData = response.body()
                // On an error status or an empty body nothing is saved.
                if (response.isSuccessful && adData != null) {
                    DialogHelper.saveAdData(this@BaseActivity, Gson().toJson(adData))
                    AppPref.getInstance().setValue("isStatusChanged", adData.isStatusChanged)
                }
                // Ends the check for either outcome, so a server error still lets onComplete fire.
                endCheck()
            }

            override fun onFailure(call: Call<AdDataResponse>, t: Throwable) {
                endCheck()
            }
        })
    }

    private fun connectBilling(onReady: (BillingClient) -> Unit) {
        // Counted before connecting. Exactly one of the following must then call endCheck: setup
        // failure, disconnect, or the work given as onReady.
        beginCheck()
        // The purchases listener is attached only when the client is first built.
        val client = billingClient ?: BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        billingClient = client
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // From here onReady owns the check and must end it.
                    onReady(client)
                } else {
                    endCheck()
                }
            }

            override fun onBillingServiceDisconnected() {
                // A disconnect counts as a finished check so the counter does not stay raised.
                endCheck()
            }
        })
    }

    /**
     * Receives the results of launched purchase flows as well as unasked updates; endCheck's floor
     * at zero absorbs the unasked ones.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases)
        }
        endCheck()
    }

    /**
     * Writes REMOVE_ADS_KEY and IS_PURCHASE_PENDING from the remove-ads purchase found, and
     * acknowledges a purchased one.
     */
    private fun handlePurchases(purchases: List<Purchase>) {
        // Only the first purchase that lists the remove-ads product counts. With none, purchased
        // and pending are both false, and both flags are written false.
        val purchase = purchases.firstOrNull { it.skus.contains(REMOVE_ADS_PRODUCT_ID) }
        val purchased = purchase?.purchaseState == Purchase.PurchaseState.PURCHASED
        val pending = purchase?.purchaseState == Purchase.PurchaseState.PENDING
        AppPref.getInstance().setValue("REMOVE_ADS_KEY", purchased)
        AppPref.getInstance().setValue("IS_PURCHASE_PENDING", pending)
        if (purchase != null && purchased) {
            // An already acknowledged purchase is not acknowledged again, and the acknowledge
            // result is ignored.
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                billingClient?.acknowledgePurchase(params) {}
            }
            // Runs for every purchase in the purchased state, whether or not it had been
            // acknowledged.
            deleteTokenIfAdsRemoved()
        }
    }

    fun checkPurchaseStatus() {
        // Counts one check: connect, query owned in-app purchases, store the flags, end. A failed
        // query leaves the stored flags unchanged.
        connectBilling { client ->
            client.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, purchases ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    handlePurchases(purchases)
                }
                endCheck()
            }
        }
    }

    fun startPurchase() {
        // Fetches the remove-ads product details first, because the purchase flow needs them.
        connectBilling { client ->
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(listOf(REMOVE_ADS_PRODUCT_ID))
                .setType(BillingClient.SkuType.INAPP)
                .build()
            client.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
                val skuDetails = skuDetailsList?.firstOrNull()
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetails != null) {
                    val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
                    val launchResult = client.launchBillingFlow(this, flowParams)
                    // A started flow ends in purchasesUpdatedListener, which ends the check.
                    if (launchResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        endCheck()
                    }
                } else {
                    // When no details come back, or the query fails, the check ends without
                    // opening a flow.
                    endCheck()
                }
            }
        }
    }

    fun showConsentDialog() {
        // Updates EEA_USER after the privacy form closes, as loadAdState does, but counts no
        // check.
        UserMessagingPlatform.showPrivacyOptionsForm(this) {
            val consentInformation = UserMessagingPlatform.getConsentInformation(this)
            AppPref.getInstance().setValue(
                "EEA_USER",
                consentInformation.consentStatus != ConsentInformation.ConsentStatus.NOT_REQUIRED
            )
        }
    }

    companion object {
        const val REMOVE_ADS_PRODUCT_ID = "remove_ads"

        /**
         * Companion state lives once per process and is shared by every screen.
         */
        private var showOpenAd = true
        private var launchedExternally = false

        @JvmStatic
        var isExternalLaunch = false

        @JvmField
        val notificationState = AtomicBoolean(false)

        @JvmStatic
        var isOneTimeClick = false

        /**
         * Read and cleared by the onResume of whichever screen resumes first.
         */
        var returningFromBackground = false

        var counter = 0

        @JvmStatic
        fun setShowOpenAd(show: Boolean) {
            showOpenAd = show
        }

        @JvmStatic
        fun setLaunchedExternally(launched: Boolean) {
            launchedExternally = launched
        }
    }
}
