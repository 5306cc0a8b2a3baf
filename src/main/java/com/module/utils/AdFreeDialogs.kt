/*
 * Each function wraps showTitleDialog with a fixed string resource and forwards the dialog's
 * callback to the caller's action.
 */
package com.module.utils

import android.content.Context
import app.dialogs.showTitleDialog
import com.module.R

fun showDialogBuyAdFree(context: Context, onBuy: () -> Unit) {
    context.showTitleDialog(context.getString(R.string.buy_ad_free_message)) { onBuy() }
}

fun showRateAppDialog(context: Context, onRate: () -> Unit) {
    context.showTitleDialog(context.getString(R.string.rate_app_message)) { onRate() }
}
