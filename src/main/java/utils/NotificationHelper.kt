/*
 * Creates three notification channels in init and posts messages, connection requests and receive
 * progress, each under a fixed tag and id. Each kind therefore replaces its previous notification
 * instead of stacking. For the receive notification, showReceiveNotification stores the session
 * and the builder, updateNotification reuses them only for the matching session id, and
 * dismissNotification clears both and cancels the notification. A tap opens ChatActivity on top of
 * MainActivity and ChatHistoryActivity. The user's name is the adapter name when permitted, and
 * the colour is derived from that name.
 */
package utils

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import android.app.PendingIntent
import com.privitra.btchat.R
import com.privitra.btchat.activities.ChatActivity
import com.privitra.btchat.activities.ChatHistoryActivity
import com.privitra.btchat.activities.MainActivity
import com.privitra.btchat.datalayers.roomdatabase.tables.Conversation
import payloads.TransferSession

/**
 * The chat's notifications (incoming messages, connection requests, file-receive progress) and
 * the user's own profile (name and colour) that the partner and the notifications show.
 */
class NotificationHelper private constructor(context: Context) {

    private val appContext: Context = context.applicationContext
    private val manager = NotificationManagerCompat.from(appContext)

    // The file whose progress the transfer notification shows.
    private var transfer: TransferSession? = null
    /**
     * This is the builder of the current receive notification, kept so that updates change only
     * the progress.
     */
    private var transferBuilder: NotificationCompat.Builder? = null

