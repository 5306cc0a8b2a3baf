/*
 * Process-wide holder of one private SharedPreferences file. initialize must run before
 * getInstance, which otherwise throws because the instance is lateinit.
 */
package com.common.module.storage

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one SharedPreferences file.
 */
class AppPref private constructor(context: Context) {

    val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Chooses the typed put from the value's runtime type; values of any other type write nothing,
     * though apply still runs. apply writes to disk asynchronously.
     */
    fun setValue(key: String, value: Any) {
        val editor = sharedPreferences.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
        }
        editor.apply()
    }

    companion object {
        private const val PREF_NAME = "app_pref"

        private lateinit var instance: AppPref

        fun initialize(context: Context) {
            // Keeps only the application context, so no activity is held.
            instance = AppPref(context.applicationContext)
        }

        @JvmStatic
        fun getInstance(): AppPref = instance
    }
}
