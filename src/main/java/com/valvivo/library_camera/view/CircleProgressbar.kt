/*
 * Draws a progress ring: setProgress clamps the value and schedules a redraw, and onDraw paints a
 * faint full circle, the red arc over it and the number centred inside.
 */
package com.valvivo.library_camera.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Ring that fills clockwise with the progress (0..100) and shows it as a percentage. */
class CircleProgressbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private var progress = 0
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 8f }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textAlign = Paint.Align.CENTER; textSize = 32f }

    fun setProgress(progress: Int) {
        // Clamping makes 150 draw as 100 and -5 as 0.
        this.progress = progress.coerceIn(0, 100)
        // postInvalidate queues the redraw on the UI thread, so this may be called from another
        // thread.
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Subtracting the stroke width keeps the 8 px stroke inside the view: a 200x100 view gives
        // r = 50 - 8 = 42.
        val r = minOf(width, height) / 2f - ring.strokeWidth
        val cx = width / 2f
        val cy = height / 2f
        ring.color = Color.parseColor("#55FFFFFF")
        canvas.drawCircle(cx, cy, r, ring)
        ring.color = Color.parseColor("#FA4040")
        // The arc starts at -90 degrees (twelve o'clock) and sweeps 3.6 degrees per percent, so 25
        // sweeps 90 degrees.
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90f, progress * 3.6f, false, ring)
        // Shifting by half of ascent plus descent centres the text on cy instead of putting its
        // baseline there.
        canvas.drawText("$progress%", cx, cy - (text.ascent() + text.descent()) / 2, text)
    }
}
