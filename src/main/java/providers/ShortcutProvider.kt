/*
 * Builds each conversation's shortcut around its address, which serves as the shortcut id, the
 * Person key and the extra that ChatActivity opens with. The label falls back to the address when
 * the name is empty. The icon is an AvatarDrawable drawn into a square bitmap of ICON_SIZE pixels.
 * getInstance keeps one provider per application context.
 */
package providers

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.app.Person
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import app.bluetooth.chat.ConversationShortcuts
import app.dialogs.AvatarDrawable
import com.privitra.btchat.activities.ChatActivity

/**
 * Home-screen shortcuts of conversations: a long-lived dynamic shortcut per conversation, pinned
 * shortcuts on request, removed with the conversation.
 */
class ShortcutProvider private constructor(context: Context) : ConversationShortcuts {

    private val appContext: Context = context.applicationContext

    /** Pushes or refreshes the conversation's shortcut after a message. */
    override fun addShortcut(address: String, name: String, color: Int) {
        ShortcutManagerCompat.pushDynamicShortcut(appContext, shortcut(address, name, color))
    }

    /** Asks the launcher to pin the conversation's shortcut. */
    override fun requestPinShortcut(address: String, name: String, color: Int) {
        // No callback intent is passed, so the app is not told whether the user pinned the
        // shortcut.
        ShortcutManagerCompat.requestPinShortcut(appContext, shortcut(address, name, color), null)
    }

    /** The conversation was deleted: its shortcut goes too. */
    override fun removeShortcut(address: String) {
        // This removes the long-lived dynamic shortcut and then disables any pinned copy with the
        // same id, since an app cannot remove a pinned shortcut but can disable it.
        ShortcutManagerCompat.removeLongLivedShortcuts(appContext, listOf(address))
        ShortcutManagerCompat.disableShortcuts(appContext, listOf(address), null)
    }

    /** Whether the launcher can pin shortcuts. */
    override fun isPinShortcutSupported(): Boolean = ShortcutManagerCompat.isRequestPinShortcutSupported(appContext)

    private fun shortcut(address: String, name: String, color: Int): ShortcutInfoCompat {
        // An empty name would leave a blank label, so the address is used instead.
        val label = name.ifEmpty { address }
        val intent = Intent(appContext, ChatActivity::class.java)
            .setAction(Intent.ACTION_VIEW)
            .putExtra("extra.address", address)
        // NotificationHelper sets this same address as the notification's shortcut id, which links
        // its message notifications to this shortcut.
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
        // The bounds must be set before draw, or the drawable would paint into an empty rectangle.
        drawable.setBounds(0, 0, ICON_SIZE, ICON_SIZE)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    companion object {
        private const val ICON_SIZE = 108

        @Volatile
        private var instance: ShortcutProvider? = null

        @JvmStatic
        fun getInstance(context: Context): ShortcutProvider =
            instance?.takeIf { it.appContext === context.applicationContext } ?: synchronized(this) {
                instance?.takeIf { it.appContext === context.applicationContext }
                    ?: ShortcutProvider(context).also { instance = it }
            }
    }
}
