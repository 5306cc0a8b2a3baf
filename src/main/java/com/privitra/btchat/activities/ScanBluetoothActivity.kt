/*
 * Runs the device scan screen: it lists paired and found Bluetooth devices and lets the user scan,
 * pair, connect, switch Bluetooth and become discoverable. ScanPresenter drives scanning and
 * connecting and answers through overridden callbacks such as showScanProgress, addFoundDevice,
 * openChat and showUnableToConnect; ConversationsPresenter, a lifecycle observer, reports
 * connection requests, the connected address and the profile. Two broadcast receivers follow
 * adapter state and location providers, swapping the device list for the Bluetooth-off panel and
 * cancelling scans. A row click fills selectedHolder and connectMode for the failure callbacks to
 * read. init, run from onCreate, builds everything before use; onDestroy unregisters both
 * receivers.
 */
package com.privitra.btchat.activities

import app.chat.adapter.DeviceListAdapter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.TaskStackBuilder
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import base.BaseActivity

import com.privitra.btchat.R
import app.ui.binding.ScanBluetoothBinding
import com.privitra.btchat.datalayers.roomdatabase.AppDatabase
import com.privitra.btchat.presenter.ConversationsPresenter
import com.privitra.btchat.presenter.ScanPresenter

import app.bluetooth.chat.DeviceListView
import app.bluetooth.chat.DeviceSelectionListener
import app.bluetooth.chat.ConversationShortcuts

import connection.ConnectionController
import providers.ShortcutProvider
import repository.BluetoothScanner
import repository.ConversationsRepository
import repository.MessagesRepository
import repository.PreferencesRepository

import models.ConversationItem

import app.dialogs.ActivityHelper
import app.dialogs.AppConstants
import utils.UserProfile
import utils.NotificationHelper
import app.dialogs.PermissionHelper
import app.dialogs.capitalizeFirst
import app.dialogs.getNotificationManager
import app.dialogs.requestLocationSettings
import app.dialogs.showConnectionConfirmDialog
import app.dialogs.showGpsRequiredDialog
import app.dialogs.showPermissionDialog

/**
 * BindingInflater is handed to BaseActivity, and the binding used throughout is the
 * ScanBluetoothBinding it produces; the activity is also its own click listener and the view that
 * both presenters call back into.
 */
