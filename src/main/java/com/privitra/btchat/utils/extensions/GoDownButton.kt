/*
 * A clickable FrameLayout that lays a red, rounded unread-count badge over whatever icon the
 * layout supplies. The badge is built in code and added in init, and setUnreadMessageNumber is the
 * only place its text and visibility change.
 */
package com.privitra.btchat.utils.extensions

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView

/**
 * The chat's "go down" button. Its icon comes from the layout (background or child view); the
 * unread counter is a small badge in the top end corner, shown only while the count is above 0.
 */
class GoDownButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the last number set, so getUnreadMessageNumber reads it back without parsing the badge
     * text.
     */
    private var unreadMessageNumber = 0

    private val badge = AppCompatTextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        gravity = Gravity.CENTER
        // Sizes are given in dp and scaled by display density. At density 2.0 the side padding is
        // 8 px, the minimum width 32 px and the corner radius 16 px, half the minimum width, so
        // the badge's ends stay rounded.
        val padding = (4 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
        minWidth = (16 * resources.displayMetrics.density).toInt()
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 8 * resources.displayMetrics.density
            setColor(Color.RED)
        }
        // Hidden until a count above 0 is set.
        visibility = View.GONE
    }

    init {
        isClickable = true
        // The badge is added before any child the layout inflates, so it starts out first in
        // drawing order.
        addView(
            badge,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END)
        )
    }

    fun getUnreadMessageNumber(): Int {
        return unreadMessageNumber
    }

    fun setUnreadMessageNumber(number: Int) {
        // A zero or negative count hides the badge, but its text still updates. bringToFront moves
        // the badge above children the layout added after init, which would otherwise be drawn
        // over it.
        unreadMessageNumber = number
        badge.text = number.toString()
        badge.visibility = if (number > 0) View.VISIBLE else View.GONE
        badge.bringToFront()
    }
}
