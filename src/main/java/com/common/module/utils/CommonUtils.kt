/*
 * Caches the display width, which stays 0 until setBaseWindowDimensions runs.
 */
package com.common.module.utils

import android.content.Context

/** Screen width in pixels; dialogs take 90% of it. */
var SCREEN_WIDTH: Int = 0

fun setBaseWindowDimensions(context: Context) {
    SCREEN_WIDTH = context.resources.displayMetrics.widthPixels
}
