/*
 * Collects Context and Activity extension helpers that hand work to Android system services and
 * other apps: sharing and store links, the app settings screen, notifications, keyboard control,
 * connectivity checks and Bluetooth class lookup. The functions are independent and keep no state
 * of their own; the only shared data is the AppPref shared preferences read by isDarkModeEnabled
 * and deleteTokenIfAdsRemoved. createSplashIntent builds an intent that fits the intent argument
 * of showNotification, so a tapped notification restarts the app at SplashActivity with an extra
 * marking the launch.
 */
package app.dialogs

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothDevice
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.privitra.btchat.R
import com.privitra.btchat.activities.SplashActivity
import com.common.module.storage.AppPref
import com.google.firebase.messaging.FirebaseMessaging
import app.logging.DebugLog

/**
 * Appends a blank line and the store web link built from this app's package name to the given
 * text, then lets the user pick a target app through the system chooser titled Share.
 */
fun Context.shareApp(shareText: String) {
    val sendIntent = Intent()
    sendIntent.action = Intent.ACTION_SEND
    sendIntent.putExtra(
        Intent.EXTRA_TEXT,
        shareText + "\n\nhttps://play.google.com/store/apps/details?id=" + packageName
    )
    sendIntent.type = "text/plain"
    startActivity(Intent.createChooser(sendIntent, "Share"))

}


fun Context.openPlayStore() {
    val uri = Uri.parse("market://details?id=" + packageName)
    val goToPlayStore = Intent(Intent.ACTION_VIEW, uri)
    // NEW_TASK lets a non-Activity Context start the store, and the other flags open it in a
    // separate task that is not kept in history once the user leaves.
    goToPlayStore.addFlags(
        Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT
    )
    try {
        startActivity(goToPlayStore)
    } catch (e: ActivityNotFoundException) {
        // When no app handles the market scheme, the same listing is opened as a web page by
        // whatever app handles that link.
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)
            )
        )
    }
}



fun Activity.openAppSettings(requestCode: Int) {
    val intent = Intent()
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    val uri: Uri = Uri.fromParts("package", packageName, null)
    intent.data = uri
    // A requestCode of zero or less opens the settings screen without waiting for a result; a
    // positive one lets onActivityResult see the return, for example after the user changes a
    // permission there.
    if (requestCode > 0) {
        startActivityForResult(intent, requestCode)
    } else {
        startActivity(intent)
    }
}


fun Context.showNotification(
    channelId: String, notificationId: Int,
    title: String, message: String, intent: Intent
) {


    // Calling this again with the same notificationId replaces the shown notification, and because
    // that id is also the request code, its pending intent is replaced too.
    val notificationManager =
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    // FLAG_IMMUTABLE is required when targeting API 31 and later; FLAG_ONE_SHOT lets the intent
    // fire once. The notification id is the request code, so each notification keeps its own intent.
    val notifyPendingIntent = PendingIntent.getActivity(
        this, notificationId, intent,
        PendingIntent.FLAG_ONE_SHOT or
                PendingIntent.FLAG_IMMUTABLE
    )

    val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    val color = ContextCompat.getColor(this, com.module.R.color.colorPrimary)

    // Channels exist only from API 26, and creating a channel whose id already exists only updates
    // its name and description, so this block can run on every call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channel = NotificationChannel(
            channelId,
            getString(com.module.R.string.scheduled_notification),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.description = getString(com.module.R.string.scheduled_notification)
        channel.enableLights(true)
        channel.lightColor = Color.BLUE
        channel.enableVibration(true)
        channel.setShowBadge(true)
        notificationManager.createNotificationChannel(channel)
    }
    val builder = NotificationCompat.Builder(this, channelId)

    builder.setSmallIcon(R.mipmap.ic_launcher_round)
    builder.setContentTitle(title)
        .setContentText(message)
    builder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
    builder.setAutoCancel(true)
    builder.setSound(defaultSoundUri)
    // On API 26 and above the channel's IMPORTANCE_DEFAULT decides how the notification alerts;
    // this priority and the sound take effect only on older versions.
    builder.priority = NotificationCompat.PRIORITY_LOW
    builder.color = color
    builder.setContentIntent(notifyPendingIntent)


    notificationManager.notify(notificationId, builder.build())
}


/**
 * NEW_TASK with CLEAR_TASK discards any existing task of the app so SplashActivity starts fresh at
 * the root, and the boolean extra keyed by AppConstants tells it the launch came from a
 * notification.
 */
