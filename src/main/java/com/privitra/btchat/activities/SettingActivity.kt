/*
 * Shows the settings screen. It wires each settings row to an action in onClick, hides the consent
 * and ad-free rows according to stored preference flags, and loads a banner ad. When Bluetooth and
 * location prerequisites are met, it also attaches a ConversationsPresenter to the lifecycle, so
 * an incoming connection request can surface here through showConnectionRequest. Accepting that
 * request opens the chat with a rebuilt back stack, while rejecting it is passed back to the
 * presenter. onComplete re-applies the ad and purchase flags after an operation finishes.
 */
package com.privitra.btchat.activities

import android.app.Dialog
import android.app.TaskStackBuilder
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import base.BaseActivity
import com.privitra.btchat.R
import com.privitra.btchat.datalayers.roomdatabase.AppDatabase
import com.privitra.btchat.presenter.ConversationsPresenter
import com.common.module.activity.PrivacyPolicyActivity
import com.common.module.storage.AppPref
import com.module.utils.showDialogBuyAdFree
import com.module.utils.showRateAppDialog
import app.bluetooth.chat.CompletionListener
import app.bluetooth.chat.DeviceListView
import app.ui.binding.SettingsBinding
import models.ConversationItem
import connection.ConnectionController
import repository.ConversationsRepository
import repository.MessagesRepository
import repository.PreferencesRepository
import app.dialogs.ActivityHelper
import app.dialogs.AppConstants
import app.dialogs.PermissionHelper
import utils.NotificationHelper
import app.dialogs.hasInternetConnection
import app.dialogs.openPlayStore
import app.dialogs.shareApp
import app.dialogs.showCheckUpdateDialog
import app.dialogs.showConnectionConfirmDialog
import app.dialogs.showOkDialog
import app.dialogs.showSingleButtonDialog

