/*
 * Shows the media files saved for one Bluetooth device in a four-column grid, and lets the user
 * open, select, share or delete them. onCreate runs init, which reads the device address, loads
 * the matching rows from the Room DAO on an IO coroutine and passes them to MediaAdapter on the UI
 * thread. Selection state lives in two places that must stay in step: the isSelected flag on each
 * ChatMessage and selectedCount here. The adapter's isSelectionMode decides whether a tap opens an
 * item or toggles it. When the Bluetooth and location permissions are granted, Bluetooth is on and
 * GPS is enabled, a ConversationsPresenter is also created so incoming connection requests can be
 * answered from this screen.
 */
package com.privitra.btchat.activities

import app.chat.adapter.MediaAdapter
import app.chat.adapter.MediaAdapter.MediaViewHolder
import android.app.Dialog
import android.app.TaskStackBuilder
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import base.BaseActivity
import com.privitra.btchat.R
import app.ui.binding.DisplayMediaBinding
import com.privitra.btchat.datalayers.roomdatabase.AppDatabase
import com.privitra.btchat.datalayers.roomdatabase.tables.ChatMessage
import com.privitra.btchat.presenter.ConversationsPresenter
import enums.MessageType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.bluetooth.chat.CompletionListener
import app.bluetooth.chat.DeviceListView
import app.bluetooth.chat.MediaItemListener
import models.ConversationItem
import connection.ConnectionController
import repository.ConversationsRepository
import repository.MessagesRepository
import repository.PreferencesRepository
import utils.NotificationHelper
import app.dialogs.ActivityHelper
import app.dialogs.AppConstants.getBluetoothPermissions
import app.dialogs.AppConstants.getLocationPermissions
import app.dialogs.PermissionHelper.hasAllPermissions
import app.dialogs.showAllowSkipDialog
import app.dialogs.showAudioPlayerDialog
import app.dialogs.showConnectionConfirmDialog
import java.io.File

/**
 * Acts as the adapter's selection view and item listener, the click listener for the four header
 * buttons, and the view the presenter reports to.
 */