class ScanBluetoothActivity : BaseActivity<ScanBluetoothBinding>(BindingInflater), DeviceSelectionListener,
    DeviceListView, View.OnClickListener {

    /**
     * Assigned in initBluetoothAdapter during init, so updateBluetoothUi and toggleBluetooth may
     * only run after that step.
     */
    private lateinit var mBtAdapter: BluetoothAdapter
    /**
     * Stays null until registerDiscoverableLauncher runs in init; requestDiscoverable launches
     * through a safe call, so before that a tap does nothing.
     */
    private var discoverableLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Built in createPresenter; every use goes through a safe call, so callbacks arriving before
     * it exists are ignored.
     */
    private var presenter: ScanPresenter? = null
    /**
     * Holds only the most recent connection request dialog, so hideConnectionRequest can only
     * cancel that one.
     */
    private var dialog: Dialog? = null
    /**
     * init dereferences this with !! when adding it as a lifecycle observer, so
     * initConversationsPresenter must run first.
     */
    private var conversationsPresenter: ConversationsPresenter? = null
    private var shortcuts: ConversationShortcuts? = null
    private val items = ArrayList<Any>()
    /**
     * llMakeVisible starts visible when the first restore happens.
     */
    var savedVisibility: Int = View.VISIBLE
    /**
     * One adapter instance for the activity's lifetime; setupDeviceAdapter reattaches this same
     * object, so listed rows survive a Bluetooth off and on cycle.
     */
    private val adapter = DeviceListAdapter(this)
    /**
     * selectedHolder and connectMode tell a failed attempt which row button to reset: connectMode true
     * restores "connect", false restores "pair".
     */
    private var selectedHolder: DeviceListAdapter.DeviceViewHolder? = null
    private var connectMode: Boolean = true
    /**
     * Starts true; handleChatResult clears it when a chat returns asking not to show an ad, and
     * the back handler reads it before showing an interstitial.
     */
    private var showAds = true
    /**
     * Elapsed-realtime milliseconds of the last GPS-off broadcast that was acted on, used to drop
     * repeats arriving within 400 ms.
     */
    private var lastBroadcastTime = 0L
    // Registered in init and unregistered in onDestroy.
    private var locationReceiver: BroadcastReceiver? = null

    /**
     * Follows adapter state while the activity lives: OFF hides the list and shows the turn-on
     * panel, ON restores the list, checks location again, reattaches the adapter and restarts the
     * presenter.
     */
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "android.bluetooth.adapter.action.STATE_CHANGED" -> {
                    // BluetoothAdapter.ERROR is the default, so an intent without the state extra
                    // matches no branch and changes nothing.
                    when (intent.getIntExtra(
                        "android.bluetooth.adapter.extra.STATE", BluetoothAdapter.ERROR
                    )) {
                        BluetoothAdapter.STATE_OFF -> {
                            // Saved before hiding so STATE_ON can restore it; if the user had
                            // already requested discoverability and the row was GONE, it stays
                            // GONE after Bluetooth returns.
                            savedVisibility = binding.llMakeVisible.visibility
                            binding.llMakeVisible.visibility = View.GONE
                            binding.rvScanDevices.visibility = View.GONE
                            presenter?.cancelScanning()
                            binding.tvScan.visibility = View.GONE
                            binding.llTurnOffView.visibility = View.VISIBLE
                            binding.flProgress.visibility = View.GONE
                        }

                        BluetoothAdapter.STATE_ON -> {
                            binding.rvScanDevices.visibility = View.VISIBLE
                            binding.tvScan.visibility = View.VISIBLE
                            binding.llMakeVisible.visibility = savedVisibility
                            binding.llTurnOffView.visibility = View.GONE
                            // The location check runs before presenter.start, and may itself start
                            // a scan or open the location settings prompt.
                            requestLocationAccess()
                            setupDeviceAdapter()
                            presenter?.start()
                        }

                        // Stops scanning as soon as shutdown begins instead of waiting for
                        // STATE_OFF; STATE_TURNING_ON is ignored.
                        BluetoothAdapter.STATE_TURNING_OFF -> presenter?.cancelScanning()
                    }
                }
            }
        }
    }

    /**
     * Registered as a property initializer, so it is in place before the activity is started,
     * which registerForActivityResult requires.
     */
    private var chatLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleChatResult(result)
        }

    /**
     * Example: RESULT_OK with the extra true sets showAds false; RESULT_OK with no data sets it
     * true; any other result code leaves it unchanged.
     */
    private fun handleChatResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            showAds = !(result.data?.getBooleanExtra(
                "IS_CHAT_ACTIVITY_DISPLAY_AD",
                false
            ) ?: false)
        }
    }

    override fun getViewInterface(): DeviceSelectionListener = this

    /**
     * Order matters: createPresenter comes before setupDeviceAdapter and requestLocationAccess,
     * which call the presenter, and initBluetoothAdapter comes before updateBluetoothUi, which
     * reads mBtAdapter.
     */
    private fun init() {
        setUpToolbar(binding.tbMain)
        createPresenter()
        shortcuts = ShortcutProvider.getInstance(this)
        initConversationsPresenter()
        lifecycle.addObserver(conversationsPresenter!!)
        initBluetoothAdapter()
        setupDeviceAdapter()
        setClickListeners()
        requestLocationAccess()
        registerBackHandler()

        // Banner and interstitial are loaded up front; the interstitial is only shown later from
        // the back handler.
        ActivityHelper.loadBanner(this, binding.adBanner.adContainer)
        ActivityHelper.loadInterstitial(this)
        registerDiscoverableLauncher()
        // Registered before updateBluetoothUi reads the current state, so a change after that
        // first check still reaches the receiver.
        registerReceiver(
            bluetoothStateReceiver,
            IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED")
        )
        updateBluetoothUi()
        registerLocationReceiver()
    }

    /**
     * When GPS turns on, tvScan is shown again; when it turns off, the scan is cancelled, the
     * location settings prompt opens and tvScan is hidden.
     */
    private fun registerLocationReceiver() {
        registerReceiver(
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent?.action == "android.location.PROVIDERS_CHANGED") {
                        val mLocationManager =
                            context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        binding.tvScan.visibility =
                            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                                View.VISIBLE else {
                                val now = SystemClock.elapsedRealtime()
                                // The return leaves onReceive entirely, so tvScan is not touched
                                // either; broadcasts at 0 ms and 150 ms open the settings prompt
                                // once, but a third at 500 ms opens it again.
                                if (now - lastBroadcastTime < 400) return
                                lastBroadcastTime = SystemClock.elapsedRealtime()
                                presenter?.cancelScanning()
                                // Uses the same request code that onActivityResult checks to
                                // restart scanning or show the GPS dialog.
                                requestLocationSettings(
                                    this@ScanBluetoothActivity,
                                    AppConstants.getContactRequestCode()
                                )
                                View.GONE
                            }
                    }
                }
            }.also { locationReceiver = it },
            IntentFilter("android.location.PROVIDERS_CHANGED")
        )
    }

    /**
     * Sets the initial panels from the current adapter state with the same view changes as the
     * receiver's ON and OFF branches, but without restarting the presenter or reattaching the
     * adapter.
     */
    private fun updateBluetoothUi() {
        if (mBtAdapter.isEnabled) {
            binding.rvScanDevices.visibility = View.VISIBLE
            binding.tvScan.visibility = View.VISIBLE
            binding.llMakeVisible.visibility = savedVisibility
            binding.llTurnOffView.visibility = View.GONE
        } else {
            savedVisibility = binding.llMakeVisible.visibility
            binding.rvScanDevices.visibility = View.GONE
            binding.llMakeVisible.visibility = View.GONE
            presenter?.cancelScanning()
            binding.tvScan.visibility = View.GONE
            binding.llTurnOffView.visibility = View.VISIBLE
            binding.flProgress.visibility = View.GONE
        }
    }

    @SuppressLint("MissingPermission")
    private fun toggleBluetooth() {
        // On Android 12 and later without BLUETOOTH_CONNECT this returns silently; turnOnBluetooth
        // asks for the nearby permissions before calling here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(
                this, "android.permission.BLUETOOTH_CONNECT"
            ) != PackageManager.PERMISSION_GRANTED
        ) return
        // On Android 13 and later the system enable or disable request screen is launched; on
        // older versions the adapter is switched directly and the method returns without launching
        // anything.
        val intent = if (!mBtAdapter.isEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                Intent("android.bluetooth.adapter.action.REQUEST_ENABLE")
            else {
                mBtAdapter.enable(); return
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                Intent("android.bluetooth.adapter.action.REQUEST_DISABLE")
            else {
                mBtAdapter.disable(); return
            }
        }
        // The result for 1212 reaches onActivityResult, which only resets the launched-externally
        // flag for it; the panels change through bluetoothStateReceiver.
        startActivityForResult(intent, 1212)
    }

    /**
     * Called from init inside onCreate, before the activity is started, as
     * registerForActivityResult requires.
     */
    private fun registerDiscoverableLauncher() {
        discoverableLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onDiscoverableResult(it)
        }
    }

    /**
     * Back cancels the toast and the scan, shows an interstitial unless ads were turned off or the
     * screen came from chat history, and finishes; without either origin extra it also opens
     * MainActivity.
     */
    private fun registerBackHandler() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                toast?.cancel()
                presenter?.cancelScanning()
                if (showAds && !intent.getBooleanExtra("IS_COME_FROM_CHAT_HISTORY", false))
                    ActivityHelper.showInterstitial(this@ScanBluetoothActivity)
                if (intent.getBooleanExtra("IS_COME_FROM_CHAT_HISTORY", false) ||
                    intent.getBooleanExtra("IS_COME_FROM_MAIN_ACTIVITY", false)
                ) {
                    finish()
                } else {
                    finish()
                    startActivity(Intent(this@ScanBluetoothActivity, MainActivity::class.java))
                }
            }
        })
    }

    /**
     * All four views route to onClick, which chooses the action by comparing the view.
     */
    private fun setClickListeners() {
        binding.ivBack.setOnClickListener(this)
        binding.tvScan.setOnClickListener(this)
        binding.tvMakeVisible.setOnClickListener(this)
        binding.btnTurnOn.setOnClickListener(this)
    }

    /**
     * Runs from init and again on every STATE_ON broadcast, so the same handlers are set on the
     * same adapter each time.
     */
    private fun setupDeviceAdapter() {
        binding.rvScanDevices.adapter = adapter
        // Both connect paths stop scanning first, remember the row and set connectMode; this one
        // labels the button "pairing" with connectMode false.
        adapter.setOnAvailableDeviceClick { device, _, holder ->
            presenter?.cancelScanning()
            selectedHolder = holder
            connectMode = false
            selectedHolder?.connectButton?.text = getString(R.string.pairing)
            presenter?.connectToDevice(device.address)
            binding.flProgress.visibility = View.VISIBLE
            binding.tvScan.visibility = View.GONE
        }
        // connectMode true here, so a failure restores the "connect" label.
        adapter.setOnConnectClick { device, _, holder ->
            presenter?.cancelScanning()
            selectedHolder = holder
            connectMode = true
            selectedHolder?.connectButton?.text = getString(R.string.connecting)
            presenter?.connectToDevice(device.address)
            binding.flProgress.visibility = View.VISIBLE
            binding.tvScan.visibility = View.GONE
        }
        // A paired row opens the chat directly with the device address, without scanning or
        // connecting first.
        adapter.setOnPairedDeviceClick { device, _, _ ->
            chatLauncher.launch(Intent(this, ChatActivity::class.java).putExtra("extra.address", device.address))
        }
        // Only the tapped row is refreshed; showConnectedAddress redraws the whole list if the
        // presenter later reports a new address.
        adapter.setOnDisconnectClick { _, position, _ ->
            conversationsPresenter?.disconnect()
            adapter.notifyItemChanged(position)
        }
    }

    private fun initBluetoothAdapter() {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter()
    }

    /**
     * Every dependency is a shared instance, and both repositories are built on the same
     * AppDatabase instance.
     */
    private fun initConversationsPresenter() {
        conversationsPresenter = ConversationsPresenter(
            this,
            ConnectionController.getInstance(this),
            ConversationsRepository.getInstance(AppDatabase.getInstance(this)),
            MessagesRepository.getInstance(AppDatabase.getInstance(this)),
            PreferencesRepository.getInstance(this),
            NotificationHelper.getInstance(this)
        )
    }

    /**
     * The discoverability result itself is ignored; only the launched-externally flag is reset.
     */
    private fun onDiscoverableResult(result: ActivityResult) {
        BaseActivity.setLaunchedExternally(false)
    }

    /**
     * The flag is reset before super so it is cleared for every request code, including 1212 from
     * toggleBluetooth.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        BaseActivity.setLaunchedExternally(false)
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AppConstants.getContactRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                // A 100 ms delay on the main looper before scanning once location settings return
                // RESULT_OK.
                android.os.Handler(mainLooper).postDelayed({ startScanAfterGps() }, 100)
            } else {
                // Any other result shows a dialog whose button opens the location settings again,
                // so the user is asked until GPS is enabled.
                showGpsRequiredDialog(
                    this,
                    getString(R.string.please_turn_on_the_gps_to_chat),
                    View.OnClickListener { openGpsSettings(it) }
                )
            }
        }
    }

    private fun startScanAfterGps() { presenter?.scanForDevices() }
    private fun openGpsSettings(view: View) {
        requestLocationSettings(this, AppConstants.getContactRequestCode())
    }

    private fun dismissConnectionRequest(view: View) { conversationsPresenter?.rejectConnection() }

    /**
     * Accepts the connection, then starts MainActivity, ChatHistoryActivity and the chat as one
     * task stack, so Back from the chat goes to history and then to main.
     */
    private fun openChatFromNotification(conversation: ConversationItem, view: View) {
        conversationsPresenter?.acceptConnection(conversation)
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra("extra.address", conversation.address)
        intent.putExtra("IS_COME_FROM_NOTIFICATION", true)
        TaskStackBuilder.create(this).apply {
            addNextIntentWithParentStack(Intent(this@ScanBluetoothActivity, MainActivity::class.java))
            addNextIntentWithParentStack(Intent(this@ScanBluetoothActivity, ChatHistoryActivity::class.java))
            addNextIntentWithParentStack(intent)
        }.startActivities()
    }

    /**
     * tvScan stays hidden after start until a presenter callback such as showScanStopped or
     * showScanProgress shows it.
     */
    private fun createPresenter() {
        presenter = ScanPresenter(
            this,
            BluetoothScanner.getInstance(this),
            ConnectionController.getInstance(this)
        )
        binding.tvScan.visibility = View.GONE
        presenter?.start()
    }

    /**
     * Unless the screen came from chat history, MainActivity is started in a cleared new task;
     * this activity finishes either way.
     */
    private fun returnToMain(dialog: DialogInterface, which: Int) {
        if (!intent.getBooleanExtra("IS_COME_FROM_CHAT_HISTORY", false))
            startActivity(Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
        finish()
    }

    /**
     * Both calls go to ConversationsPresenter when the user picks restart in the service lost
     * dialog.
     */
    private fun restartConnection(dialog: DialogInterface, which: Int) {
        conversationsPresenter?.prepareConnection()
        conversationsPresenter?.loadUserProfile()
    }

    /**
     * Example: with coarse location granted and GPS on, a scan starts; GPS off opens the settings
     * prompt; denied with rationale shows the explanation dialog; otherwise the permission is
     * requested with code 103.
     */
    private fun requestLocationAccess() {
        val status = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION")
        if (status == PackageManager.PERMISSION_GRANTED) {
            val mLocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                presenter?.scanForDevices()
            else
                requestLocationSettings(this, AppConstants.getContactRequestCode())
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_COARSE_LOCATION"))
            showLocationRationale()
        else
            ActivityCompat.requestPermissions(this, arrayOf("android.permission.ACCESS_COARSE_LOCATION"), 103)
    }

    /**
     * Its only button asks for the permission again, and that result comes back through
     * onRequestPermissionsResult with code 103.
     */
    private fun showLocationRationale() {
        AlertDialog.Builder(this)
            .setMessage(R.string.scan__permission_explanation_location)
            .setPositiveButton(R.string.general__ok) { dialog, which -> requestLocationPermission(dialog, which) }
            .show()
    }

    private fun requestLocationPermission(dialog: DialogInterface, id: Int) {
        ActivityCompat.requestPermissions(this, arrayOf("android.permission.ACCESS_COARSE_LOCATION"), 103)
    }

    /**
     * For 2413: if permissions are still missing and a rationale can be shown, only the ungranted
     * subset is re-requested. Otherwise the user is sent to the app details settings page. Once
     * all are granted, turnOnBluetooth runs again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 2413) {
            // Checks the real grant state of the nearby permissions rather than grantResults, so
            // permissions granted earlier also count.
            if (!PermissionHelper.hasAllPermissions(this, AppConstants.getNearbyPermissions())) {
                var ungrantedPermissions = filterUngrantedPermissions(AppConstants.getNearbyPermissions())
                if (PermissionHelper.shouldShowRationale(this, ungrantedPermissions)) {
                    showPermissionDialog(
                        this, { PermissionHelper.requestPermissions(this, ungrantedPermissions, 2413) },
                        View.OnClickListener { ignoreClick(it) },
                        getString(R.string.nearby_permission),
                        getString(R.string.required_nearby_permission_for_on_off_bluetooth)
                    )
                } else {
                    showPermissionDialog(
                        this, {
                            // Cleared before leaving for the app details settings page.
                            BaseActivity.setLaunchedExternally(false)
                            startActivity(Intent().apply {
                                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                data = Uri.fromParts(getString(R.string.string_package), packageName, null)
                            })
                        },
                        View.OnClickListener { ignoreSettingsCancel(it) },
                        getString(R.string.nearby_permission),
                        getString(R.string.required_nearby_permission_for_on_off_bluetooth)
                    )
                }
            } else {
                // All nearby permissions are held, so the Bluetooth toggle that was interrupted by
                // the request now proceeds.
                turnOnBluetooth()
            }
        } else if (requestCode == 103 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            // Coarse location granted: the GPS check and scan go on as when it was already held.
            requestLocationAccess()
        }
    }

    /**
     * Keeps input order and returns only permissions not yet held; example: with the second of two
     * permissions missing, a one-element array holding it is returned, and an all-granted input
     * gives an empty array.
     */
    private fun filterUngrantedPermissions(permissions: Array<String>): Array<String> {
        val ungranted = ArrayList<String>()
        permissions.forEach { item -> if (!PermissionHelper.hasPermission(this, item)) ungranted.add(item) }
        return ungranted.toTypedArray()
    }

    /**
     * Passed as the cancel handlers of the permission dialogs and perform no action of their own.
     */
    private fun ignoreClick(view: View) {}
    private fun ignoreSettingsCancel(view: View) {}

    /**
     * Asks for 300 seconds of discoverability. On Android 12+ without BLUETOOTH_CONNECT and
     * BLUETOOTH_ADVERTISE it only requests permissions and the user must tap again; llMakeVisible
     * is hidden only when the request actually launches.
     */
    private fun requestDiscoverable() {
        val intent = Intent("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE")
        intent.putExtra("android.bluetooth.adapter.extra.DISCOVERABLE_DURATION", 300)
        // The connect permissions array with BLUETOOTH_ADVERTISE appended as one more element.
        val discoverablePermissions = AppConstants.getBluetoothConnectPermissions() + "android.permission.BLUETOOTH_ADVERTISE"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            !PermissionHelper.hasAllPermissions(this, discoverablePermissions)
        )
            PermissionHelper.requestPermissions(this, discoverablePermissions, AppConstants.getPermissionRequestCode())
        else {
            discoverableLauncher?.launch(intent)
            binding.llMakeVisible.visibility = View.GONE
        }
    }

    /**
     * The flag is set before super.onResume runs when the screen was opened from a notification.
     */
    override fun onResume() {
        if (intent.getBooleanExtra("IS_COME_FROM_NOTIFICATION", false))
            BaseActivity.setLaunchedExternally(true)
        super.onResume()
    }

    /**
     * Views other than the four registered ones, or null, match no branch and are ignored.
     */
    override fun onClick(view: View?) {
        when (view) {
            // Goes through the dispatcher so the back icon runs the same handler as the system
            // back action.
            binding.ivBack -> onBackPressedDispatcher.onBackPressed()
            binding.tvScan -> requestLocationAccess()
            binding.btnTurnOn -> turnOnBluetooth()
            binding.tvMakeVisible -> requestDiscoverable()
        }
    }

    /**
     * Passed straight to ScanPresenter, which decides how to react.
     */
    override fun onScanStarted() {
        presenter?.onScanStarted()
    }

    /**
     * It ends by toggling Bluetooth. On Android 12+ a missing nearby
     * permission triggers a request with code 2413, whose result handler calls back here.
     */
    private fun turnOnBluetooth() {
        // Android 12 and later only checks the nearby permissions; older versions show the
        // progress overlay for 3000 ms instead, whatever the toggle does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!PermissionHelper.hasAllPermissions(this, AppConstants.getNearbyPermissions())) {
                PermissionHelper.requestPermissions(this, AppConstants.getNearbyPermissions(), 2413)
                return
            }
        } else {
            binding.flProgress.visibility = View.VISIBLE
            android.os.Handler(mainLooper).postDelayed({ hideScanProgress() }, 3000)
        }
        toggleBluetooth()
    }

    private fun hideScanProgress() { binding.flProgress.visibility = View.GONE }

    /**
     * A failure unregistering the state receiver is caught and logged, so the location receiver is
     * still unregistered if it was set.
     */
    override fun onDestroy() {
        super.onDestroy()
        try { unregisterReceiver(bluetoothStateReceiver) } catch (e: Exception) { e.printStackTrace() }
        locationReceiver?.let { unregisterReceiver(it) }
    }

    /**
     * Deliberately empty: this screen takes no action on completion.
     */
    override fun onComplete() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init reads the binding and registers launchers and receivers, so it runs after
        // super.onCreate.
        init()
    }

    override fun openLinkedChat(conversation: ConversationItem) {
        val intent = Intent(this, ChatActivity::class.java).putExtra("extra.address", conversation.address)
        chatLauncher.launch(intent)
    }

    /**
     * Kept in dialog so hideConnectionRequest can cancel the request dialog later.
     */
    override fun showConnectionRequest(conversation: ConversationItem) {
        dialog = showConnectionConfirmDialog(
            this,
            getString(R.string.conversations__connection_request, conversation.displayName, conversation.deviceName),
            View.OnClickListener { openChatFromNotification(conversation, it) },
            View.OnClickListener { dismissConnectionRequest(it) }
        )
    }

    /**
     * Capitalizes the first letter of the name before storing it with the colour in the shared
     * UserProfile.
     */
    override fun showUserProfile(name: String, color: Int) {
        UserProfile.getInstance().update(capitalizeFirst(name), color)
    }

    /**
     * The adapter marks the row matching this address, which may be null, and the whole list is
     * redrawn.
     */
    override fun showConnectedAddress(address: String?) {
        adapter.setConnectedAddress(address)
        adapter.notifyDataSetChanged()
    }

    override fun dismissConnectionNotification() {
        // Clears the connection notification by the tag and id that NotificationHelper defines.
        getNotificationManager(this).cancel(NotificationHelper.CONNECTION_TAG, NotificationHelper.CONNECTION_ID)
    }

    /**
     * The conversations list is not shown here; only the connected address is passed on and the
     * list redrawn.
     */
    override fun showConversations(conversations: List<ConversationItem>, connectedAddress: String?) {
        adapter.setConnectedAddress(connectedAddress)
        adapter.notifyDataSetChanged()
    }

    /**
     * Cancelling a dialog that is already dismissed or null does nothing, and the reference is
     * kept afterwards.
     */
    override fun hideConnectionRequest() { dialog?.cancel() }

    override fun showNoBluetoothAccess() {
        // The dialog is only built when the activity is at least STARTED, otherwise the report is
        // dropped; its OK button leaves through returnToMain.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            AlertDialog.Builder(this)
                .setMessage(R.string.scan__no_access_to_bluetooth)
                .setPositiveButton(R.string.general__ok) { dialog, which -> returnToMain(dialog, which) }
                .show()
        }
    }

    override fun showNoConversations() {}
    override fun showServiceUnavailable() {
        // Resets the same progress views and row label as showUnableToConnect, but reports with a
        // dialog, and only when at least STARTED.
        binding.pbScan.visibility = View.INVISIBLE
        binding.tvScan.visibility = View.VISIBLE
        binding.flProgress.visibility = View.GONE
        // Example: after tapping a found device connectMode is false, so the row reads "pair"
        // again; after a connect tap it reads "connect".
        if (connectMode) selectedHolder?.connectButton?.text = getString(R.string.connect)
        else selectedHolder?.connectButton?.text = getString(R.string.pair)
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            AlertDialog.Builder(this)
                .setMessage(R.string.scan__unable_to_connect_service)
                .setPositiveButton(R.string.general__ok, null)
                .show()
        }
    }

    override fun removeShortcut(address: String) { shortcuts?.removeShortcut(address) }

    /**
     * Both the text and the progress view switch to the stop scanning label while pbScan counts
     * for the given seconds.
     */
    override fun showScanProgress(seconds: Int) {
        binding.tvScan.visibility = View.VISIBLE
        binding.pbScan.start(seconds)
        binding.tvScan.text = getString(R.string.scan__stop_scanning)
        binding.pbScan.text = getString(R.string.scan__stop_scanning)
    }

    /**
     * Not cancelable, so the user has to choose restart, which calls prepareConnection and
     * loadUserProfile.
     */
    override fun showServiceLost() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.general__service_lost))
                .setPositiveButton(getString(R.string.general__restart)) { dialog, which -> restartConnection(dialog, which) }
                .setCancelable(false)
                .show()
        }
    }

    override fun hideMakeVisible() { binding.llMakeVisible.visibility = View.GONE }

    override fun openChat(device: BluetoothDevice) {
        try {
            // The progress overlay shown when the row was tapped is hidden before the chat opens
            // or the result is returned.
            binding.flProgress.visibility = View.GONE
            // Opened from chat history, the device goes back as the result and the history opens
            // the chat.
            if (intent.getBooleanExtra("IS_COME_FROM_CHAT_HISTORY", false)) {
                setResult(Activity.RESULT_OK, Intent().putExtra("extra.bluetooth_device", device.address))
                finish()
            } else chatLauncher.launch(
                Intent(this, ChatActivity::class.java).putExtra("extra.address", device.address)
            )
        } catch (e: Exception) {}
    }

    /**
     * Cancels the running progress, hides it and puts the scan label back on both views.
     */
    override fun showScanStopped() {
        binding.pbScan.cancel()
        binding.pbScan.visibility = View.INVISIBLE
        binding.tvScan.text = getString(R.string.scan_devices)
        binding.pbScan.text = getString(R.string.scan_devices)
        binding.tvScan.visibility = View.VISIBLE
    }

    override fun showMakeVisible() {
        // tvScan is shown only when the Bluetooth-off panel is GONE, so it stays hidden while
        // Bluetooth is off.
        if (binding.llTurnOffView.visibility == View.GONE)
            binding.tvScan.visibility = View.VISIBLE
        binding.llMakeVisible.visibility = View.VISIBLE
    }

    override fun hideDeviceList() {
        binding.rvScanDevices.visibility = View.GONE
    }

    /**
     * An empty list still shows the list view but leaves the adapter's previous paired devices in
     * place; a non-empty list is copied into a new ArrayList.
     */
    override fun showPairedDevices(devices: List<BluetoothDevice>) {
        binding.rvScanDevices.visibility = View.VISIBLE
        if (devices.isNotEmpty()) {
            adapter.setPairedDevices(ArrayList(devices))
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Only adds to the adapter; this method calls no notify method.
     */
    override fun addFoundDevice(device: BluetoothDevice) {
        adapter.addAvailableDevice(device)
    }

    /**
     * Hides progress, shows tvScan again, restores the tapped row's label from connectMode and
     * shows a toast.
     */
    override fun showUnableToConnect() {
        binding.pbScan.visibility = View.INVISIBLE
        binding.flProgress.visibility = View.GONE
        binding.tvScan.visibility = View.VISIBLE
        if (connectMode) selectedHolder?.connectButton?.text = getString(R.string.connect)
        else selectedHolder?.connectButton?.text = getString(R.string.pair)
        val msg = getString(R.string.scan__unable_to_connect)
        showToast(msg, true)
    }
}
