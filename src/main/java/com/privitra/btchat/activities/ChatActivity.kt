/*
 * Runs one Bluetooth chat screen. The activity implements ChatView, so the ChatPresenter it builds
 * in initPage pushes connection state, messages, dialogs and transfer progress into the views.
 * Taps on send, attach, emoji, menu and status buttons go back to the presenter. Files from the
 * pickers, from share intents, or passed by path in the launch intent are copied into, or checked
 * against, the app media folder before presenter.sendFile gets them. Messages are kept
 * newest-first in the adapter's list and drawn bottom-up by a reversed layout manager. Two delete
 * receivers are registered in onCreate and removed in onDestroy.
 */
package com.privitra.btchat.activities

import app.chat.adapter.MessageAdapter
import app.chat.adapter.EmojiAdapter
import app.chat.adapter.DropDownAdapter
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.MimeTypeMap
import android.widget.ListView
import android.widget.PopupWindow
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListenerAdapter
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.privitra.btchat.R
import com.privitra.btchat.datalayers.roomdatabase.AppDatabase
import com.privitra.btchat.presenter.ChatPresenter
import com.privitra.btchat.utils.extensions.ScrollAwareBehavior
import com.privitra.btchat.view.AutoGridLayoutManager
import com.squareup.picasso.Picasso
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import app.ui.binding.ActivityChatBinding
import enums.MessageType
import extensions.onScroll
import app.bluetooth.chat.ChatView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import models.MessageItem
import connection.ConnectionController
import repository.BluetoothScanner
import repository.ConversationsRepository
import repository.MessagesRepository
import repository.PreferencesRepository
import utils.MessageConverter
import utils.NotificationHelper
import app.dialogs.ActivityHelper
import app.dialogs.getMediaFolderName
import app.dialogs.getNotificationManager
import app.dialogs.getStorageDirectory
import app.dialogs.hideKeyboard
import app.dialogs.onAnimationEnd
import app.dialogs.showAudioPlayerDialog
import app.dialogs.showConfirmRemoveDialog
import app.dialogs.showReconnectDialog
import app.dialogs.showDeleteMessageDialog
import app.dialogs.showKeyboard
import app.dialogs.showPermissionSettingsDialog
import app.dialogs.toFileSize
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.LinkedList
import java.util.UUID

/**
 * Serves both as the ChatView the presenter talks to and as the single click listener for every
 * control; onClick branches by comparing the clicked view with binding fields.
 */