fun Context.createSplashIntent(): Intent {

    val intent = Intent(this, SplashActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
    intent.putExtra(AppConstants.getLaunchedFromNotificationKey(), true)

    return intent
}

/**
 * When no value has been stored yet, dark mode counts as enabled.
 */
val Context.isDarkModeEnabled: Boolean
    get() = AppPref.getInstance()
        .sharedPreferences.getBoolean(
            "DARK_MODE_IS_ACTIVE",
            true
        )


/**
 * Returns true when the name of the installing package contains any listed entry; matching is by
 * substring, so a short entry such as vivo matches any installer name that includes it.
 */
fun Context.isInstalledFromStore():Boolean{
    val mPackageNames = ArrayList(listOf(
        "com.android.vending", "com.google.android.feedback",
        "com.sec.android.app.samsungapps", "com.realmestore.app","com.amazon.venezia",
        "vivo","xiaomi","com.heytap.market"))

    try {
        // From API 30 the initiating package comes from getInstallSourceInfo, and older versions
        // use the deprecated installer lookup. A null result, such as for a sideloaded install, or
        // a NameNotFoundException both end in false.
        val installer= if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            packageManager?.getInstallSourceInfo(packageName)?.initiatingPackageName
        }else{
            @Suppress("DEPRECATION")
            packageManager?.getInstallerPackageName(packageName)
        }

        if (installer != null) {
            // The installer matches when it contains one of the known store identifiers
            for (name in mPackageNames){
                if (installer.contains(name))
                    return true
            }
        }
    }catch (e:PackageManager.NameNotFoundException){

    }
    return false
}

/**
 * When the stored flag shows ads were removed, deletes this device's Firebase Cloud Messaging
 * token; the deletion runs asynchronously and its result is not awaited.
 */
fun deleteTokenIfAdsRemoved() {
    val adsRemoved =
        AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)
    if (adsRemoved) {
        FirebaseMessaging.getInstance().deleteToken()
    }

}

@SuppressLint("MissingPermission")
fun Context.getBluetoothDeviceType(device: BluetoothDevice): String {

    var type = "TYPE_NOT_FIND"
    // On API 31 and above, reading the device class needs BLUETOOTH_CONNECT, so without that grant
    // the null_txt string resource is returned instead of a type name.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.BLUETOOTH_CONNECT
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        return getString(R.string.null_txt)
    }
    try {
        // Each listed class code sets a fixed name; any other code, or an exception while reading
        // the class, leaves TYPE_NOT_FIND as the result.
        when (device.bluetoothClass.deviceClass) {
            0x400 -> type = "AUDIO_VIDEO_UNCATEGORIZED"
            0x404 -> type = "AUDIO_VIDEO_WEARABLE_HEADSET"
            0x408 -> type = "AUDIO_VIDEO_HANDSFREE"
            0x410 -> type = "AUDIO_VIDEO_MICROPHONE"
            0x414 -> type = "AUDIO_VIDEO_LOUDSPEAKER"
            0x418 -> type = "AUDIO_VIDEO_HEADPHONES"
            0x41C -> type = "AUDIO_VIDEO_PORTABLE_AUDIO"
            0x420 -> type = "AUDIO_VIDEO_CAR_AUDIO"
            0x424 -> type = "AUDIO_VIDEO_SET_TOP_BOX"
            0x428 -> type = "AUDIO_VIDEO_HIFI_AUDIO"
            0x42C -> type = "AUDIO_VIDEO_VCR"
            0x434 -> type = "AUDIO_VIDEO_CAMCORDER"
            0x438 -> type = "AUDIO_VIDEO_VIDEO_MONITOR"
            0x43C -> type = "AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER"
            0x448 -> type = "AUDIO_VIDEO_VIDEO_GAMING_TOY"
            0x704 -> type = "WEARABLE_WRIST_WATCH"
            0x918 -> type = "HEALTH_PULSE_RATE"
        }
    } catch (_: Exception) {
    }
    return type
}

fun Activity.showKeyboard() {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE)
            as InputMethodManager
    // Without a focused view there is nothing to show the soft keyboard for, so the call returns
    // early.
    if (currentFocus == null) {
        return
    }
    inputMethodManager.showSoftInput(currentFocus, InputMethodManager.SHOW_FORCED)
}
fun Activity.hideKeyboard(view: View?) {
    try {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard for the window that owns the given view, and any exception is only
        // logged.
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    } catch (e: Exception) {
        DebugLog.log("KeyBoardUtil", e.toString())
    }
}


fun Context.hasInternetConnection(): Boolean {
    return try {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities for it, gives false. Otherwise a network counts
        // only once the system has validated that it reaches the internet, so Wi-Fi stuck behind a
        // sign-in portal also gives false.
        val actNw = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    } catch (e: Exception) {
        try {
            e.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Any exception while querying the connectivity service is printed and treated as no
        // connection.
        false
    }
}