class SettingActivity :
    BaseActivity<SettingsBinding>({ SettingsBinding.inflate(it) }), CompletionListener,
    View.OnClickListener, DeviceListView {

    // Stays null unless setupPresenter found every prerequisite met; all uses go through safe
    // calls, so accept and reject do nothing when it is null.
    private var presenter: ConversationsPresenter? = null
    // Holds the most recent prompt returned by showConnectionConfirmDialog.
    private var dialog: Dialog? = null

    // Creates the presenter only when Bluetooth permissions are granted, the default adapter is
    // enabled, location permissions are granted and the GPS provider is on. If any check fails,
    // presenter stays null and no lifecycle observer is added.
    private fun setupPresenter() {
        if (PermissionHelper.hasAllPermissions(
                this,
                AppConstants.getBluetoothPermissions()
            ) && BluetoothAdapter.getDefaultAdapter().isEnabled && PermissionHelper.hasAllPermissions(
                this,
                AppConstants.getLocationPermissions()
            )
        ) {
            val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                presenter = ConversationsPresenter(
                    this,
                    ConnectionController.getInstance(this),
                    ConversationsRepository.getInstance(AppDatabase.getInstance(this)),
                    MessagesRepository.getInstance(AppDatabase.getInstance(this)),
                    PreferencesRepository.getInstance(this),
                    NotificationHelper.getInstance(this)
                )
                // Registering as an observer lets the presenter receive this activity's lifecycle
                // events.
                lifecycle.addObserver(presenter!!)
            }
        }
    }

    // setupPresenter runs before the click listeners are set, so whether a presenter exists is
    // settled before any row can be tapped.
    private fun init() {
        setUpToolbar(binding.tbMain)
        binding.tvToolbarTitle.setText(getString(R.string.settings))
        setupPresenter()
        // Hide the consent and ad-free options when ads are removed or the app wasn't installed from the Play Store
        if (AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)) {
            binding.rlConsent.visibility = View.GONE
            binding.rlInApp.visibility = View.GONE
        } else {
            // Reached only when ads are not removed; a missing IS_FROM_PLAY_STORE flag defaults to
            // false, so both rows stay hidden unless the flag was stored as true.
            if (!AppPref.getInstance().sharedPreferences
                    .getBoolean("IS_FROM_PLAY_STORE", false)
            ) {
                binding.rlConsent.visibility = View.GONE
                binding.rlInApp.visibility = View.GONE
            }
        }
        // Checked independently of the branches above, so the consent row is hidden for non-EEA
        // users even when ad-free is still offered. Example: REMOVE_ADS_KEY false,
        // IS_FROM_PLAY_STORE true and EEA_USER false leaves only rlInApp visible.
        if (!AppPref.getInstance().sharedPreferences.getBoolean("EEA_USER", false)) {
            binding.rlConsent.visibility = View.GONE
        }
        ActivityHelper.loadBanner(this, binding.adBanner.adContainer)
        setupClickListeners()
    }

    // One listener serves all eight views; onClick dispatches on the view id.
    private fun setupClickListeners() {
        binding.ivBack.setOnClickListener(this)
        binding.rlCheckUpdate.setOnClickListener(this)
        binding.rlLicenses.setOnClickListener(this)
        binding.rlPrivacy.setOnClickListener(this)
        binding.rlConsent.setOnClickListener(this)
        binding.rlRateApp.setOnClickListener(this)
        binding.rlShareApp.setOnClickListener(this)
        binding.rlInApp.setOnClickListener(this)
    }

    private fun openLicenses() {
        launchActivity(Intent(this, LicenseDetailActivity::class.java))
    }

    private fun openPrivacyPolicy() {
        val intent = Intent(this, PrivacyPolicyActivity::class.java)
        intent.putExtra("url", "http://privacy.example:8081/consent/policy/publisher")
        startActivity(intent)
    }

    // With internet and ads still active, it opens the consent dialog. If ads were removed by
    // then, it hides the row instead. Offline, it shows the single-button dialog.
    private fun handleConsent() {
        if (hasInternetConnection()) {
            if (!AppPref.getInstance().sharedPreferences
                    .getBoolean("REMOVE_ADS_KEY", false)
            ) {
                showConsentDialog()
            } else {
                binding.rlConsent.visibility = View.GONE
            }
        } else {
            showSingleButtonDialog()
        }
    }

    private fun showBuyAdFreeDialog() {
        if (hasInternetConnection()) {
            // startPurchase runs only if the ad-free dialog invokes its callback.
            showDialogBuyAdFree(this) { startPurchase() }
        } else {
            showSingleButtonDialog()
        }
    }

    private fun handlePrivacyClick() {
        if (hasInternetConnection()) {
            openPrivacyPolicy()
        } else {
            showSingleButtonDialog()
        }
    }

    // Empty, like the other bodiless DeviceListView callbacks below, so conversation list updates
    // have no effect on this screen.
    override fun showConversations(conversations: List<ConversationItem>, connectedAddress: String) {
    }

    override fun dismissConnectionNotification() {
    }

    override fun getViewInterface(): CompletionListener {
        return this
    }

    override fun showUserProfile(name: String, color: Int) {
    }

    // Cancels the prompt stored by showConnectionRequest; does nothing if none was shown.
    override fun hideConnectionRequest() {
        dialog?.cancel()
    }

    override fun showServiceLost() {
    }

    override fun showNoConversations() {
    }

    override fun openLinkedChat(conversation: ConversationItem) {
    }

    // Builds a prompt naming the peer's display and device names. Both accept and reject are
    // delegated to the presenter, which may be null.
    override fun showConnectionRequest(conversation: ConversationItem) {
        val message = getString(
            R.string.conversations__connection_request,
            conversation.displayName,
            conversation.deviceName
        )
        // Kept in a field so hideConnectionRequest can cancel the prompt later.
        dialog = showConnectionConfirmDialog(this, message, {
            presenter?.acceptConnection(conversation)
            val chatIntent =
                Intent(this, ChatActivity::class.java)
            // ChatActivity receives the peer address and the notification flag through these
            // extras.
            chatIntent.putExtra("extra.address", conversation.address)
            chatIntent.putExtra(
                "IS_COME_FROM_NOTIFICATION",
                true
            )
            // Starting the three intents together gives the chat a back stack of MainActivity,
            // then ChatHistoryActivity, so Back from the chat leads to history rather than
            // returning to settings.
            val stackBuilder =
                TaskStackBuilder.create(this)

            // Add the MainActivity as the first Activity in the back stack
            stackBuilder.addNextIntentWithParentStack(
                Intent(
                    this,
                    MainActivity::class.java
                )
            )

            // Add the ChatHistoryActivity as the second Activity in the back stack
            stackBuilder.addNextIntentWithParentStack(
                Intent(
                    this,
                    ChatHistoryActivity::class.java
                )
            )

            // Add the ChatActivity as the third Activity in the back stack
            stackBuilder.addNextIntentWithParentStack(chatIntent)

            // Start the activities
            stackBuilder.startActivities()
        }, {
            // Declining only informs the presenter; no screen is opened.
            presenter?.rejectConnection()
        })
    }

    override fun showConnectedAddress(address: String) {
    }

    override fun removeShortcut(address: String) {
    }

    // Ids not listed fall through the when, so clicks on any other view do nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                // Going through the dispatcher lets any registered back callbacks run before the
                // activity finishes.
                onBackPressedDispatcher.onBackPressed()
            }

            R.id.rlCheckUpdate -> {
                showCheckUpdateDialog()
            }

            R.id.rlLicenses -> {
                openLicenses()
            }

            R.id.rlShareApp -> {
                val shareMsg =
                    getString(R.string.share_app_message)
                shareApp(shareMsg)
            }

            R.id.rlPrivacy -> {
                handlePrivacyClick()
            }

            R.id.rlConsent -> {
                handleConsent()
            }

            R.id.rlRateApp -> {
                // openPlayStore runs only if the rate dialog calls back.
                showRateAppDialog(this) { openPlayStore() }
            }

            R.id.rlInApp -> {
                showBuyAdFreeDialog()
            }
        }
    }

    // Called through CompletionListener; it re-reads ad and purchase state, so the rows reflect
    // any change made since init.
    override fun onComplete() {
        // When ads are enabled, the banner is loaded again into the same container. Otherwise,
        // both the banner container and the consent row are hidden.
        if (ActivityHelper.isAdEnabled()) {
            ActivityHelper.loadBanner(this, binding.adBanner.adContainer)
        } else {
            binding.adBanner.adContainer.visibility = View.GONE
            binding.rlConsent.visibility = View.GONE
        }
        // Unlike init, this only hides the ad-free row; it never shows a row again once hidden.
        if (AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)) {
            binding.rlInApp.visibility = View.GONE
        }
        // A pending purchase shows an OK dialog on every completion while the flag stays true.
        if (AppPref.getInstance().sharedPreferences
                .getBoolean("IS_PURCHASE_PENDING", false)
        ) {
            showOkDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init reads binding views and sets the toolbar, so it runs after super.onCreate.
        init()
    }
}
