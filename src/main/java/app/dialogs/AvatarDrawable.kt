/*
 * Sizes everything from the drawable's bounds at draw time. The background colour fills the
 * canvas, and a circle whose radius is half the shorter side is centred in the bounds. The letter
 * is drawn at a text size equal to that radius. Alpha and the colour filter go to both paints, and
 * the background colour is not affected by either.
 */
package app.dialogs

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import java.util.Locale

/**
 * A conversation avatar: the first letter of the text, in white, on a circle of the given colour,
 * drawn over the background colour.
 */
class AvatarDrawable @JvmOverloads constructor(
    text: String,
    color: Int,
    private val backgroundColor: Int = Color.TRANSPARENT
) : Drawable() {

    /**
     * Leading spaces are skipped. Blank text gives an empty string, so only the circle is drawn.
     * Upper-casing uses the default locale.
     */
    private val letter = text.trim().take(1).uppercase(Locale.getDefault())

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        canvas.drawColor(backgroundColor)
        // Bounds of 200 by 120 give a radius of 60, so the circle touches the shorter sides and
        // the letter is 60 px tall.
        val radius = minOf(bounds.width(), bounds.height()) / 2f
        val cx = bounds.exactCenterX()
        val cy = bounds.exactCenterY()
        canvas.drawCircle(cx, cy, radius, circlePaint)
        textPaint.textSize = radius
        // The baseline is moved down by half the text height so the letter sits in the middle.
        canvas.drawText(letter, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
    }

    override fun setAlpha(alpha: Int) {
        circlePaint.alpha = alpha
        textPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        circlePaint.colorFilter = colorFilter
        textPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * TRANSLUCENT is reported whatever the colours are, so the system never assumes this drawable
     * hides what lies behind it.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
