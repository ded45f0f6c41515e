/*
 * Stacks a background ImageView, the role views and a foreground ImageView in one FrameLayout;
 * roles go in just under the foreground, so it covers them. Each role is inflated from
 * layout_role_controller and sized to fit. It is wired to be dragged, rotated about its centre,
 * scaled, flipped or removed. select leaves the handles visible on at most one role. makeBitmap
 * hides all handles, draws the view scaled, then restores the selection.
 */
package com.sdks.layeredimageview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.minevan.sdks.liblayeredimageview.R
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * Background picture, movable roles (cut-out people with close/flip/rotate/scale handles) and a
 * foreground picture on top, in that order; makeBitmap renders them without the handles.
 */
@SuppressLint("ClickableViewAccessibility")
class LayeredImageViewContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val bgView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val fgView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val roles = ArrayList<View>()
    private var selected: View? = null

    init {
        addView(bgView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(fgView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // A tap on empty space clears the selection; touches on a role never reach this listener,
        // because the role's own listener consumes them.
        setOnClickListener { select(null) }
    }

    fun setBackgroundBitmap(bitmap: Bitmap?) = bgView.setImageBitmap(bitmap)

    fun setForegroundBitmap(bitmap: Bitmap?) = fgView.setImageBitmap(bitmap)

    fun getRoles(): List<View> = roles

    fun addRole(bitmap: Bitmap, select: Boolean) {
        val role = LayoutInflater.from(context).inflate(R.layout.layout_role_controller, this, false)
        val photo = role.findViewById<ImageView>(R.id.role_photo_container)
        // The longest side is capped at two thirds of the container's shorter side and is never
        // enlarged. A 1080x1920 container gives a cap of 720, so a 1440x960 bitmap gets k 0.5 and
        // shows at 720x480. Before layout a size of 600 is assumed, which gives a cap of 400.
        val max = (if (width > 0) minOf(width, height) else 600) * 2 / 3f
        val k = minOf(1f, max / maxOf(bitmap.width, bitmap.height))
        val w = (bitmap.width * k).toInt()
        val h = (bitmap.height * k).toInt()
        photo.layoutParams.width = w
        photo.layoutParams.height = h
        intArrayOf(R.id.border_top, R.id.border_bottom).forEach { role.findViewById<View>(it).layoutParams.width = w }
        intArrayOf(R.id.border_left, R.id.border_right).forEach { role.findViewById<View>(it).layoutParams.height = h }
        photo.setImageBitmap(bitmap)
        addView(role, indexOfChild(fgView), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        roles.add(role)
        var lastX = 0f
        var lastY = 0f
        // Raw screen coordinates ignore the role's own rotation and scale. lastX and lastY are
        // updated on every event, including DOWN, so the first move is measured from the
        // touch-down point.
        role.setOnTouchListener { v, e ->
            if (e.actionMasked == MotionEvent.ACTION_DOWN) select(v)
            else if (e.actionMasked == MotionEvent.ACTION_MOVE) {
                v.translationX += e.rawX - lastX
                v.translationY += e.rawY - lastY
            }
            lastX = e.rawX
            lastY = e.rawY
            true
        }
        role.findViewById<View>(R.id.role_op_close).setOnClickListener {
            removeView(role)
            roles.remove(role)
        }
        role.findViewById<View>(R.id.role_op_flip).setOnClickListener { photo.scaleX = -photo.scaleX }
        var start = 0f
        var startValue = 0f
        role.findViewById<View>(R.id.role_op_rotation).setOnTouchListener { _, e ->
            val (dx, dy) = fromCenter(role, e)
            val angle = Math.toDegrees(atan2(dy, dx).toDouble()).toFloat()
            // Storing the offset on DOWN keeps the role from jumping: with rotation 30 and the
            // finger at 90 degrees, start becomes 60, and dragging the finger to 120 degrees sets
            // rotation to 60.
            if (e.actionMasked == MotionEvent.ACTION_DOWN) start = angle - role.rotation else role.rotation = angle - start
            true
        }
        role.findViewById<View>(R.id.role_op_scale).setOnTouchListener { _, e ->
            val (dx, dy) = fromCenter(role, e)
            val d = maxOf(1f, hypot(dx, dy))
            if (e.actionMasked == MotionEvent.ACTION_DOWN) { start = d; startValue = role.scaleX } else {
                // Scale follows the ratio of the finger's distance from the centre: with start
                // 100, startValue 1 and distance 150 the scale is 1.5. It is clamped to 0.2..5,
                // and scaleY copies scaleX to keep the aspect ratio. The floor of 1 on d keeps
                // start from being 0.
                role.scaleX = (startValue * d / start).coerceIn(0.2f, 5f)
                role.scaleY = role.scaleX
            }
            true
        }
        select(if (select) role else selected)
    }

    private fun fromCenter(role: View, e: MotionEvent): Pair<Float, Float> {
        val loc = IntArray(2)
        getLocationOnScreen(loc)
        // role.x already includes the drag translation, and rotation and scale use the default
        // centre pivot, so this centre stays in place while the handles are used.
        return Pair(e.rawX - loc[0] - role.x - role.width / 2f, e.rawY - loc[1] - role.y - role.height / 2f)
    }

    private fun select(role: View?) {
        selected = role
        roles.forEach { showHandles(it, it == role) }
    }

    private fun showHandles(role: View, show: Boolean) {
        val v = if (show) View.VISIBLE else View.INVISIBLE
        for (id in intArrayOf(R.id.border_top, R.id.border_bottom, R.id.border_left, R.id.border_right,
            R.id.role_op_close, R.id.role_op_flip, R.id.role_op_rotation, R.id.role_op_scale)) role.findViewById<View>(id).visibility = v
    }

    /** The layers as one picture, scaled by [scale], without the handles. */
    fun makeBitmap(scale: Float): Bitmap {
        // Each side is at least 1 px, because createBitmap rejects a size of zero; a width of 1080
        // at scale 0.5 gives 540.
        val bitmap = Bitmap.createBitmap(maxOf(1, (width * scale).toInt()), maxOf(1, (height * scale).toInt()), Bitmap.Config.ARGB_8888)
        roles.forEach { showHandles(it, false) }
        val canvas = Canvas(bitmap)
        canvas.scale(scale, scale)
        draw(canvas)
        select(selected)
        return bitmap
    }
}