class ChatActivity : BaseActivity<ActivityChatBinding>(ActivityChatBinding::inflate),
    ChatView, View.OnClickListener {
    /**
     * Parsed emoji lists keyed by category index, filled on first use by loadEmojiList so each
     * category's asset file is read once per activity.
     */
    private var emojiCache: HashMap<Int, List<String>> = HashMap()
    /**
     * Labels for the more-options popup, rebuilt on every open by showMoreOptions. Their order
     * must match the position switch in showPopupMenu: 0 media, 1 connect or disconnect, 2 clear
     * chat.
     */
    private val popupItems: ArrayList<String> = arrayListOf()
    /**
     * Cleared once the media screen is opened. The back handler then skips the interstitial and
     * reports false to the caller through IS_CHAT_ACTIVITY_DISPLAY_AD.
     */
    private var showAd = true
    /**
     * Created in initPresenter and added as a lifecycle observer. Every use goes through ?., so
     * calls made before creation are skipped.
     */
    internal var presenter: ChatPresenter? = null
    /**
     * Holds the audio player dialog opened by tapping a message, so onDestroy can cancel it.
     */
    private var dialog: Dialog? = null
    /**
     * Assigned in setupChatList. The receivers, updateEmptyState and all message callbacks use it,
     * so none of them may run before initPage reaches that step.
     */
    internal lateinit var chatAdapter: MessageAdapter
    private lateinit var scrollBehavior: ScrollAwareBehavior
    /**
     * One launcher per file type, registered in init; each passes its result to
     * handleActivityResult with the matching MessageType.
     */
    private var imagePicker: ActivityResultLauncher<Intent>? = null
    private var videoPicker: ActivityResultLauncher<Intent>? = null
    private var audioPicker: ActivityResultLauncher<Intent>? = null
    private var docPicker: ActivityResultLauncher<Intent>? = null
    /**
     * Handles DELETE_REQUEST_RESPONCE broadcasts. When DELETE_MESSAGE_FROM_UID is true, the
     * message whose id is DELETE_MESSAGE_UID is removed from the list and the empty state is
     * refreshed. Otherwise a toast names the chat title.
     */
    private var deleteReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val deletedFromUid = intent.getBooleanExtra("DELETE_MESSAGE_FROM_UID", false)
            // A missing id extra defaults to 0.
            val deletedOnUid = intent.getLongExtra("DELETE_MESSAGE_UID", 0)
            if (deletedFromUid) {
                chatAdapter.removeMessageById(deletedOnUid)
                updateEmptyState()
            } else {
                showToast(
                    getString(R.string.unable_to_delete_in) + binding.tvTitle.text,
                    true
                )
            }
        }
    }

    /**
     * Does the same removal for DELETE_REQUEST broadcasts, but ignores a false flag without a
     * toast.
     */
    private var deleteRequestReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val deletedFromUid = intent.getBooleanExtra("DELETE_MESSAGE_FROM_UID", false)
            val deletedOnUid = intent.getLongExtra("DELETE_MESSAGE_UID", 0)
            if (deletedFromUid) {
                chatAdapter.removeMessageById(deletedOnUid)
                updateEmptyState()
            }
        }
    }
    /**
     * Both launchers only clear the external-launch flag when they return; no result data is read.
     */
    private var permissionLauncher: ActivityResultLauncher<Intent>? = null
    private var mediaPermissionLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Created during construction on the main thread, so the backspace repeat runs on the UI
     * thread and may edit the text field.
     */
    private val handler = Handler()
    /**
     * The current backspace repeat task, kept so stopRepeatingAction can remove exactly the
     * pending post.
     */
    private var repeatRunnable: Runnable? = null

    /**
     * Read once from the launching intent. A missing extra becomes the empty string, which
     * updateTitle replaces with the app name.
     */
    private val extraAddress: String? by lazy {
        intent.getStringExtra("extra.address") ?: ""
    }

    /**
     * With reverseLayout, adapter position 0 sits at the bottom. New messages are inserted at
     * index 0, so the newest is drawn lowest and scrollToPosition(0) jumps to the latest.
     */
    private val layoutManager = LinearLayoutManager(this).apply {
        reverseLayout = true
    }

    private var emojiAdapter: EmojiAdapter? = null
    /**
     * Set by the status callbacks: true from hideStatusBanner and showConnectionRequest, false
     * from the other banners. toggleConnection reads it to choose between disconnect and connect.
     */
    private var isServer: Boolean = false
    private var popupAdapter: DropDownAdapter? = null
    /**
     * Kept so the presenter can close these dialogs later through dismissReconnectDialog and
     * dismissConnectionLostDialog.
     */
    private var reconnectDialog: Dialog? = null
    private var connectionLostDialog: Dialog? = null
    private var pendingText: String = ""

    /**
     * Activity result launchers must be registered before the activity reaches STARTED, and
     * registering them in the initializer meets that rule. Every callback first clears
     * BaseActivity.isExternalLaunch, as onResume also does.
     */
    init {
        imagePicker =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                BaseActivity.isExternalLaunch = false
                handleActivityResult(result, MessageType.IMAGE)
            }
        videoPicker =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                BaseActivity.isExternalLaunch = false
                handleActivityResult(result, MessageType.VIDEO)
            }
        audioPicker =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                BaseActivity.isExternalLaunch = false
                handleActivityResult(result, MessageType.AUDIO)
            }
        docPicker =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                BaseActivity.isExternalLaunch = false
                handleActivityResult(result, MessageType.DOC)
            }
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                BaseActivity.isExternalLaunch = false
            }
        mediaPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                BaseActivity.isExternalLaunch = false
            }
    }

    private fun handleActivityResult(result: ActivityResult, messageType: MessageType) {
        // Only a RESULT_OK result that carries data is used, so a cancelled picker sends nothing.
        // The picked Uri is copied into the media folder first, so the presenter always receives a
        // local File.
        if (result.resultCode == RESULT_OK && result.data != null) {
            val selectedFileUri = result.data!!
            val selectedFile = Uri.parse(selectedFileUri.data.toString())
            val file = copyUriToFile(selectedFile)
            presenter?.sendFile(file, messageType)
        }
    }

    /**
     * RECEIVER_NOT_EXPORTED stops both receivers from getting broadcasts sent by other apps. These
     * registrations are paired with unregisterDeleteReceivers in onDestroy.
     */
    private fun registerDeleteReceivers() {
        ContextCompat.registerReceiver(
            this, deleteReceiver, IntentFilter("DELETE_REQUEST_RESPONCE"), ContextCompat.RECEIVER_NOT_EXPORTED
        )

        ContextCompat.registerReceiver(
            this, deleteRequestReceiver, IntentFilter("DELETE_REQUEST"), ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    private fun unregisterDeleteReceivers() {
        // unregisterReceiver throws for a receiver that is not registered. Each call has its own
        // try, so a failure on the first does not skip the second.
        try {
            unregisterReceiver(deleteReceiver)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {
            unregisterReceiver(deleteRequestReceiver)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The order matters. The presenter must exist before share intents become sendFile calls.
     * chatAdapter and scrollBehavior are lateinit and used by the message callbacks, so they are
     * built before loadMessages is requested. handleNotificationIntent runs after
     * handleShareIntent because it rewrites the intent action.
     */
    private fun initPage() {
        // Starts with only the spinner visible; updateEmptyState later swaps in the list or the
        // empty view.
        showLoadingState()
        setUpToolbar(binding.tbMain)
        initPresenter()
        handleShareIntent()
        updateTitle()
        setupStatusAndHint()
        registerDeleteReceivers()
        initViews()
        setupClickListeners()
        initScrollBehavior()
        setupChatList()
        initPresenterMessages()
        handleNotificationIntent()
        setupEmojiPalette(loadBaseEmojis())
        buildPopupMenuItems()
        loadInterstitialAd()
        registerBackHandler()
        hideKeyboard(binding.root)
    }

    private fun initPresenter() {
        presenter = ChatPresenter(
            getDeviceAddress() ?: "",
            this,
            ConversationsRepository.getInstance(AppDatabase.getInstance(this)),
            MessagesRepository.getInstance(AppDatabase.getInstance(this)),
            ConnectionController.getInstance(this),
            BluetoothScanner.getInstance(this),
            PreferencesRepository.getInstance(this),
            MessageConverter(this)
        )
        // Registering the presenter as an observer lets it follow this activity's lifecycle
        // events.
        lifecycle.addObserver(presenter!!)
    }

    /**
     * Handles only ACTION_SEND intents that have a MIME type. The type picks the message kind:
     * image/ gives IMAGE, audio/ gives AUDIO, video/ gives VIDEO and anything else gives DOC, so
     * application/pdf is sent as DOC. The shared stream is copied into the media folder before
     * sending.
     */
    private fun handleShareIntent() {
        if (intent.type != null) {
            if (Intent.ACTION_SEND == intent.action) {
                if (intent.type?.contains("image/") == true) {
                    val uri: Uri?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        uri = intent.getParcelableExtra(
                            Intent.EXTRA_STREAM, Uri::class.java
                        )
                    } else {
                        @Suppress("DEPRECATION") uri =
                            intent.getParcelableExtra(Intent.EXTRA_STREAM)
                    }
                    uri?.let {
                        presenter?.sendFile(copyUriToFile(it), MessageType.IMAGE)
                    }
                } else if (intent.type?.contains("audio/") == true) {
                    val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                    uri?.let {
                        presenter?.sendFile(copyUriToFile(it), MessageType.AUDIO)
                    }
                } else {
                    val isVideo = intent.type?.contains("video/") == true
                    val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                    uri?.let {
                        presenter?.sendFile(
                            copyUriToFile(it),
                            if (isVideo) MessageType.VIDEO else MessageType.DOC
                        )
                    }
                }
                // Any EXTRA_TEXT replaces the input text, even when a file was also shared; a null
                // extra clears the field.
                binding.edtMessage.setText(intent.getStringExtra(Intent.EXTRA_TEXT))
                setCursorToEnd()
            }
        }
    }

    /**
     * Falls back to the app name when no address was passed.
     */
    private fun updateTitle() {
        binding.tvTitle.text = if (getDeviceAddress().isNullOrEmpty()) {
            getString(R.string.app_name)
        } else getDeviceAddress()
    }

    /**
     * Lazy, so each animation is inflated once and reused for every time the preview is shown or
     * hidden.
     */
    private val fadeInAnimation by lazy {
        AnimationUtils.loadAnimation(
            this,
            R.anim.anime_fade_slide_in
        )
    }

    /**
     * When the fade-out ends, the preview container is set to GONE, so hiding the preview needs
     * only startAnimation(fadeOut()).
     */
    private val fadeOutAnimation by lazy {
        AnimationUtils.loadAnimation(
            this,
            R.anim.anime_fade_slide_out
        ).also {
            it.onAnimationEnd {
                binding.clImagePreview.visibility = View.GONE
            }
        }
    }

    private fun fadeIn(): Animation {
        return fadeInAnimation
    }

    private fun fadeOut(): Animation {
        return fadeOutAnimation
    }

    /**
     * Shows the spinner and hides the empty view and the list until messages arrive.
     */
    private fun showLoadingState() {
        binding.pbLoading.visibility = View.VISIBLE
        binding.llEmptyChat.visibility = View.GONE
        binding.clChatList.visibility = View.GONE
    }

    private fun initViews() {
    }

    /**
     * Every control routes to onClick, which branches on the view instance.
     */
    private fun setupClickListeners() {
        binding.ivSend.setOnClickListener(this)
        binding.ivAttach.setOnClickListener(this)
        binding.ivCloseEmoji.setOnClickListener(this)
        binding.ivCancelTransfer.setOnClickListener(this)
        binding.ivCancelPreview.setOnClickListener(this)
        binding.ivSendPreview.setOnClickListener(this)
        binding.fabScrollDown.setOnClickListener(this)
        binding.ivBack.setOnClickListener(this)
        binding.viewPickFileOverlay.setOnClickListener(this)
        binding.llImage.setOnClickListener(this)
        binding.llVideo.setOnClickListener(this)
        binding.llAudio.setOnClickListener(this)
        binding.llDocument.setOnClickListener(this)
        binding.clMain.setOnClickListener(this)
        binding.ivEmoji.setOnClickListener(this)
        binding.ivSmile.setOnClickListener(this)
        binding.ivAnimal.setOnClickListener(this)
        binding.ivFood.setOnClickListener(this)
        binding.ivObject.setOnClickListener(this)
        binding.ivSymbol.setOnClickListener(this)
        binding.ivTravels.setOnClickListener(this)
        binding.ivActivities.setOnClickListener(this)
        binding.ivFlag.setOnClickListener(this)
        binding.edtMessage.setOnClickListener(this)
        binding.ivMoreOption.setOnClickListener(this)
    }

    /**
     * Builds the adapter and wires taps to the matching viewer and long taps to the delete dialog.
     * Then it attaches the reversed layout manager and the sticky headers.
     */
    private fun setupChatList() {
        chatAdapter = MessageAdapter(this)
        chatAdapter.setItemClickListener { _, message ->
            when (message.messageType) {
                MessageType.IMAGE -> {
                    val intent = Intent(this, PreviewActivity::class.java)
                    // The image path is sent under the extra key TYPE_NOT_FIND.
                    intent.putExtra("TYPE_NOT_FIND", message.imagePath)
                    startActivity(intent)
                }

                MessageType.AUDIO -> {
                    // Kept in dialog so onDestroy can cancel it; a null file path opens nothing.
                    dialog = message.filePath?.let { showAudioPlayerDialog(it) }
                }

                MessageType.VIDEO, MessageType.DOC -> {
                    // A file that is no longer on disk ends in the failure toast instead of an
                    // intent.
                    val file = File(message.filePath)
                    if (file.exists()) {
                        // Exposes the file through the app's FileProvider with authority
                        // packageName + ".provider". FLAG_GRANT_READ_URI_PERMISSION lets the
                        // receiving viewer read it.
                        val pictureUri = FileProvider.getUriForFile(
                            this, applicationContext.packageName + ".provider", file
                        )
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(
                            pictureUri, if (message.messageType == MessageType.VIDEO) {
                                getString(R.string.video_slesh_star)
                            } else getString(R.string.application_slesh_star)
                        )
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(intent)
                    } else {
                        showToast(getString(R.string.fail_to_open_file), true)
                    }
                }

                else -> {}
            }
        }
        // The dialog gets three callbacks, in order: delete locally, cancel (does nothing) and
        // delete for everyone. It also gets isOwn.
        chatAdapter.setItemLongClickListener { message ->
            showDeleteMessageDialog(this, {
                presenter?.deleteMessage(message)
            }, {}, {
                presenter?.deleteMessageForEveryone(message)
            }, message.isOwn)
        }
        binding.rvChat.adapter = chatAdapter
        binding.rvChat.layoutManager = layoutManager
        binding.rvChat.addItemDecoration(StickyRecyclerHeadersDecoration(chatAdapter))
        // Picasso requests tagged by the adapter are paused while the list settles after a fling.
        // They resume once the list is idle or being dragged.
        binding.rvChat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE, RecyclerView.SCROLL_STATE_DRAGGING -> Picasso.get()
                        .resumeTag(chatAdapter.getRequestTag())

                    else -> Picasso.get()
                        .pauseTag(chatAdapter.getRequestTag())
                }
            }
        })
    }

    /**
     * The grid works out its columns from the emoji item size. A tapped emoji is appended to the
     * current text and the cursor moves to the end.
     */
    private fun setupEmojiPalette(emojiList: List<String>) {
        val size = resources.getDimensionPixelSize(R.dimen.emoji_item_size)
        resources.getDimensionPixelSize(R.dimen.emoji_top_bar_elevation)
        binding.rlEmojis.layoutManager = AutoGridLayoutManager(this, size)
        emojiAdapter = EmojiAdapter(emojiList) { emoji ->
            binding.edtMessage.setText(binding.edtMessage.text?.append(emoji))
            binding.edtMessage.setSelection(binding.edtMessage.text?.length ?: 0)
        }
        binding.rlEmojis.adapter = emojiAdapter
        binding.rlEmojis.onScroll { }
    }

    /**
     * Sets the first menu labels; showMoreOptions replaces them on each open with labels that
     * match the connection state.
     */
    private fun buildPopupMenuItems() {
        popupItems.clear()
        popupItems.add(getString(R.string.media))
        popupItems.add(getString(R.string.disconnect_menu_item))
        popupItems.add(getString(R.string.clear_chat))
    }

    /**
     * Shows "not connected" until the presenter reports otherwise. The backspace key uses raw
     * touch events so that holding it can repeat.
     */
    private fun setupStatusAndHint() {
        binding.tvConnectionStatus.text = getString(R.string.chat__not_connected)
        binding.ivBackspace.setOnTouchListener { _, event -> handleBackspaceTouch(event) }
    }

    /**
     * Back closes the open panel first: the file picker, then the emoji palette. Only when both
     * are closed does it leave the screen. It shows the interstitial unless showAd was cleared or
     * the chat came from a notification, and returns showAd to the caller as RESULT_OK.
     */
    private fun registerBackHandler() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.clPickFileLayout.visibility == View.VISIBLE) {
                    toggleViewAnimated(binding.clPickFileLayout)
                } else if (binding.emojiPaletteHolder.visibility == View.VISIBLE) {
                    toggleViewAnimated(binding.emojiPaletteHolder)
                    binding.ivEmoji.visibility = View.VISIBLE
                } else {
                    hideKeyboard(binding.root)
                    // Cancels any toast still on screen before leaving.
                    toast?.cancel()
                    if (showAd && !intent.getBooleanExtra("IS_COME_FROM_NOTIFICATION", false)) {
                        ActivityHelper.showInterstitial(this@ChatActivity)
                    }
                    val intent = Intent()
                    intent.putExtra("IS_CHAT_ACTIVITY_DISPLAY_AD", showAd)
                    setResult(RESULT_OK, intent)
                    finish()
                }

            }
        })
    }

    private fun initPresenterMessages() {
        presenter?.loadMessages()
    }

    /**
     * The behavior is attached through the FAB's CoordinatorLayout params, and requestLayout makes
     * the parent pick it up. Reaching the bottom clears the unread badge.
     */
    private fun initScrollBehavior() {
        scrollBehavior = ScrollAwareBehavior(this).apply {
            setOnScrolledToBottomListener {
                binding.fabScrollDown.setUnreadMessageNumber(0)
            }
        }
        (binding.fabScrollDown.layoutParams as CoordinatorLayout.LayoutParams).behavior =
            scrollBehavior
        binding.fabScrollDown.requestLayout()
    }

    private fun loadInterstitialAd() {
        ActivityHelper.loadInterstitial(this)
    }

    /**
     * Sends the toolbar back button through the same dispatcher callback, so it also closes open
     * panels before leaving.
     */
    private fun dispatchBackPressed() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Handles ACTION_SEND intents that carry text under the alarm MESSAGE key or a file path under
     * extra.file_path. Text goes into the input. A file is accepted only inside the media folder;
     * it is typed from its MIME type and sent one second later. The action is then set to
     * ACTION_VIEW, so any later ACTION_SEND check on this intent fails.
     */
    private fun handleNotificationIntent() {
        if (Intent.ACTION_SEND == intent.action) {
            val hasTextMessage =
                intent.getStringExtra("android.intent.extra.alarm.MESSAGE")
            val filePath = intent.getStringExtra("extra.file_path")
            if (hasTextMessage != null) {
                binding.edtMessage.setText(hasTextMessage)
            } else if (filePath != null && isInMediaFolder(filePath)) {
                val file = getMimeType(filePath)
                // The first resource string found in the MIME type decides the kind; no match
                // yields IMAGE.
                val fileCheckType = when {
                    file.contains(getString(R.string.image)) -> MessageType.IMAGE
                    file.contains(getString(R.string.video_file_select)) -> MessageType.VIDEO
                    file.contains(getString(R.string.audio_file_select)) -> MessageType.AUDIO
                    file.contains(getString(R.string.application)) -> MessageType.DOC
                    else -> MessageType.IMAGE
                }
                Handler().postDelayed({
                    presenter?.sendFile(File(filePath), fileCheckType)
                }, 1000)
            }

            intent.action = Intent.ACTION_VIEW
        }
    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first. The separator
     * added to the base blocks sibling folders with the same prefix: with base /d/m, /d/m/a.jpg
     * passes, but /d/m2/a.jpg and /d/m itself do not. An IOException from canonicalFile counts as
     * outside.
     */
    private fun isInMediaFolder(path: String): Boolean {
        return try {
            val base = File(getStorageDirectory(), getMediaFolderName()).canonicalFile
            val target = File(path).canonicalFile
            target.path.startsWith(base.path + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Removes one emoji or one character. If the last two UTF-16 units form one So or Sk code
     * point, both are removed: "hi" followed by a surrogate-pair emoji (length 4) becomes "hi".
     * Otherwise one unit is removed, so "abc" becomes "ab". An empty field stays empty and only
     * the cursor is reset.
     */
    private fun deleteLastEmoji() {
        val inputText = binding.edtMessage.text.toString()
        val regex = Regex("[\\p{So}\\p{Sk}]")
        val inputSize = binding.edtMessage.text?.length ?: 0
        if (inputText.isNotEmpty() && inputSize >= 2 && regex.matches(
                inputText.substring(
                    inputText.length - 2
                )
            )
        ) {
            binding.edtMessage.setText(inputText.substring(0, inputText.length - 2))
            setCursorToEnd()
        } else {
            if (inputText.isNotEmpty()) {
                binding.edtMessage.setText(inputText.substring(0, inputText.length - 1))
            }
            setCursorToEnd()
        }
    }

    /**
     * Places the cursor after the last character; does nothing if the field has no text object.
     */
    private fun setCursorToEnd() {
        val length = binding.edtMessage.text?.length
        if (length != null) {
            binding.edtMessage.setSelection(length)
        }
    }

    // Deletes repeatedly while the backspace key is held down.
    private fun startRepeatingAction() {
        // The task is posted right away, so a press deletes once immediately before repeating.
        repeatRunnable = Runnable { repeatAction() }
        repeatRunnable?.let { handler.post(it) }
    }

    /**
     * Removes the pending post so deletion stops on release; the runnable reference stays but is
     * no longer scheduled.
     */
    private fun stopRepeatingAction() {
        repeatRunnable?.let { handler.removeCallbacks(it) }
    }

    /**
     * Deletes, then reschedules itself 100 ms later. Holding backspace removes about ten units per
     * second until stopRepeatingAction removes the post.
     */
    private fun repeatAction() {
        deleteLastEmoji()
        repeatRunnable?.let { handler.postDelayed(it, 100) }
    }

    /**
     * Both preview buttons start the shared fade-out, whose end listener hides the container. They
     * then tell the presenter to send or to discard the pending image.
     */
    private fun onSendPreviewClick() {
        binding.clImagePreview.startAnimation(fadeOut())
        presenter?.sendPreviewImage()
    }

    private fun onCancelPreviewClick() {
        binding.clImagePreview.startAnimation(fadeOut())
        presenter?.cancelPreviewImage()
    }

    /**
     * Builds a focusable popup one third of the root's width, placed 5 px below the anchor. Taps
     * map by position: 0 opens media, 1 toggles the connection and 2 asks to clear the chat, so
     * itemList must keep that order. The popup closes after any selection.
     */
    private fun showPopupMenu(anchor: View, itemList: List<String>): PopupWindow {
        val popupMenu = PopupWindow(this)
        popupMenu.setBackgroundDrawable(
            ContextCompat.getDrawable(
                this, R.drawable.drawable_popup_menu_background
            )
        )
        popupMenu.elevation = 10f
        popupMenu.width = binding.root.width / 3
        val popupListView = ListView(this)
        popupListView.dividerHeight = 0
        popupAdapter = DropDownAdapter(
            this, itemList) { position ->
                    when (position) {
                        0 -> openMedia()
                        1 -> toggleConnection()
                        2 -> showClearChatDialog()
                    }

                    popupMenu.dismiss()
            }
        popupListView.adapter = popupAdapter
        popupMenu.isFocusable = true
        popupMenu.contentView = popupListView
        popupMenu.showAsDropDown(
            anchor, 0, 5, Gravity.START
        )
        return popupMenu
    }

    /**
     * Clears showAd, so no interstitial is shown when this screen is later left with back.
     */
    private fun openMedia() {
        val intent = Intent(this, DisplayMediaActivity::class.java)
        intent.putExtra("extra.bluetooth_device", getDeviceAddress())
        startActivity(intent)
        showAd = false
    }

    /**
     * The choice depends on isServer, not on the menu label: true disconnects, false connects.
     */
    private fun toggleConnection() {
        if (isServer) presenter?.disconnect() else presenter?.connect()
    }

    /**
     * Resets every category tab to its unselected icon, so loadEmojiList can then highlight just
     * one.
     */
    private fun resetEmojiTabIcons() {
        binding.ivSmile.setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.ic_smile_not_selected)
        )
        binding.ivAnimal.setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.ic_animal_not_selected)
        )
        binding.ivFood.setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.ic_food_not_selected)
        )
        binding.ivObject.setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.ic_object_not_selected)
        )
        binding.ivSymbol.setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.ic_symbol_not_selected)
        )
        binding.ivTravels.setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.ic_travels_not_selected)
        )
        binding.ivActivities.setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.ic_activites_not_selected)
        )
        binding.ivFlag.setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.ic_flag_not_selected)
        )
    }

    private fun getDeviceAddress(): String? {
        return extraAddress
    }

    /**
     * Shows or hides a panel by sliding it along Y. Hiding moves it down by its own height, fades
     * it to alpha 0 and sets GONE when the animation ends. Showing sets VISIBLE at the start, so
     * the slide back to 0 and the fade to 1 are seen. The keyboard is hidden in both cases.
     */
    private fun toggleViewAnimated(viewId: View) {
        val hideAnimation = viewId.visibility == View.VISIBLE
        val finalVisibility: Int
        val endAlpha: Float
        val targetTranslationY: Float

        if (hideAnimation) {
            finalVisibility = View.GONE
            endAlpha = 0.0f
            targetTranslationY = viewId.height.toFloat()
        } else {
            finalVisibility = View.VISIBLE
            endAlpha = 1.0f
            targetTranslationY = 0.0f
        }

        ViewCompat.animate(viewId).apply {
            translationY(targetTranslationY)
            alpha(endAlpha)
            // Uses the platform's short animation duration.
            setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
            setListener(object : ViewPropertyAnimatorListenerAdapter() {
                override fun onAnimationStart(view: View) {
                    if (finalVisibility == View.VISIBLE) {
                        view.visibility = View.VISIBLE
                    }
                }

                override fun onAnimationEnd(view: View) {
                    view.visibility = finalVisibility
                }
            })
            start()
        }

        hideKeyboard(binding.tbMain)
    }

    /**
     * Opens the palette on the first category, scrolled to the top. The toggle runs only when the
     * holder is GONE, so tapping while the palette is open cannot close it. The emoji button stays
     * hidden while the palette is shown.
     */
    private fun showEmojiPanel() {
        emojiAdapter?.setEmojis(loadEmojiList(1))
        binding.rlEmojis.layoutManager?.scrollToPosition(0)
        if (binding.emojiPaletteHolder.visibility == View.GONE) {
            toggleViewAnimated(binding.emojiPaletteHolder)
        }
        binding.ivEmoji.visibility = View.GONE
        hideKeyboard(binding.root)
    }

    /**
     * Called from the palette's close button; it toggles the palette and shows the emoji button
     * again.
     */
    private fun toggleEmojiPalette() {
        toggleViewAnimated(binding.emojiPaletteHolder)
        binding.ivEmoji.visibility = View.VISIBLE
    }

    private fun scrollToCategory(categoryIndex: Int) {
        emojiAdapter?.setEmojis(loadEmojiList(categoryIndex))
        binding.rlEmojis.layoutManager?.scrollToPosition(0)
    }

    /**
     * Position 0 is the newest message at the bottom; the jump also resets the scroll behavior and
     * the unread badge.
     */
    private fun scrollToLatest() {
        layoutManager.scrollToPosition(0)
        scrollBehavior.resetScroll()
        binding.fabScrollDown.setUnreadMessageNumber(0)
    }

    /**
     * DOWN starts the repeating deletion and UP or CANCEL stops it; returning true consumes those
     * events. Other actions return false.
     */
    private fun handleBackspaceTouch(motionEvent: MotionEvent): Boolean {
        return when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                startRepeatingAction()
                true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                stopRepeatingAction()
                true
            }

            else -> false
        }
    }

    /**
     * Closes the picker panel first. The codes 0 image, 1 video, 2 audio and 3 document match
     * those in openFilePicker.
     */
    private fun selectFileType(fileType: Int) {
        hideFilePicker()
        presenter?.onFileTypeSelected(fileType)
    }

    /**
     * Returns the cached list if this index was loaded before. Otherwise it highlights the
     * category's tab and reads media/emoji_<n>.txt line by line. It keeps the trimmed text before
     * the first semicolon, drops duplicates in first-seen order and caches the result. Any index
     * outside 1–8 reads the first file without changing the tabs.
     */
    private fun loadEmojiList(categoryIndex: Int): List<String> {
        emojiCache[categoryIndex]?.let { return it }
        val emojiList = mutableListOf<String>()
        val emojiAssetPath = when (categoryIndex) {
            1 -> {
                resetEmojiTabIcons()
                binding.ivSmile.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_smile)
                )
                "media/emoji_1.txt"
            }

            2 -> {
                resetEmojiTabIcons()
                binding.ivAnimal.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_animal)
                )
                "media/emoji_2.txt"
            }

            3 -> {
                resetEmojiTabIcons()
                binding.ivFood.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_food)
                )
                "media/emoji_3.txt"
            }

            4 -> {
                resetEmojiTabIcons()
                binding.ivObject.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_object)
                )
                "media/emoji_4.txt"
            }

            5 -> {
                resetEmojiTabIcons()
                binding.ivSymbol.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_symbol)
                )
                "media/emoji_5.txt"
            }

            6 -> {
                resetEmojiTabIcons()
                binding.ivTravels.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_travels)
                )
                "media/emoji_6.txt"
            }

            7 -> {
                resetEmojiTabIcons()
                binding.ivActivities.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_activites)
                )
                "media/emoji_7.txt"
            }

            8 -> {
                resetEmojiTabIcons()
                binding.ivFlag.setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_flag)
                )
                "media/emoji_8.txt"
            }

            else -> {
                "media/emoji_1.txt"
            }
        }
        val inputStream: InputStream = assets.open(emojiAssetPath)
        try {
            val reader = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                // A line "X ; some name" yields "X"; a line without a semicolon is kept whole.
                val emoji = line!!.split(";")[0].trim()
                if (!emojiList.contains(emoji)) {
                    emojiList.add(emoji)
                }
            }
            reader.close()
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // A read error is only logged, so the lines parsed before it are cached and reused.
        emojiCache[categoryIndex] = emojiList
        return emojiList
    }

    /**
     * Reads the first category for the initial palette, without the cache or the deduplication of
     * loadEmojiList. After an IOException, the lines read so far are returned.
     */
    private fun loadBaseEmojis(): List<String> {
        val emojiList = mutableListOf<String>()
        try {
            val inputStream: InputStream = assets.open("media/emoji_1.txt")
            val reader = BufferedReader(InputStreamReader(inputStream))
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                val emoji = line?.split(";")?.get(0)?.trim()
                if (emoji != null) {
                    emojiList.add(emoji)
                }
            }
            reader.close()
            inputStream.close()
            return emojiList
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return emojiList
    }

    /**
     * The dialog callbacks in this class check for STARTED and otherwise drop the message, so no
     * dialog is built while the activity is in the background.
     */
    override fun showBluetoothRequired() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
            AlertDialog.Builder(this).setMessage(getString(R.string.chat__bluetooth_required))
                .setPositiveButton(getString(R.string.general__ok), null).show()
    }

    /**
     * Ends a transfer by replacing the progress panel with the input row.
     */
    override fun onTransferFinished() {
        binding.clMessageInput.visibility = View.VISIBLE
        binding.clTransfer.visibility = View.GONE
    }

    override fun showDeviceName(displayName: String, deviceName: String) {
        binding.tvTitle.text = deviceName
    }

    /**
     * Hiding the banner sets isServer, so the connection menu item then disconnects.
     */
    override fun hideStatusBanner() {
        binding.clStatus.visibility = View.GONE
        isServer = true
    }

    override fun clearMessageInput() {
        binding.edtMessage.setText(null)
    }

    /**
     * Uses the system action that asks the user to enable Bluetooth, with request code 101.
     * onActivityResult maps that code to the presenter's enabled or not-enabled callback. If no
     * app handles the action, the unavailable dialog is shown.
     */
    override fun requestEnableBluetooth() {
        val enableIntent = Intent("android.bluetooth.adapter.action.REQUEST_ENABLE")
        try {
            startActivityForResult(enableIntent, 101)
        } catch (intentException: ActivityNotFoundException) {
            showBluetoothUnavailable()
        }
    }

    private fun showBluetoothUnavailable() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) AlertDialog.Builder(this)
            .setMessage(R.string.scan__unable_to_activate)
            .setPositiveButton(R.string.general__ok, null).show()
    }

    override fun showConnectedStatus() {
        binding.tvConnectionStatus.text = getString(R.string.chat__connected)
    }

    override fun onComplete() {
        loadInterstitialAd()
    }

    /**
     * Codes 0–2 first try ACTION_OPEN_DOCUMENT filtered to the matching MIME type. If the launch
     * throws, for example when nothing handles it, image and video fall back to ACTION_PICK on the
     * MediaStore collection, and audio falls back to a GET_CONTENT chooser. Documents (code 3)
     * have no fallback, and any other code does nothing.
     */
    override fun openFilePicker(fileType: Int) {
        when (fileType) {
            0 -> {
                try {
                    val intent = Intent(
                        Intent.ACTION_OPEN_DOCUMENT,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    ).apply {
                        putExtra(
                            Intent.EXTRA_MIME_TYPES,
                            arrayOf(getString(R.string.image_slesh_star))
                        )
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    imagePicker?.launch(intent)
                } catch (e: Exception) {
                    val galleryIntent = Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    )
                    imagePicker?.launch(galleryIntent)
                }
            }

            1 -> {
                try {
                    val intent = Intent(
                        Intent.ACTION_OPEN_DOCUMENT,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    ).apply {
                        putExtra(
                            Intent.EXTRA_MIME_TYPES, arrayOf(getString(R.string.video_slesh_star))
                        )
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    videoPicker?.launch(intent)
                } catch (e: Exception) {
                    val galleryIntent = Intent(
                        Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    )
                    videoPicker?.launch(galleryIntent)
                }
            }

            2 -> {
                try {
                    val intent = Intent(
                        Intent.ACTION_OPEN_DOCUMENT,
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    ).apply {
                        putExtra(
                            Intent.EXTRA_MIME_TYPES, arrayOf(getString(R.string.audio_slesh_star))
                        )
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    audioPicker?.launch(intent)
                } catch (e: Exception) {
                    val contentIntent = Intent().apply {
                        type = "audio/*"
                        action = Intent.ACTION_GET_CONTENT
                    }
                    audioPicker?.launch(
                        Intent.createChooser(contentIntent, getString(R.string.select_audio))
                    )
                }
            }

            3 -> {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    type = getString(R.string.application_slesh_star)
                }
                docPicker?.launch(intent)
            }
        }
    }

    /**
     * Copies the content behind a Uri into the media folder, creating the folder if needed. The
     * name comes from the provider's display name or the Uri path; an empty name becomes a random
     * UUID plus the extension from the MIME type. A file with the same name is overwritten. If
     * openInputStream returns null, the empty file is still returned.
     */
    private fun copyUriToFile(uri: Uri): File {
        val inputStream = contentResolver.openInputStream(uri)
        val mediaFile =
            File(
                getStorageDirectory(), getMediaFolderName()
            )
        if (!mediaFile.exists()) mediaFile.mkdirs()
        val filePath = mediaFile.absolutePath
        val fileName = getFileNameFromUri(uri)
        // Only the last path segment is used so a provider-supplied name cannot leave the media folder.
        val myFile = File(
            filePath,
            if (fileName == "") UUID.randomUUID().toString() + "." + getExtensionFromUri(uri)
            else File(fileName).name
        )
        myFile.createNewFile()
        if (inputStream != null) {
            copyStreamToFile(inputStream, myFile)
        }
        return myFile
    }

    /**
     * For content Uris, the DISPLAY_NAME column of the first row is used. If that gives nothing,
     * the text after the last slash of the path is taken, so the path /external/images/42 gives
     * "42".
     */
    private fun getFileNameFromUri(uri: Uri): String {
        var result = ""
        if (uri.scheme == getString(R.string.content)) {
            contentResolver.query(uri, null, null, null, null).use { cursor ->
                result = if (cursor != null && cursor.moveToFirst()) {
                    cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                } else ""
            }
        }
        if (result == "") {
            result = uri.path.toString()
            val cut = result.lastIndexOf('/')
            if (cut != -1) {
                result = result.substring(cut + 1)
            }
        }
        return result
    }

    /**
     * Content Uris get the extension mapped from the resolver's MIME type; other Uris take it from
     * the URL form of the file path. Either result can be null.
     */
    private fun getExtensionFromUri(uri: Uri): String? {
        return if (uri.scheme == "content") {
            MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri))
        } else {
            val uriFile = uri.path?.let { File(it) }
            val sourceUri = Uri.fromFile(uriFile)
            MimeTypeMap.getFileExtensionFromUrl(sourceUri.toString())
        }
    }

    /**
     * Unknown or missing extensions map to application/octet-stream.
     */
    private fun getMimeType(url: String): String {
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        return type ?: "application/octet-stream"
    }

    /**
     * Copies in 1024-byte chunks until read returns no more bytes, then closes both streams. Any
     * exception is only logged, which can leave a partial file.
     */
    private fun copyStreamToFile(inputStream: InputStream, outputFile: File) {
        try {
            val outputStream = FileOutputStream(outputFile)
            val buffer = ByteArray(1024)
            var length: Int
            while (inputStream.read(buffer).also { length = it } > 0) {
                outputStream.write(buffer, 0, length)
            }
            outputStream.close()
            inputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setBackgroundColor(backgroundColor: Int) {
        binding.clMain.setBackgroundColor(backgroundColor)
    }

    /**
     * Shows the preview container and fades it in while Picasso loads the file. The same
     * placeholder is used for loading and for errors.
     */
    override fun showImagePreview(path: String) {
        binding.clImagePreview.visibility = View.VISIBLE
        binding.clImagePreview.startAnimation(fadeIn())
        Picasso.get().load(getString(R.string.file, path))
            .placeholder(R.drawable.img_no_connection)
            .error(R.drawable.img_no_connection).centerCrop().fit().into(binding.ivPreview)
    }

    /**
     * Hides the keyboard and shows the transfer panel with a send or receive animation. Sending
     * uses a label for each type, while receiving uses one label for all types. The bar's max is
     * set in bytes, so updateProgress can pass byte counts straight to it.
     */
    override fun startTransfer(
        fileName: String?, totalBytes: Long, transferType: ChatView.TransferType, messageType: MessageType
    ) {
        hideKeyboard(binding.clTransfer)
        binding.clTransfer.visibility = View.VISIBLE
        binding.lottieTransfer.setAnimation(if (transferType === ChatView.TransferType.SENDING) R.raw.send_lottie else R.raw.receive_lottie)
        val isSending = transferType === ChatView.TransferType.SENDING
        val resId = when (messageType) {
            MessageType.VIDEO -> if (isSending) R.string.chat__sending_video else R.string.chat__receiving
            MessageType.IMAGE -> if (isSending) R.string.chat__sending_image else R.string.chat__receiving
            MessageType.AUDIO -> if (isSending) R.string.chat__sending_audio else R.string.chat__receiving
            MessageType.DOC -> if (isSending) R.string.chat__sending_document else R.string.chat__receiving
        }
        binding.tvTransferStatus.text = getString(resId)
        binding.tvFileSize.text = totalBytes.toFileSize()
        binding.tvProgress.text = 0.toString() + "%"
        binding.pbTransfer.progress = 0
        binding.pbTransfer.max = totalBytes.toInt()
    }

    @SuppressLint("SetTextI18n")
    override fun updateProgress(bytesSent: Long, totalBytes: Long) {
        // The percentage is rounded to the nearest whole number: 512 of 2048 bytes gives 25%, and
        // 1 of 3 gives 33%.
        val progress = Math.round(bytesSent.toFloat() / totalBytes * 100)
        binding.tvProgress.text = "$progress%"
        binding.pbTransfer.progress = bytesSent.toInt()
    }

    override fun showPendingStatus() {
        binding.tvConnectionStatus.text = getString(R.string.chat__pending)
    }

    override fun showUnableToConnect() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) AlertDialog.Builder(
            this
        ).setMessage(getString(R.string.chat__unable_to_connect))
            .setPositiveButton(
                getString(R.string.general__try_again)
            ) { _, _ ->
                presenter?.connect()
            }
            .setNegativeButton(
                getString(R.string.general__cancel), null
            ).show()
    }

    override fun showPartnerCancelledTransfer() {
        showToast(getString(R.string.chat__partner_canceled_image_transfer), true)
    }

    /**
     * The dialog is stored so dismissReconnectDialog can close it; choosing reconnect asks the
     * presenter to reconnect.
     */
    override fun showPartnerDisconnected() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            reconnectDialog = showReconnectDialog(
                this,
                getString(R.string.chat__reconnect),
                getString(R.string.general__cancel),
                getString(R.string.chat__partner_disconnected),
                { presenter?.reconnect() },
                {})
        }
    }

    override fun showFileTransferProblem() {
        showToast(getString(R.string.chat__problem_during_file_transfer), true)
    }

    override fun showNotConnectedStatus() {
        binding.tvConnectionStatus.text = getString(R.string.chat__not_connected)
    }

    /**
     * Tapping the input closes the palette at once, without animation, before showing the
     * keyboard.
     */
    private fun showKeyboardInput() {
        binding.emojiPaletteHolder.visibility = View.GONE
        binding.ivEmoji.visibility = View.VISIBLE
        showKeyboard()
    }

    private fun onFilePickerClose() {
        hideFilePicker()
    }

    /**
     * Toggles only when the panel is open, so this call always closes the panel and never opens
     * it.
     */
    private fun hideFilePicker() {
        if (binding.clPickFileLayout.visibility == View.VISIBLE) {
            showFilePickerPanel()
        }
    }

    /**
     * Also used by the attach button, where the toggle opens a closed panel or closes an open one.
     * The keyboard and the emoji palette are put away either way.
     */
    private fun showFilePickerPanel() {
        hideKeyboard(binding.root)
        binding.emojiPaletteHolder.visibility = View.GONE
        binding.ivEmoji.visibility = View.VISIBLE
        toggleViewAnimated(binding.clPickFileLayout)
    }

    /**
     * Copies the list into a LinkedList because addMessage and onMessageReceived insert new
     * messages with addFirst.
     */
    override fun showMessages(messages: List<MessageItem>) {
        chatAdapter.setMessages(LinkedList(messages))
        updateEmptyState()
        chatAdapter.notifyDataSetChanged()
    }

    override fun showEmptyMessageError() {
        showToast(getString(R.string.chat__message_cannot_be_empty), true)
    }

    override fun cancelMessageNotification() {
        getNotificationManager(this).cancel(NotificationHelper.MESSAGE_TAG, NotificationHelper.MESSAGE_ID)
    }

    /**
     * Shows a banner offering to connect and clears isServer, so the menu's connection item
     * connects.
     */
    override fun showConnectedToAnother(partnerName: String) {
        binding.tvStatusMessage.setText(getString(R.string.chat__connected_to_another, partnerName))
        binding.tvPositive.setText(getString(R.string.chat__connect))
        binding.tvPositive.setOnClickListener { presenter?.connect() }
        binding.tvPositive.setVisibility(View.VISIBLE)
        binding.tvNegative.setVisibility(View.GONE)
        binding.clStatus.setVisibility(View.VISIBLE)
        isServer = false
    }

    override fun dismissReconnectDialog() {
        reconnectDialog?.dismiss()
        reconnectDialog = null
    }

    /**
     * The banner's button asks the presenter to enable Bluetooth; no negative button is shown.
     */
    override fun showBluetoothDisabled() {
        binding.tvStatusMessage.setText(getString(R.string.chat__bluetooth_is_disabled))
        binding.tvPositive.setText(getString(R.string.chat__enable))
        binding.tvPositive.setOnClickListener { presenter?.enableBluetooth() }
        binding.tvNegative.setVisibility(View.GONE)
        binding.clStatus.setVisibility(View.VISIBLE)
        isServer = false
    }

    override fun showSendingFailed() {
        showToast(getString(R.string.chat__sending_failed), true)
    }

    /**
     * Sending your own message always jumps the list to the newest entry.
     */
    override fun addMessage(message: MessageItem) {
        chatAdapter.getMessages().addFirst(message)
        updateEmptyState()
        chatAdapter.notifyItemInserted(0)
        layoutManager.scrollToPosition(0)
    }

    /**
     * An incoming message scrolls the list to the bottom only if the user has not scrolled up.
     * Otherwise the unread badge grows by one, say from 2 to 3, until scrollToLatest or reaching
     * the bottom clears it.
     */
    override fun onMessageReceived(message: MessageItem) {
        chatAdapter.getMessages().addFirst(message)
        updateEmptyState()
        chatAdapter.notifyItemInserted(0)
        if (!scrollBehavior.isScrolledUp()) {
            layoutManager.scrollToPosition(0)
        } else {
            binding.fabScrollDown.setUnreadMessageNumber(
                binding.fabScrollDown.getUnreadMessageNumber() + 1
            )
        }
    }

    /**
     * Clears the external-launch flag before the base class resumes.
     */
    override fun onResume() {
        BaseActivity.isExternalLaunch = false
        super.onResume()
    }

    /**
     * The dialog cannot be cancelled, so the only way out is the restart button, which asks the
     * presenter to prepare the connection again.
     */
    override fun showServiceLost() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) AlertDialog.Builder(
            this
        ).setMessage(getString(R.string.general__service_lost))
            .setPositiveButton(getString(R.string.general__restart)) { _, _ ->
                presenter?.prepareConnection()
            }.setCancelable(false).show()
    }

    override fun showPermissionSettings() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            showPermissionSettingsDialog(this)
        }
    }

    override fun showConnectionLost() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            connectionLostDialog = showReconnectDialog(
                this,
                getString(R.string.chat__reconnect),
                getString(R.string.general__cancel),
                getString(R.string.chat__connection_lost),
                { presenter?.reconnect() },
                { })
        }
    }

    override fun dismissConnectionLostDialog() {
        connectionLostDialog?.dismiss()
        connectionLostDialog = null
    }

    /**
     * Rescan opens the scan screen with the ad extra set to false; this activity stays open.
     */
    override fun showDeviceNotAvailable() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) AlertDialog.Builder(
            this
        ).setMessage(getString(R.string.chat__device_is_not_available))
            .setPositiveButton(getString(R.string.chat__rescan)) { _, _ ->
                startActivity(
                    Intent(this, ScanBluetoothActivity::class.java)
                        .putExtra("IS_CHAT_ACTIVITY_DISPLAY_AD", false)
                )
            }.show()
    }

    override fun showFileNotExist() {
        showToast(getString(R.string.chat__file_not_exist), true)
    }

    override fun showNotConnectedToDevice() {
        binding.tvStatusMessage.setText(getString(R.string.chat__not_connected_to_this_device))
        binding.tvPositive.setText(getString(R.string.chat__connect))
        binding.tvPositive.setOnClickListener { presenter?.connect() }
        binding.tvPositive.setVisibility(View.VISIBLE)
        binding.tvNegative.setVisibility(View.GONE)
        binding.clStatus.setVisibility(View.VISIBLE)
        isServer = false
    }

    override fun showPartnerUnableToReceive() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) AlertDialog.Builder(this)
            .setMessage(R.string.chat__partner_unable_to_receive_images)
            .setPositiveButton(R.string.general__ok, null).show()
    }

    /**
     * For an incoming request, the two buttons accept or reject through the presenter, and
     * isServer is set so the menu item disconnects.
     */
    override fun showConnectionRequest(displayName: String, deviceName: String) {
        binding.tvStatusMessage.setText(
            getString(
                R.string.chat__connection_request, displayName, deviceName
            )
        )
        binding.tvPositive.setOnClickListener { presenter?.acceptConnection() }
        binding.tvNegative.setOnClickListener { presenter?.rejectConnection() }
        binding.tvPositive.setText(getString(R.string.general__start_chat))
        binding.tvNegative.setText(getString(R.string.chat__disconnect))
        binding.clStatus.setVisibility(View.VISIBLE)
        isServer = true
    }

    override fun showNotConnectedToSend() {
        val errorMessage = getString(R.string.chat__not_connected_to_send)
        showToast(errorMessage, true)
    }

    override fun showWaitingForDevice() {
        binding.tvStatusMessage.setText(getString(R.string.chat__waiting_for_device))
        binding.tvPositive.setText(getString(R.string.general__cancel))
        binding.tvPositive.setOnClickListener { presenter?.cancelConnection() }
        binding.tvPositive.setVisibility(View.VISIBLE)
        binding.tvNegative.setVisibility(View.GONE)
        binding.clStatus.setVisibility(View.VISIBLE)
        isServer = false
    }

    /**
     * Runs on the IO dispatcher. It deletes every stored message for the address, reloads what
     * remains through the repository and converter, and posts the list to the UI thread, where
     * showMessages refreshes the screen.
     */
    private fun deleteChatHistory(address: String) {
        CoroutineScope(Dispatchers.IO).launch {
            AppDatabase.getInstance(this@ChatActivity).appDatabaseDao()
                .deleteAllChatOfDevice(address)
            val converter = MessageConverter(this@ChatActivity)
            val messageStorage = MessagesRepository.getInstance(AppDatabase.getInstance(this@ChatActivity))
            val messages = converter.convert(messageStorage.getMessages(address))
            runOnUiThread { showMessages(messages) }
        }
    }

    /**
     * Clears the history only after confirmation; the cancel callback does nothing.
     */
    private fun showClearChatDialog() {
        showConfirmRemoveDialog(this, {
            getDeviceAddress()?.let { address -> deleteChatHistory(address) }
        }, {})
    }

    override fun getViewInterface(): ChatView {
        return this
    }

    /**
     * Category buttons 1–8 must match the indexes in loadEmojiList, and file buttons 0–3 must
     * match those in openFilePicker.
     */
    override fun onClick(v: View) {
        when (v) {
            binding.ivSend -> presenter?.sendMessage(binding.edtMessage.text.toString().trim())
            binding.ivAttach -> showFilePickerPanel()
            binding.ivCloseEmoji -> toggleEmojiPalette()
            binding.ivCancelTransfer -> presenter?.cancelFileTransfer()
            binding.ivCancelPreview -> onCancelPreviewClick()
            binding.ivSendPreview -> onSendPreviewClick()
            binding.fabScrollDown -> scrollToLatest()
            binding.ivBack -> dispatchBackPressed()
            binding.edtMessage -> showKeyboardInput()
            binding.viewPickFileOverlay -> hideFilePicker()
            binding.llImage -> selectFileType(0)
            binding.llVideo -> selectFileType(1)
            binding.llAudio -> selectFileType(2)
            binding.llDocument -> selectFileType(3)
            binding.ivMoreOption -> showMoreOptions(binding.ivMoreOption)
            binding.clMain -> onFilePickerClose()
            binding.ivEmoji -> showEmojiPanel()
            binding.ivSmile -> scrollToCategory(1)
            binding.ivAnimal -> scrollToCategory(2)
            binding.ivFood -> scrollToCategory(3)
            binding.ivObject -> scrollToCategory(4)
            binding.ivSymbol -> scrollToCategory(5)
            binding.ivTravels -> scrollToCategory(6)
            binding.ivActivities -> scrollToCategory(7)
            binding.ivFlag -> scrollToCategory(8)
        }
    }

    /**
     * Rebuilds the labels on every open. The second entry reads disconnect when the status text
     * equals the connected string and connect otherwise. Clear chat is added only when messages
     * exist, so an empty chat shows two items.
     */
    private fun showMoreOptions(view: AppCompatImageView) {
        popupItems.clear()
        popupItems.add(getString(R.string.media))
        val isConnected = binding.tvConnectionStatus.text == getString(R.string.chat__connected)
        popupItems.add(
            getString(
                if (isConnected) R.string.disconnect_capital_d else R.string.connect_capital_c
            )
        )
        if (chatAdapter.getMessages().size != 0) {
            popupItems.add(getString(R.string.clear_chat_capital_c))
        }
        showPopupMenu(view, popupItems)
        hideKeyboard(binding.ivMoreOption)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPage()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_chat, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only request 101, sent by requestEnableBluetooth, is handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) presenter?.onBluetoothEnabled() else presenter?.onBluetoothNotEnabled()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_disconnect -> {
                presenter?.disconnect()
                true
            }

            R.id.action_images -> {
                showToast("ReceivedImagesActivity")
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Cancels the audio dialog and unregisters both receivers before the base class tears down.
     */
    override fun onDestroy() {
        dialog?.cancel()
        unregisterDeleteReceivers()
        super.onDestroy()
    }

    /**
     * Always hides the loading spinner. An empty message list shows the empty view, and any
     * message shows the list.
     */
    internal fun updateEmptyState() {
        if (chatAdapter.getMessages().size == 0) {
            binding.pbLoading.visibility = View.GONE
            binding.llEmptyChat.visibility = View.VISIBLE
            binding.clChatList.visibility = View.GONE
        } else {
            binding.pbLoading.visibility = View.GONE
            binding.llEmptyChat.visibility = View.GONE
            binding.clChatList.visibility = View.VISIBLE
        }
    }
}
