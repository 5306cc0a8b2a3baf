/*
 * Home screen built on BaseActivity. The base onCreate builds the binding and starts the checks;
 * init then wires clicks, the banner and, when possible, the presenter. The activity is its own
 * CompletionListener, so when the base checks finish, onComplete reloads or hides the banner and
 * rechecks the ad-free button. As the presenter's DeviceListView it reacts only to connection
 * requests and their dismissal. An ACTION_SEND intent that started this screen is forwarded once
 * to the conversation list.
 */
package com.privitra.btchat.activities

import android.app.Dialog
import android.app.TaskStackBuilder
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import app.bluetooth.chat.CompletionListener
import app.bluetooth.chat.DeviceListView
import app.dialogs.ActivityHelper
import app.dialogs.AppConstants
import app.dialogs.PermissionHelper
import app.dialogs.hasInternetConnection
import app.dialogs.openPlayStore
import app.dialogs.showConnectionConfirmDialog
import app.dialogs.showSingleButtonDialog
import app.ui.binding.MainBinding
import base.BaseActivity
import com.common.module.storage.AppPref
import com.module.utils.showDialogBuyAdFree
import com.module.utils.showRateAppDialog
import com.privitra.btchat.R
import com.privitra.btchat.datalayers.roomdatabase.AppDatabase
import com.privitra.btchat.presenter.ConversationsPresenter
import connection.ConnectionController
import models.ConversationItem
import repository.ConversationsRepository
import repository.MessagesRepository
import repository.PreferencesRepository
import utils.NotificationHelper

/**
 * The main screen: opens the scan screen, the conversation list, settings, info, the rate dialog
 * and the ad-free offer, passes a shared item on to the conversation list, and shows an incoming
 * connection request.
 */
