/*
 * Shows one image named by an intent extra, lets the user share it as a FileProvider content URI,
 * and loads a banner. When Bluetooth and location permissions are granted, Bluetooth is on and GPS
 * is enabled, it creates a ConversationsPresenter that observes the activity lifecycle. A
 * connection request then appears as a confirm dialog whose accept path opens the chat screen on
 * top of a rebuilt back stack. The other conversation-list view callbacks do nothing on this
 * screen.
 */
package com.privitra.btchat.activities

import android.app.Dialog
import android.app.TaskStackBuilder
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import base.BaseActivity
import com.bumptech.glide.Glide
import com.privitra.btchat.R
import com.privitra.btchat.datalayers.roomdatabase.AppDatabase
import com.privitra.btchat.presenter.ConversationsPresenter
import com.squareup.picasso.Picasso
import connection.ConnectionController
import repository.ConversationsRepository
import repository.MessagesRepository
import repository.PreferencesRepository
import app.ui.binding.PreviewBinding
import app.bluetooth.chat.CompletionListener
import app.bluetooth.chat.DeviceListView
import models.ConversationItem
import app.dialogs.ActivityHelper
import app.dialogs.AppConstants
import app.dialogs.PermissionHelper
import utils.NotificationHelper
import app.dialogs.showConnectionConfirmDialog
import java.io.File

