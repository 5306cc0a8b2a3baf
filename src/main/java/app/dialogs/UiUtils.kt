/*
 * Helpers for UI code: a notification service lookup, first-letter capitalization, an animation
 * end callback and byte-size text; the rest forward to ActivityHelper and AppConstants.
 */
package app.dialogs

import android.app.NotificationManager
import android.content.Context
import android.view.animation.Animation
import java.util.Locale

fun getNotificationManager(context: Context): NotificationManager =
    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

fun capitalizeFirst(text: String): String =
    text.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

fun isAdEnabled(): Boolean = ActivityHelper.isAdEnabled()

fun Animation.onAnimationEnd(action: () -> Unit) {
    // Replaces any listener set before, and only the end event runs action.
    setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            action()
        }

        override fun onAnimationRepeat(animation: Animation) {}
    })
}

/**
 * Byte count as text with two decimals, for example 1572864 gives "1.50 MB".
 */
fun Long.toFileSize(): String {
    if (this < 1024) return "$this B"
    val units = arrayOf("KB", "MB", "GB", "TB")
    var size = this / 1024.0
    var unit = 0
    // Stops at TB, so 1024^5 bytes gives "1024.00 TB".
    while (size >= 1024 && unit < units.size - 1) {
        size /= 1024
        unit++
    }
    // Locale.US keeps a dot as the decimal separator.
    return String.format(Locale.US, "%.2f %s", size, units[unit])
}

fun getStorageDirectory(): String = AppConstants.getStorageDirWithSeparator()

fun getMediaFolderName(): String = AppConstants.getDefaultFolderName()
