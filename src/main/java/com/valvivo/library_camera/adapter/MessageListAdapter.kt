/*
 * Binds message rows: the title and timestamp are shown as plain text, and the HTML body is parsed
 * and made tappable. Each link span in the body is replaced by a MyURLSpan, so a tap pushes an
 * in-app route instead of running the default URLSpan click.
 */
package com.valvivo.library_camera.adapter

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvivo.library_camera.R
import com.valvivo.library_camera.core.data.MessageInfo
import com.zm.common.router.KueRouter

import configs.H5

class MessageListAdapter: BaseQuickAdapter<MessageInfo, BaseViewHolder>(R.layout.item_message) {

    override fun convert(holder: BaseViewHolder, item: MessageInfo) {
        holder.getView<TextView>(R.id.title).text = item.message_title
        holder.getView<TextView>(R.id.time).text = item.created_at
        val textView =  holder.getView<TextView>(R.id.content)
        val content = item.message_content

        textView.text = Html.fromHtml(content)

        // LinkMovementMethod is what passes taps on to ClickableSpans; without it
        // MyURLSpan.onClick would never run.
        textView.movementMethod = LinkMovementMethod.getInstance()

        // The text is read back from the view, and the Spannable check picks the path, since only
        // a Spannable can be searched for URLSpan positions.
        val text = textView.text
        if (text is Spannable) {
            val end = text.length
            val urlSpans = text.getSpans(0, end, URLSpan::class.java)
            val style = SpannableStringBuilder(text)
            // clearSpans strips every span from the copy, so bold, colour and other HTML styling
            // are lost and only the rebuilt links remain; e.g. "<a href='x'>Renew</a> now" shows
            // "Renew now", and its URLSpan over 0..5 becomes a MyURLSpan over 0..5.
            style.clearSpans()
            //循环，获取URLSpan，然后依照它们来设置我们自己的Span
            for (span in urlSpans) {
                val url = span.url
                val myURLSpan = MyURLSpan(url, context)
                // Offsets are read from text because style has no spans left; they line up since
                // both hold the same characters.
                style.setSpan(myURLSpan, text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }

            textView.text = style
        }
        else {
            // This branch shows the raw message_content string, with any HTML tags visible as
            // text.
            textView.text = content
        }
    }

    class MyURLSpan(var mUrl: String, var mContext: Context): ClickableSpan() {
        override fun onClick(widget: View) {
            // Every link, whatever its href, pushes /qmdr_mine/secret with H5.AUTO_RENEWAL as the
            // url parameter.
            KueRouter.push("/qmdr_mine/secret", mapOf("url" to H5.AUTO_RENEWAL))
        }
    }
}
