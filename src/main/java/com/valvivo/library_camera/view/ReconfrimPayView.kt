/*
 * The overlay starts hidden and hides again on a tap on its background, on cancel or on confirm;
 * only confirm also runs the function passed to setOnConfirmFun. bind and show only store
 * payProType and source for other code to read.
 */
package com.valvivo.library_camera.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.valvivo.library_camera.R

/** Overlay asking to accept the membership agreement before paying; confirm runs the pay function. */
class ReconfrimPayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var onConfirm: (() -> Unit)? = null
    var payProType = 0
    var source = 0

    init {
        View.inflate(context, R.layout.view_reconfirm_pay, this)
        visibility = GONE
        // A tap on the overlay outside the two buttons dismisses it the same way cancel does.
        setOnClickListener { visibility = GONE }
        findViewById<View>(R.id.reconfirm_cancel).setOnClickListener { visibility = GONE }
        findViewById<View>(R.id.reconfirm_sure).setOnClickListener {
            // Hidden before the callback runs, so the callback can show the overlay again.
            visibility = GONE
            // Null until setOnConfirmFun is called; until then confirm only hides the view.
            onConfirm?.invoke()
        }
    }

    fun bind(payProType: Int, source: Int) {
        this.payProType = payProType
        this.source = source
    }

    fun setOnConfirmFun(f: () -> Unit) {
        onConfirm = f
    }

    /**
     * Unlike bind, this leaves source unchanged.
     */
    fun show(payProType: Int) {
        this.payProType = payProType
        visibility = VISIBLE
    }
}
