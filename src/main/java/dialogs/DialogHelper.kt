/*
 * Keeps one JSON string in a single file in the app's private files directory. The string is read
 * back whole, or null if the file is absent, and each save overwrites the whole file.
 */
package dialogs

import android.content.Context
import app.dialogs.AppConstants
import java.io.File

/**
 * Keeps the ad configuration last received from the server as JSON, in the app's files.
 */
object DialogHelper {

    @JvmStatic
    fun getAdData(context: Context): String? {
        val file = File(context.filesDir, AppConstants.getAdDataFileName())
        return if (file.exists()) file.readText() else null
    }

    @JvmStatic
    fun saveAdData(context: Context, json: String) {
        File(context.filesDir, AppConstants.getAdDataFileName()).writeText(json)
    }
}