class MainActivity : BaseActivity<MainBinding>(MainBinding::inflate), CompletionListener,
    View.OnClickListener, DeviceListView {

    /**
     * Null when permissions or Bluetooth were missing at creation; every use goes through ?., so
     * those calls then do nothing.
     */
    private var presenter: ConversationsPresenter? = null
    /**
     * Holds the latest connection dialog so that hideConnectionRequest can cancel it.
     */
    private var dialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so binding is ready, but the base checks may still be
        // running.
        init()
    }

    private fun init() {
        setUpToolbar(binding.tbMain)
        setupPresenter()
        updateInAppVisibility()
        // The banner loads before the ad config answers; onComplete later loads it again or hides
        // it.
        ActivityHelper.loadBanner(this, binding.rlAds.adContainer)
        binding.ivSettings.setOnClickListener(this)
        binding.ivInfo.setOnClickListener(this)
        binding.ivRateHome.setOnClickListener(this)
        binding.ivInApp.setOnClickListener(this)
        binding.ivScanAndConnectButton.setOnClickListener(this)
        binding.ivScanText.setOnClickListener(this)
        binding.clChat.setOnClickListener(this)
        // A shared item goes straight on to the conversation list, where a chat is picked.
        if (intent.type != null && intent.action == Intent.ACTION_SEND) {
            openChatHistory()
        }
    }

    private fun setupPresenter() {
        // As in settings: the presenter needs the Bluetooth permissions and an enabled adapter.
        if (PermissionHelper.hasAllPermissions(this, AppConstants.getBluetoothPermissions()) &&
            BluetoothAdapter.getDefaultAdapter()?.isEnabled == true
        ) {
            // Built only at creation; granting permissions or enabling Bluetooth later does not
            // create it on this instance.
            presenter = ConversationsPresenter(
                this,
                ConnectionController.getInstance(this),
                ConversationsRepository.getInstance(AppDatabase.getInstance(this)),
                MessagesRepository.getInstance(AppDatabase.getInstance(this)),
                PreferencesRepository.getInstance(this),
                NotificationHelper.getInstance(this)
            )
            // As a lifecycle observer it receives this activity's lifecycle events without
            // explicit calls.
            lifecycle.addObserver(presenter!!)
        }
    }

    // The ad-free offer hides like the settings row: when ads are removed or the app did not come
    // from a store.
    private fun updateInAppVisibility() {
        val prefs = AppPref.getInstance().sharedPreferences
        // Also hidden when IS_FROM_PLAY_STORE was never written, since it defaults to false;
        // nothing here makes the button visible again.
        if (prefs.getBoolean("REMOVE_ADS_KEY", false) || !prefs.getBoolean("IS_FROM_PLAY_STORE", false)) {
            binding.ivInApp.visibility = View.GONE
        }
    }

    private fun openScan() {
        val scanIntent = Intent(this, ScanBluetoothActivity::class.java)
        scanIntent.putExtra("IS_COME_FROM_MAIN_ACTIVITY", true)
        startActivity(scanIntent)
    }

    private fun openChatHistory() {
        val historyIntent = Intent(this, ChatHistoryActivity::class.java)
        historyIntent.putExtra("IS_COME_FROM_MAIN_ACTIVITY", true)
        // Checked again because the chat row's click also leads here, and that click must not
        // forward a share.
        if (intent.type != null && intent.action == Intent.ACTION_SEND) {
            historyIntent.action = Intent.ACTION_SEND
            historyIntent.type = intent.type
            historyIntent.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra(Intent.EXTRA_TEXT))
            // Either extra may be absent, in which case null is passed on.
            historyIntent.putExtra(Intent.EXTRA_STREAM, intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM))
            // Lets the conversation list read a shared content URI under this grant.
            historyIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The share is passed on once.
            intent.action = null
        }
        startActivity(historyIntent)
    }

    override fun onClick(v: View?) {
        // Views are matched by identity; clicks on any other view do nothing.
        when (v) {
            binding.ivSettings -> startActivity(Intent(this, SettingActivity::class.java))
            binding.ivInfo -> startActivity(Intent(this, InfoViewActivity::class.java))
            binding.ivRateHome -> showRateAppDialog(this) { openPlayStore() }
            binding.ivInApp -> {
                if (hasInternetConnection()) {
                    // The purchase runs as a base billing check, and its end calls onComplete.
                    showDialogBuyAdFree(this) { startPurchase() }
                } else {
                    showSingleButtonDialog()
                }
            }
            binding.ivScanAndConnectButton, binding.ivScanText -> openScan()
            binding.clChat -> openChatHistory()
        }
    }

    override fun getViewInterface(): CompletionListener = this

    override fun onComplete() {
        // Called when the base count of checks reaches zero: after the first ad config and again
        // after purchase results.
        if (ActivityHelper.isAdEnabled()) {
            ActivityHelper.loadBanner(this, binding.rlAds.adContainer)
        } else {
            binding.rlAds.adContainer.visibility = View.GONE
        }
        // A purchase just stored in REMOVE_ADS_KEY hides the offer here.
        updateInAppVisibility()
    }

    override fun showConnectionRequest(conversation: ConversationItem) {
        val message = getString(
            R.string.conversations__connection_request,
            conversation.displayName,
            conversation.deviceName
        )
        // With no presenter, accepting only opens the chat and rejecting does nothing.
        dialog = showConnectionConfirmDialog(this, message, {
            presenter?.acceptConnection(conversation)
            val chatIntent = Intent(this, ChatActivity::class.java)
            chatIntent.putExtra("extra.address", conversation.address)
            chatIntent.putExtra("IS_COME_FROM_NOTIFICATION", true)
            // Starts three screens as one stack, with the chat on top and the conversation list
            // and a new home screen beneath it.
            TaskStackBuilder.create(this)
                .addNextIntentWithParentStack(Intent(this, MainActivity::class.java))
                .addNextIntentWithParentStack(Intent(this, ChatHistoryActivity::class.java))
                .addNextIntentWithParentStack(chatIntent)
                .startActivities()
        }, {
            presenter?.rejectConnection()
        })
    }

    override fun hideConnectionRequest() {
        // Does nothing when no request dialog was shown.
        dialog?.cancel()
    }

    /**
     * This and the callbacks below are empty: list and status updates have no effect on this
     * screen.
     */
    override fun showConversations(conversations: List<ConversationItem>, connectedAddress: String) {
    }

    override fun showNoConversations() {
    }

    override fun dismissConnectionNotification() {
    }

    override fun openLinkedChat(conversation: ConversationItem) {
    }

    override fun removeShortcut(address: String) {
    }

    override fun showUserProfile(name: String, color: Int) {
    }

    override fun showConnectedAddress(address: String) {
    }

    override fun showServiceLost() {
    }
}
