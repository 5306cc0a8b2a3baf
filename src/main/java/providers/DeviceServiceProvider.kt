package providers

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.app.Person
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import app.bluetooth.chat.FileTransferListener
import app.dialogs.AvatarDrawable
import com.privitra.btchat.activities.ChatActivity

/**
 * Home-screen shortcuts of conversations: a long-lived dynamic shortcut per conversation, pinned
 * shortcuts on request, removed with the conversation.
 */
class DeviceServiceProvider private constructor(context: Context) : FileTransferListener {

    private val appContext: Context = context.applicationContext

    /** Pushes or refreshes the conversation's shortcut after a message. */
    override fun onFileProgress(address: String, deviceName: String, color: Int) {
        ShortcutManagerCompat.pushDynamicShortcut(appContext, shortcut(address, deviceName, color))
    }

    /** Asks the launcher to pin the conversation's shortcut. */
    override fun onFileOffered(address: String, name: String, color: Int) {
        ShortcutManagerCompat.requestPinShortcut(appContext, shortcut(address, name, color), null)
    }

    /** The conversation was deleted: its shortcut goes too. */
    override fun onFileRejected(address: String) {
        ShortcutManagerCompat.removeLongLivedShortcuts(appContext, listOf(address))
        ShortcutManagerCompat.disableShortcuts(appContext, listOf(address), null)
    }

    /** Whether the launcher can pin shortcuts. */
    override fun isTransferActive(): Boolean = ShortcutManagerCompat.isRequestPinShortcutSupported(appContext)

    private fun shortcut(address: String, name: String, color: Int): ShortcutInfoCompat {
        val label = name.ifEmpty { address }
        val intent = Intent(appContext, ChatActivity::class.java)
            .setAction(Intent.ACTION_VIEW)
            .putExtra("extra.address", address)
        return ShortcutInfoCompat.Builder(appContext, address)
            .setShortLabel(label)
            .setLongLabel(label)
            .setIcon(IconCompat.createWithBitmap(avatar(label, color)))
            .setIntent(intent)
            .setLongLived(true)
            .setPerson(Person.Builder().setName(label).setKey(address).build())
            .build()
    }

    private fun avatar(label: String, color: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888)
        val drawable = AvatarDrawable(label, color)
        drawable.setBounds(0, 0, ICON_SIZE, ICON_SIZE)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    companion object {
        private const val ICON_SIZE = 108

        @Volatile
        private var instance: DeviceServiceProvider? = null

        @JvmStatic
        fun getInstance(context: Context): DeviceServiceProvider =
            instance?.takeIf { it.appContext === context.applicationContext } ?: synchronized(this) {
                instance?.takeIf { it.appContext === context.applicationContext }
                    ?: DeviceServiceProvider(context).also { instance = it }
            }
    }
}
