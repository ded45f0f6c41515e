/*
 * setColor gives the whole text one colour. It then turns the first occurrence of each key into a
 * link with its own colour and click action. LinkMovementMethod is what makes those spans receive
 * clicks.
 */
package component

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.android.sdk.guns.PrivacyPolicy

/** Text with two highlighted, clickable keys (by default the agreement links of the privacy dialog). */
class DiscolorationTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /**
     * The default actions go to PrivacyPolicy.callback and do nothing while it is null.
     */
    fun setColor(
        text: String,
        key1: String,
        key2: String,
        normalColor: Int,
        keyColor: Int = Color.parseColor("#FA4040"),
        onKey1: () -> Unit = { PrivacyPolicy.callback?.onClickUserAgreement() },
        onKey2: () -> Unit = { PrivacyPolicy.callback?.onClickPrivacyAgreement() }
    ) {
        val spannable = SpannableString(text)
        fun mark(key: String, click: () -> Unit) {
            val start = text.indexOf(key)
            // A key missing from text is skipped silently; a key that appears twice is marked only
            // the first time.
            if (start < 0) return
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = click()
                override fun updateDrawState(ds: TextPaint) {
                    // Only the colour is set and super is not called, so the underline that
                    // ClickableSpan draws by default is not drawn.
                    ds.color = keyColor
                }
            }, start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        mark(key1, onKey1)
        mark(key2, onKey2)
        setTextColor(normalColor)
        movementMethod = LinkMovementMethod.getInstance()
        this.text = spannable
    }
}