    /**
     * Creating a channel that already exists keeps the user's settings for it, so repeating this
     * per instance changes at most the name.
     */
    init {
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_MESSAGES, NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName(appContext.getString(R.string.channel_messages))
                .build()
        )
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_CONNECTION, NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName(appContext.getString(R.string.channel_connection))
                .build()
        )
        // Low importance keeps the progress updates silent, with no sound and no heads-up.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_TRANSFER, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(appContext.getString(R.string.channel_transfer))
                .build()
        )
    }

    /** The user's name: this phone's Bluetooth name, or its model. */
    fun getUserName(): String {
        // Before Android 12 no runtime permission guards the adapter name; from 12 on, reading it
        // needs BLUETOOTH_CONNECT.
        val allowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(appContext, Manifest.permission.BLUETOOTH_CONNECT) ==
            PackageManager.PERMISSION_GRANTED
        val name = if (allowed) appContext.getSystemService(BluetoothManager::class.java)?.adapter?.name else null
        return if (name.isNullOrEmpty()) Build.MODEL else name
    }

    /** The user's avatar colour, picked from the name. */
    fun getUserColor(): Int = COLORS[Math.floorMod(getUserName().hashCode(), COLORS.size)]

    fun showMessageNotification(
        conversation: Conversation,
        messages: List<NotificationCompat.MessagingStyle.Message>,
        user: Person
    ) {
        // The user passed in is the person MessagingStyle treats as this device's user.
        val style = NotificationCompat.MessagingStyle(user).setConversationTitle(conversation.displayName)
        messages.forEach { style.addMessage(it) }
        val notification = NotificationCompat.Builder(appContext, CHANNEL_MESSAGES)
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setStyle(style)
            .setShortcutId(conversation.address)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setAutoCancel(true)
            .setContentIntent(chatIntent(conversation.address))
            .build()
        // All chats share one tag and id, so a message from another conversation replaces this
        // notification.
        manager.notify(MESSAGE_TAG, MESSAGE_ID, notification)
    }

    fun showConnectionNotification(conversation: Conversation) {
        val notification = NotificationCompat.Builder(appContext, CHANNEL_CONNECTION)
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setContentTitle(appContext.getString(R.string.app_name))
            .setContentText(
                appContext.getString(
                    R.string.chat__connection_request,
                    conversation.displayName,
                    conversation.deviceName
                )
            )
            .setCategory(NotificationCompat.CATEGORY_SOCIAL)
            .setAutoCancel(true)
            .setContentIntent(chatIntent(conversation.address))
            .build()
        // The fixed tag and id let dismissConnectionNotification cancel this notification.
        manager.notify(CONNECTION_TAG, CONNECTION_ID, notification)
    }

    fun dismissConnectionNotification() {
        manager.cancel(CONNECTION_TAG, CONNECTION_ID)
    }

    /** Progress of a file the partner sends; a tap opens its chat when it comes from the link's device. */
    fun showReceiveNotification(
        displayName: String,
        deviceName: String,
        address: String,
        session: TransferSession,
        progress: Long,
        fromLinkedDevice: Boolean
    ) {
        val builder = NotificationCompat.Builder(appContext, CHANNEL_TRANSFER)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle("$displayName ($deviceName)")
            .setContentText(session.fileName)
            .setSubText(appContext.getString(R.string.chat__receiving))
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setProgress(100, percent(progress, session.fileSize), false)
        // Without a content intent, a tap on the notification does nothing.
        if (fromLinkedDevice) {
            builder.setContentIntent(chatIntent(address))
        }
        // These are stored so that updateNotification can match the id and reuse this builder.
        transfer = session
        transferBuilder = builder
        manager.notify(TRANSFER_TAG, TRANSFER_ID, builder.build())
    }

    fun updateNotification(progress: Long, id: Long) {
        // The update is ignored when no receive notification is showing or when the id belongs to
        // another transfer.
        val session = transfer ?: return
        val builder = transferBuilder ?: return
        if (session.id == id) {
            builder.setProgress(100, percent(progress, session.fileSize), false)
            manager.notify(TRANSFER_TAG, TRANSFER_ID, builder.build())
        }
    }

    fun dismissNotification() {
        transfer = null
        transferBuilder = null
        manager.cancel(TRANSFER_TAG, TRANSFER_ID)
    }

    /**
     * Multiplying before dividing keeps precision in integer math. A size of zero or less gives 0
     * instead of a division by zero.
     */
    private fun percent(progress: Long, total: Long): Int =
        if (total > 0) (progress * 100 / total).toInt() else 0

    // Main, then the chat list, then the chat, as the screens open a chat from a request.
    private fun chatIntent(address: String): PendingIntent? {
        val chat = Intent(appContext, ChatActivity::class.java)
            .putExtra("extra.address", address)
            .putExtra("IS_COME_FROM_NOTIFICATION", true)
        // The request code is the address hash, so each conversation keeps its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes its extras.
        return TaskStackBuilder.create(appContext)
            .addNextIntent(Intent(appContext, MainActivity::class.java))
            .addNextIntent(Intent(appContext, ChatHistoryActivity::class.java))
            .addNextIntent(chat)
            .getPendingIntent(
                address.hashCode(),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
    }

    companion object {
        const val MESSAGE_TAG = "tag.message"
        const val MESSAGE_ID = 7438925
        const val CONNECTION_TAG = "tag.connection"
        const val CONNECTION_ID = 5438729
        const val TRANSFER_TAG = "tag.transfer"
        const val TRANSFER_ID = 6438927

        private const val CHANNEL_MESSAGES = "channel.messages"
        private const val CHANNEL_CONNECTION = "channel.connection"
        private const val CHANNEL_TRANSFER = "channel.transfer"

        /**
         * These are the colours for getUserColor, and the array's size is the modulus.
         */
        private val COLORS = intArrayOf(
            Color.parseColor("#E57373"),
            Color.parseColor("#F06292"),
            Color.parseColor("#BA68C8"),
            Color.parseColor("#7986CB"),
            Color.parseColor("#4FC3F7"),
            Color.parseColor("#4DB6AC"),
            Color.parseColor("#81C784"),
            Color.parseColor("#FFB74D"),
            Color.parseColor("#A1887F"),
            Color.parseColor("#90A4AE")
        )

        @Volatile
        private var instance: NotificationHelper? = null

        @JvmStatic
        fun getInstance(context: Context): NotificationHelper =
            instance?.takeIf { it.appContext === context.applicationContext } ?: synchronized(this) {
                instance?.takeIf { it.appContext === context.applicationContext }
                    ?: NotificationHelper(context).also { instance = it }
            }
    }
}