class DisplayMediaActivity : BaseActivity<DisplayMediaBinding>(DisplayMediaBinding::inflate),
    CompletionListener, MediaItemListener, View.OnClickListener, DeviceListView {

    private lateinit var imagesAdapter: MediaAdapter
    /**
     * Number of items whose isSelected is true. It is compared with imagesAdapter.messages.size to
     * choose the select-all icon and to decide whether select-all should clear instead.
     */
    private var selectedCount = 0

    /**
     * Registered in initLaunchers during onCreate. It is nullable because it is assigned there
     * rather than at construction.
     */
    private var shareLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Read from the "extra.bluetooth_device" extra. When it is absent, loadImages skips the query
     * and the grid shows an empty list.
     */
    private var deviceAddress: String? = null

    /**
     * Kept so onDestroy can cancel the audio player dialog.
     */
    private var fileDialog: Dialog? = null
    /**
     * Registered as a property initializer, so it exists before the activity starts, as
     * registerForActivityResult requires. openDocument and openVideo both use it, and when the
     * viewer returns it resets BaseActivity.isOneTimeClick.
     */
    private val openFileLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

            BaseActivity.isOneTimeClick = false
        }

    // ------------------------- INIT -------------------------
    private fun init() {
        // Must run first so deviceAddress is set before loadImages reads it. setupRecycler must
        // also run before loadImages, because publishResult writes to the lateinit imagesAdapter.
        initLaunchers()
        val toolbar = binding.tbMain
        setUpToolbar(toolbar)
        initPresenter()
        setupRecycler()
        setupClickListeners()
        loadImages()
        setupBackHandler()
        setupAds()
    }

    private fun initLaunchers() {
        deviceAddress = intent.getStringExtra("extra.bluetooth_device")
        shareLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            BaseActivity.isOneTimeClick = false
        }
    }

    // ------------------------- UI Setup -------------------------
    private fun setupRecycler() {
        imagesAdapter = MediaAdapter(this, this)
        binding.imageList.layoutManager = GridLayoutManager(this, 4)
        binding.imageList.adapter = imagesAdapter
        setupItemClickHandler()
    }

    private fun setupClickListeners() {
        binding.backButton.setOnClickListener(this)
        binding.selectAllButton.setOnClickListener(this)
        binding.deleteButton.setOnClickListener(this)
        binding.shareButton.setOnClickListener(this)
    }

    // ------------------------- Adapter Handlers -------------------------
    private fun setupItemClickHandler() {
        // The adapter passes a ChatMessage to this listener, which routes it by type as
        // onItemClick does outside selection mode. Other types are ignored here rather than
        // shared.
        imagesAdapter.setOnThumbnailBoundListener { _, myFileModel ->
            when (myFileModel.messageType) {
                MessageType.IMAGE -> openImagePreview(myFileModel)
                MessageType.VIDEO -> openVideo(myFileModel)
                MessageType.AUDIO -> showAudioPlayer(myFileModel)
                MessageType.DOC -> openDocument(myFileModel)
                else -> {}

            }

        }
    }

    /**
     * Changes only this holder's icon, not the message's isSelected flag or the counter.
     */
    override fun showSelected(holder: MediaViewHolder) {
        holder.selectionIcon.setImageDrawable(
            ContextCompat.getDrawable(
                this@DisplayMediaActivity, R.drawable.ic_selected_icon
            )
        )
    }

    override fun showUnselected(holder: MediaViewHolder) {
        holder.selectionIcon.setImageDrawable(
            ContextCompat.getDrawable(
                this@DisplayMediaActivity, R.drawable.ic_not_selected_icon
            )
        )
    }

    /**
     * The caller sets isSelected; this method updates only the icon and the counter. Example: with
     * 4 messages and 3 already selected, selectedCount becomes 4, which equals the size, so the
     * select-all button switches to its active icon.
     */
    private fun onItemSelected(holder: MediaViewHolder) {
        showSelected(holder)
        selectedCount++
        val icon =
            if (selectedCount == imagesAdapter.messages.size) R.drawable.ic_select_all_icon_active else R.drawable.ic_select_all_icon_not_active
        binding.selectAllButton.setImageDrawable(
            ContextCompat.getDrawable(this, icon)
        )
    }

    /**
     * Always shows the inactive select-all icon, because at least one item is now unselected.
     * Example: deselecting the only selected item drops selectedCount to 0, and clearSelection
     * then leaves selection mode and hides the action buttons.
     */
    private fun onItemDeselected(holder: MediaViewHolder) {
        showUnselected(holder)
        selectedCount--
        if (selectedCount == 0) clearSelection()
        binding.selectAllButton.setImageDrawable(
            ContextCompat.getDrawable(
                this@DisplayMediaActivity, R.drawable.ic_select_all_icon_not_active
            )
        )
    }

    private fun setupBackHandler() {
        // Enabled from the start, so it handles every back press. In selection mode it only clears
        // the selection; otherwise it cancels any pending toast, shows the interstitial through
        // ActivityHelper and finishes.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (imagesAdapter.isSelectionMode) {
                    clearSelection()
                } else {
                    toast?.cancel()
                    ActivityHelper.showInterstitial(this@DisplayMediaActivity)
                    finish()
                }
            }
        }
        onBackPressedDispatcher.addCallback(this, callback)
    }

    // ------------------------- Data Loader -------------------------
    private fun loadImages() {
        CoroutineScope(Dispatchers.IO).launch {
            // A null deviceAddress gives a null result without touching the database.
            val result = deviceAddress?.let {
                AppDatabase.getInstance(this@DisplayMediaActivity).appDatabaseDao()
                    .getAllMediaFiles(it)
            }
            // Posted to the main thread because publishResult changes views and the adapter.
            runOnUiThread { publishResult(result) }
        }
    }

    private fun publishResult(messages: List<ChatMessage>?) {
        // Only a non-null empty list shows the loading animation and the empty text. A null result
        // takes the else branch and hides both, while the adapter still gets an empty list below.
        if (messages?.isEmpty() == true) {
            binding.loadingAnimation.visibility = View.VISIBLE
            binding.emptyText.visibility = View.VISIBLE
        } else {
            binding.loadingAnimation.visibility = View.GONE
            binding.emptyText.visibility = View.GONE
        }
        // Copies into a new ArrayList so that later removals in the delete flow change only the
        // adapter's list, not the list returned by the DAO. No result gives an empty list.
        imagesAdapter.messages = ArrayList(messages.orEmpty())
        imagesAdapter.notifyDataSetChanged()
    }

    // ------------------------- Media Handling -------------------------
    private fun openImagePreview(myFileModel: ChatMessage) {
        val intent = Intent(this, PreviewActivity::class.java)
        intent.putExtra("IMAGE_PATH", myFileModel.filePath)
        startActivity(intent)
    }

    private fun showAudioPlayer(myFileModel: ChatMessage) {
        // A null filePath opens no dialog and leaves fileDialog null.
        fileDialog = myFileModel.filePath?.let { showAudioPlayerDialog(it) }

    }

    private fun openDocument(myFileModel: ChatMessage) {
        val file = File(myFileModel.filePath)
        // A missing file shows a failure toast instead of being passed to a viewer.
        if (!file.exists()) {
            showToast(getString(R.string.fail_to_open_file), true)
            return
        }
        // FileProvider turns the path into a content URI. The authority packageName + ".provider"
        // must match a provider declared for the app, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            this@DisplayMediaActivity, applicationContext.packageName + ".provider", file
        )
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/*")
        // Lets the chosen viewer read the content URI through this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        openFileLauncher.launch(intent)
    }

    /**
     * Same flow as openDocument, with a video MIME type and the same failure toast.
     */
    private fun openVideo(myFileModel: ChatMessage) {
        val file = File(myFileModel.filePath)
        if (file.exists()) {
            val uri = FileProvider.getUriForFile(
                this@DisplayMediaActivity, applicationContext.packageName + ".provider", file
            )
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "video/*")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            openFileLauncher.launch(intent)
        } else {
            showToast(getString(R.string.fail_to_open_file), true)
        }
    }

    // ------------------------- Selection Management -------------------------
    private fun toggleSelectAll() {
        // Example: with 5 messages and 2 selected, the loop marks the other 3 and selectedCount
        // ends at 5. If all 5 were already selected, this branch clears everything instead. An
        // empty list has a count of 0, which equals a size of 0, so it also clears.
        if (selectedCount == imagesAdapter.messages.count()) {
            clearSelection()
        } else {
            for (i in imagesAdapter.messages.indices) {
                val message = imagesAdapter.messages[i]
                // Already-selected items are skipped so they are not counted twice.
                if (!message.isSelected) {
                    message.isSelected = true
                    selectedCount++
                }
            }
            binding.selectAllButton.setImageDrawable(
                ContextCompat.getDrawable(
                    this, R.drawable.ic_select_all_icon_active
                )
            )
        }
        // Rebinds every row so the icons match the new isSelected flags.
        imagesAdapter.notifyDataSetChanged()
    }

    private fun clearSelection() {
        // Resets the flags, the counter and selection mode together, so later taps open files
        // again and the counter matches the flags.
        for (i in imagesAdapter.messages.indices) {
            imagesAdapter.messages[i].isSelected = false
        }
        selectedCount = 0
        imagesAdapter.isSelectionMode = false

        // Hides the three action buttons that onItemLongClick shows when selection mode starts.
        binding.deleteButton.visibility = View.GONE
        binding.shareButton.visibility = View.GONE
        binding.selectAllButton.visibility = View.GONE

        imagesAdapter.notifyDataSetChanged()
    }

    // ------------------------- File/Share Operations -------------------------
    private fun shareSelectedFiles() {
        val fileList = ArrayList<String>()

        for (i in imagesAdapter.messages.indices) {
            val message = imagesAdapter.messages[i]
            // Items without a path are skipped, so fewer files can be shared than selectedCount.
            if (message.isSelected && message.filePath != null) {
                fileList.add(message.filePath!!)
            }
        }
        shareFiles(fileList)
        // Runs as soon as the chooser is launched, so the selection is cleared whether or not the
        // user finishes sharing.
        clearSelection()
        imagesAdapter.notifyDataSetChanged()
    }

    fun getFile(filePath: String): File {
        return File(filePath)
    }

    /**
     * Builds one ACTION_SEND_MULTIPLE intent with each path turned into a FileProvider content
     * URI. It launches a chooser whose title is formatted with the URI count; for example, three
     * paths give a title formatted with 3. onItemClick also uses it for single files of other
     * types.
     */
    fun shareFiles(filePaths: List<String>) {
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
            // The wildcard type lets receiving apps accept a mix of images, videos and documents.
            type = "*/*"
        }

        val uris = ArrayList<Uri>()
        for (path in filePaths) {
            val imageFile = getFile(path)
            val uri = FileProvider.getUriForFile(
                applicationContext,
                applicationContext.packageName + ".provider",
                imageFile
            )
            uris.add(uri)

        }
        // Grants the app the user picks read access to the URIs in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)

        // Launches nothing while shareLauncher is still null, which is only the case before
        // initLaunchers runs.
        shareLauncher?.launch(
            Intent.createChooser(
                intent, getString(R.string.share_files, uris.size)
            )
        )
    }

    private fun showDeleteDialog() {
        showAllowSkipDialog(this@DisplayMediaActivity, {
            // Collects only the rows whose file was actually deleted from disk. count matches its
            // size, and only these rows leave the grid.
            val filesToRemove = ArrayList<ChatMessage>()
            var count = 0
            for (myFileModel in imagesAdapter.messages) {
                if (myFileModel.isSelected) {
                    try {
                        val file = File(myFileModel.filePath)
                        if (file.exists()) {
                            if (file.delete()) {
                                count++
                                filesToRemove.add(myFileModel)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Each selected row is deleted from the database on its own IO coroutine,
                    // whether or not the file deletion above succeeded.
                    CoroutineScope(Dispatchers.IO).launch {
                        val dbDao = AppDatabase.getInstance(this@DisplayMediaActivity)
                            .appDatabaseDao()
                        dbDao.delete(myFileModel)
                    }
                }
            }
            // Removes rows from the adapter's own ArrayList made in publishResult. Rows whose file
            // was not deleted stay visible.
            imagesAdapter.messages.removeAll(filesToRemove.toSet()) // Remove from data source
            val messageToShow =
                if (filesToRemove.size == 1) R.string.file_delete_successfully else R.string.files_delete_successfully
            // Example: deleting 2 files shows "2" directly followed by the plural message, with no
            // separator added. Exactly 1 removal uses the singular string.
            showToast(count.toString() + getString(messageToShow), true)
            clearSelection() // This un-highlights icons

            // Applies the same empty-state rule as publishResult to what is left after removal.
            binding.loadingAnimation.visibility =
                if (imagesAdapter.messages.isEmpty()) View.VISIBLE else View.GONE
            binding.emptyText.visibility =
                if (imagesAdapter.messages.isEmpty()) View.VISIBLE else View.GONE
            imagesAdapter.notifyDataSetChanged()
        }, {})
    }

    // ------------------------- Override Methods -------------------------
    override fun getViewInterface(): CompletionListener {
        return this
    }

    /**
     * Left empty; this screen does not show the connected address.
     */
    override fun showConnectedAddress(address: String) {
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        init()
    }

    override fun onClick(view: View?) {
        when (view) {
            // Routed through the dispatcher so the callback from setupBackHandler decides between
            // clearing the selection and finishing.
            binding.backButton -> onBackPressedDispatcher.onBackPressed()
            binding.selectAllButton -> toggleSelectAll()
            binding.deleteButton -> showDeleteDialog()
            binding.shareButton -> shareSelectedFiles()
        }
    }

    /**
     * When not in selection mode, this callback starts selection mode with this item as the first
     * selection and shows the delete, share and select-all buttons. Inside selection mode it
     * toggles the item like onItemClick does.
     */
    override fun onItemLongClick(myFileModel: ChatMessage, holder: MediaViewHolder) {
        if (imagesAdapter.isSelectionMode) {
            if (myFileModel.isSelected) {
                myFileModel.isSelected = false
                onItemDeselected(holder)
            } else {
                myFileModel.isSelected = true
                onItemSelected(holder)
            }
        } else {
            // Selection mode is set before onItemSelected so the counter starts at 1 for this
            // item. The notify then rebinds every row under selection mode.
            imagesAdapter.isSelectionMode = true
            onItemSelected(holder)
            myFileModel.isSelected = true
            binding.deleteButton.visibility = View.VISIBLE
            binding.shareButton.visibility = View.VISIBLE
            binding.selectAllButton.visibility = View.VISIBLE
            imagesAdapter.notifyDataSetChanged()
        }
    }

    override fun onItemClick(myFileModel: ChatMessage, holder: MediaViewHolder) {
        if (imagesAdapter.isSelectionMode) {
            // In selection mode - toggle selection
            if (myFileModel.isSelected) {
                myFileModel.isSelected = false
                onItemDeselected(holder)
            } else {
                myFileModel.isSelected = true
                onItemSelected(holder)
            }
        } else {
            // Not in selection mode - handle normal file opening
            when (myFileModel.messageType) {
                MessageType.IMAGE -> openImagePreview(myFileModel)
                MessageType.VIDEO -> openVideo(myFileModel)
                MessageType.AUDIO -> showAudioPlayer(myFileModel)
                MessageType.DOC -> openDocument(myFileModel)
                else -> {
                    // Other message types are not opened here; the user is told, and the file is
                    // offered through the share chooser instead.
                    showToast(getString(R.string.unsupported_file_found_please_open_it_with_an_external_app), true)
                    shareFiles(listOf(myFileModel.filePath.toString())) // Share instead of view
                }
            }
        }
    }


    /**
     * Left empty; completion needs no action on this screen.
     */
    override fun onComplete() {
    }


    override fun onDestroy() {
        // Cancels any open audio or connection-request dialog so its window does not outlive the
        // activity.
        fileDialog?.cancel()
        connectionRequestDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Set by showConnectionRequest and closed by hideConnectionRequest or onDestroy.
     */
    private var connectionRequestDialog: Dialog? = null
    /**
     * Stays null unless initPresenter finds all its conditions met. Every use goes through a safe
     * call, so accepting or rejecting does nothing without it.
     */
    private var presenter: ConversationsPresenter? = null
    override fun showConnectionRequest(conversation: ConversationItem) {
        val requestText = getString(
            R.string.conversations__connection_request,
            conversation.name,
            conversation.deviceName
        )
        // The dialog is kept so that hideConnectionRequest can dismiss it.
        connectionRequestDialog =
            showConnectionConfirmDialog(this@DisplayMediaActivity, requestText, {
                presenter?.acceptConnection(conversation)
                val intent = Intent(this@DisplayMediaActivity, ChatActivity::class.java)
                intent.putExtra("extra.address", conversation.address)
                intent.putExtra("IS_COME_FROM_NOTIFICATION", true)
                // Starts MainActivity, ChatHistoryActivity and ChatActivity as one task stack.
                // Pressing back from the chat for this address then returns through the history
                // and main screens.
                TaskStackBuilder.create(this@DisplayMediaActivity)
                    .addNextIntentWithParentStack(
                        Intent(
                            this@DisplayMediaActivity,
                            MainActivity::class.java
                        )
                    )
                    .addNextIntentWithParentStack(
                        Intent(
                            this@DisplayMediaActivity,
                            ChatHistoryActivity::class.java
                        )
                    )
                    .addNextIntentWithParentStack(intent)
                    .startActivities()

            }, { presenter?.rejectConnection() })
    }

    /**
     * Left empty, like the other callbacks below except hideConnectionRequest. This screen reacts
     * only to connection requests.
     */
    override fun openLinkedChat(conversation: ConversationItem) {
    }

    override fun showConversations(conversations: List<ConversationItem>, connectedAddress: String?) {
    }

    /**
     * Closes the dialog kept by showConnectionRequest, and does nothing if none was shown.
     */
    override fun hideConnectionRequest() {
        connectionRequestDialog?.cancel()
    }

    override fun dismissConnectionNotification() {
    }

    override fun showServiceLost() {
    }

    override fun showNoConversations() {
    }

    override fun showUserProfile(name: String, color: Int) {
    }

    override fun removeShortcut(address: String?) {
    }

    private fun initPresenter() {
        // All four conditions must hold, checked left to right: Bluetooth permissions, the default
        // adapter enabled, location permissions, then the GPS provider. Because && short-circuits,
        // the adapter is queried only after the Bluetooth permissions check passes.
        if (hasAllPermissions(
                this, getBluetoothPermissions()
            ) && BluetoothAdapter.getDefaultAdapter().isEnabled && hasAllPermissions(
                this, getLocationPermissions()
            )
        ) {
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val isGPSEnabled: Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

            if (isGPSEnabled) {
                presenter = ConversationsPresenter(
                    this,
                    ConnectionController.getInstance(this),
                    ConversationsRepository.getInstance(AppDatabase.getInstance(this)),
                    MessagesRepository.getInstance(AppDatabase.getInstance(this)),
                    PreferencesRepository.getInstance(this),
                    NotificationHelper.getInstance(this)
                )
                // Registers the presenter as an observer of this activity's lifecycle, so it
                // receives lifecycle events.
                lifecycle.addObserver(presenter!!)
            }
        }
    }

    // ------------------------- Ads Logic -------------------------
    private fun setupAds() {
        // Show Banner
        ActivityHelper.loadBanner(this, binding.adBanner.adContainer)

        // Pre-load Interstitial
        ActivityHelper.loadInterstitial(this)
    }
}
