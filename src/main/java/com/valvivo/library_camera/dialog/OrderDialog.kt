/*
 * Full-width sheet anchored to the bottom of the screen, used to confirm a membership purchase.
 * The caller passes the combo list through setData and the payment parameters through setData2.
 * Both must be set before the first show, because onCreate reads them once to build the labels. On
 * creation it reports an impression, fills the price and charge-date text, and loads the
 * auto-renewal page into a WebView. Confirming dismisses the sheet and passes the stored ids and
 * flag to the owning fragment's pay.
 */
package com.valvivo.library_camera.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.valvivo.library_camera.R
import com.valvivo.library_camera.VipPageFragment
import com.valvivo.library_camera.core.data.CombosBean
import com.zm.common.utils.ScreenUtils
import configs.H5
import datareport.BigDataReportV2Help
import utils.DateUtils

class OrderDialog(private val mFragment: VipPageFragment,context: Activity) : Dialog(context) {

    var mData:List<CombosBean>? = null
    /**
     * Yields this dialog only while it is on screen, otherwise null.
     */
    val dialog: Dialog? get() = if (isShowing) this else null
    var boo = false
    var signId = 0
    var mId = 0
    var mSource = 0
    /**
     * A null list is ignored, so any earlier list stays in place.
     */
    fun setData(data: List<CombosBean>?) {
        if (data != null) {
            mData = data
        }
    }

    /**
     * These values are only stored here. They are read when the confirm button is tapped, and
     * mSource is also read when the dialog is created.
     */
    fun setData2(mId: Int, b: Boolean, sign_goods_id: Int, source: Int) {
        this.mId = mId
        boo = b
        signId = sign_goods_id
        mSource = source
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_order)
        initView()
        // The impression uses mSource, so if setData2 has not run before the first show, the
        // report carries 0.
        BigDataReportV2Help.reportWIndex("ctr_s",mSource.toString())
    }

    private fun initView() {
        val iv_close=findViewById<ImageView>(R.id.iv_close)
        iv_close.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                BigDataReportV2Help.reportWIndex("ctr_clc",mSource.toString())
                dismiss()
            }
        })

        //控制dialog大小为全屏
        val window= window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val attributes=window?.attributes
        attributes?.width = ScreenUtils.screenWidth * 1
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes?.gravity = Gravity.BOTTOM
        window?.attributes = attributes
        if (mData != null) {
            val currentTimeMillis = System.currentTimeMillis()
            val currentDay = DateUtils.currentDay
            // This is five days ahead: 24*60*60*1000*5 = 432,000,000 ms, which still fits in Int
            // before it is added to the Long current time.
            val trialTime = currentTimeMillis + 24 * 60 * 60 * 1000 * 5
            val time = findViewById<TextView>(R.id.time)
            time.text = currentDay + "：" + mData!![0].real_price + "元开启" + mData!![0].name
            val endTime = findViewById<TextView>(R.id.end_time)
            endTime.text = "预计扣款" + DateUtils.getTime2(trialTime) + "："
            var payment: String? = ""
            // If several combos match the annual-plan name, the last one wins. If none matches,
            // payment stays empty and the money label shows nothing.
            for (combosBean in mData!!) {
                if (combosBean.name == "年度会员") {
                    payment = combosBean.real_price
                }
            }
            val money = findViewById<TextView>(R.id.money)
            money.text = payment
        }
        val contentView = findViewById<WebView>(R.id.contentView)
        contentView.loadUrl(H5.AUTO_RENEWAL)
        contentView.setWebViewClient(object : WebViewClient() {
            // Both overloads load every link in this same WebView and return true, so the link is
            // not handed to another app. This String overload serves older API levels.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url)
                return true
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (view != null) {
                    view.loadUrl(request?.url?.toString())
                }
                return true
            }
        })

        val btnPayVip = findViewById<TextView>(R.id.btn_pay_vip)
        btnPayVip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                BigDataReportV2Help.reportWIndex("ctr_agr",mSource.toString())
                dismiss()
                mFragment.pay(
                    mId,
                    boo,
                    signId
                )
            }
        })
    }

}
