/*
 * Reads chat settings from a private SharedPreferences file. Only the chat background colour is
 * exposed, and it falls back to a colour resource when no value is stored. Unlike the other
 * singletons here, getInstance keeps the first instance whatever context is passed later, and it
 * holds only the application context.
 */
package repository

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.ContextCompat
import com.privitra.btchat.R

/** The chat settings the presenters read. */
class PreferencesRepository private constructor(private val context: Context) {

    /**
     * MODE_PRIVATE limits the file to this app.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    // The chat screen's background; the default colour until one is stored.
    fun getChatBackgroundColor(): Int = preferences.getInt(
        KEY_CHAT_BACKGROUND_COLOR,
        ContextCompat.getColor(context, R.color.background_chat_default)
    )

    companion object {
        private const val PREFERENCES_NAME = "chat_preferences"
        private const val KEY_CHAT_BACKGROUND_COLOR = "chat_background_color"

        @Volatile
        private var instance: PreferencesRepository? = null

        @JvmStatic
        fun getInstance(context: Context): PreferencesRepository =
            instance ?: synchronized(this) {
                instance ?: PreferencesRepository(context.applicationContext).also { instance = it }
            }
    }
}