class PreviewActivity : BaseActivity<PreviewBinding>(ActivityInflater), CompletionListener,
    View.OnClickListener,DeviceListView {

    /**
     * Holds only the latest connection-request dialog, since each new request overwrites it, so
     * hideConnectionRequest cancels that one.
     */
    private var dialog: Dialog? = null

    /**
     * Null unless initPresenter's checks passed; every use goes through ?., so accepting or
     * rejecting then does nothing.
     */
    private var presenter: ConversationsPresenter? = null
    /**
     * Returns this activity as the CompletionListener; its onComplete reloads the banner.
     */
    override fun getViewInterface(): CompletionListener {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }



    private fun init() {

        val toolBar: Toolbar = binding.toolbar
        setUpToolbar(toolBar)

        setupClickListeners()
        initPresenter()
        loadPreviewImage()
        setupView()
        registerBackPressHandler()

    }

    /**
     * Two sources: without TYPE_NOT_FIND, IMAGE_PATH is a file path loaded by Glide with a colour
     * placeholder and error image; otherwise TYPE_NOT_FIND is read as a URI string.
     */
    private fun loadPreviewImage() {
        if (intent.getStringExtra("TYPE_NOT_FIND") == null) {
            val path = intent.getStringExtra("IMAGE_PATH")
            val imagePath = path?.let { File(it) }
            val imageUri = Uri.fromFile(imagePath)
            Glide.with(this)
                .load(imageUri)
                .placeholder(R.color.background_image)
                .error(R.color.background_image)
                .into(binding.previewImage)
        } else {
            val imagePath = intent.getStringExtra("TYPE_NOT_FIND")
            val imageUri = Uri.parse(imagePath)
            Picasso.get()
                .load(imageUri)
                .into(binding.previewImage)

        }

    }



    // The presenter is only created with Bluetooth and location permissions granted, Bluetooth on and GPS enabled
    private fun initPresenter() {
        // && short-circuits, so once one check fails the later ones, including the adapter state,
        // are not evaluated.
        if (PermissionHelper.hasAllPermissions(
                this,
                AppConstants.getBluetoothPermissions()
            ) && BluetoothAdapter.getDefaultAdapter().isEnabled && PermissionHelper.hasAllPermissions(
                this, AppConstants.getLocationPermissions()
            )
        ) {
            val locationManager: LocationManager? =
                getSystemService(LOCATION_SERVICE) as LocationManager
            // Comparing with true treats a null LocationManager the same as GPS being off.
            if (locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) {
                presenter = ConversationsPresenter(
                    this,
                    ConnectionController.getInstance(this),
                    ConversationsRepository.getInstance(AppDatabase.getInstance(this)),
                    MessagesRepository.getInstance(AppDatabase.getInstance(this)),
                    PreferencesRepository.getInstance(this),
                    NotificationHelper.getInstance(this),
                )
                // This is the only place the presenter is set and attached to the lifecycle.
                lifecycle.addObserver(presenter!!)

            }
        }
    }

    private fun setupClickListeners() {
        binding.backButton.setOnClickListener(this)
        binding.shareButton.setOnClickListener(this)
    }

    private fun setupView() {
        ActivityHelper.loadBanner(this, binding.adBanner.adContainer)
    }

    private fun registerBackPressHandler() {
        // Enabled from the start, so it always takes back presses: it cancels any pending toast,
        // then closes the screen.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                toast?.cancel()
                finish()
            }
        }
        onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onClick(v: View?) {
        when (v) {
            // Going through the dispatcher makes the toolbar button run the same callback as the
            // system back gesture.
            binding.backButton -> onBackPressedDispatcher.onBackPressed()
            binding.shareButton -> {
                val shareIntent = Intent(Intent.ACTION_SEND)
                val path = Uri.parse(
                    intent.getStringExtra("IMAGE_PATH") ?: intent.getStringExtra("TYPE_NOT_FIND")
                ).path
                shareIntent.type = "image/*"
                val imageFile = File(path)
                // The authority must match a FileProvider declared as "<package>.provider", and
                // the file must lie in its configured paths, or getUriForFile throws
                // IllegalArgumentException.
                val contentUri = FileProvider.getUriForFile(
                    this,
                    "${packageName}.provider",
                    imageFile

                )
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
                // Without this flag the receiving app could not open the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(
                    Intent.createChooser(
                        shareIntent,
                        getString(R.string.share_image)
                    )
                )

            }
        }
    }

    override fun onComplete() {
        setupView()
    }

    /**
     * The conversation-list callbacks below have no effect, because this screen shows no list or
     * profile.
     */
    override fun showConnectedAddress(address: String?) {

    }

    override fun removeShortcut(address: String) {

    }

    override fun showUserProfile(name: String, color: Int) {
    }

    override fun showNoConversations() {

    }

    override fun showConversations(conversations: MutableList<ConversationItem>, connectedAddress: String?) {

    }


    override fun openLinkedChat(conversation: ConversationItem) {

    }

    /**
     * Shows a confirmation dialog for a connection request. The dialog is kept so hideConnectionRequest can
     * cancel it.
     */
    override fun showConnectionRequest(conversation: ConversationItem) {
        // The request text is filled with the peer's display name and device name.
        var message =
            getString(R.string.conversations__connection_request, conversation.displayName, conversation.deviceName)

        // The first callback accepts and opens the chat, and the second rejects; each receives the
        // clicked View.
        dialog = showConnectionConfirmDialog(this, message,
            {
                startChatFromNotification(this, conversation, it)
            },
            {
                declineConversation(this, it)
            })
    }

    override fun hideConnectionRequest() {
        // Does nothing when no dialog was shown; the reference is kept after cancelling.
        dialog?.cancel()
    }
    override fun dismissConnectionNotification() {

    }

    override fun showServiceLost() {

    }
    /**
     * Accepts through the presenter if there is one, then starts Main, ChatHistory and Chat as one
     * task, so Back from the chat goes through history to main. The chat intent carries the peer
     * address and marks the launch as coming from a notification.
     */
    private fun startChatFromNotification(activity: PreviewActivity, device: ConversationItem, view: View)
    {
        activity.presenter?.acceptConnection(device)
        val chatIntent = Intent(activity, ChatActivity::class.java).apply {
            putExtra("extra.address", device.address)
            putExtra("IS_COME_FROM_NOTIFICATION", true)
        }

        val stackBuilder = TaskStackBuilder.create(activity)

        stackBuilder.addNextIntentWithParentStack(Intent(activity, MainActivity::class.java))
        stackBuilder.addNextIntentWithParentStack(Intent(activity, ChatHistoryActivity::class.java))
        stackBuilder.addNextIntentWithParentStack(chatIntent)

        stackBuilder.startActivities()
    }

    private fun declineConversation(activity: PreviewActivity, view: View) {
        // Without a presenter the rejection is silently skipped.
        activity.presenter?.rejectConnection()

    }
}
