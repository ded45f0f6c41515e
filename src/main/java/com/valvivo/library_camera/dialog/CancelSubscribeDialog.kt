/*
 * Either confirms cancelling a VIP subscription or explains that there is none, depending on the
 * status the caller reports. Callers must call setSubscribeStatus, setId and setSource before
 * show(), because initView reads these values once, in onCreate, to pick the texts and buttons.
 * Confirming calls PayViewModel.cancelVip with the sign id. The view model's cancelRenewLiveData
 * result is observed with the fragment as lifecycle owner. Each result sends a success or failure
 * report tagged with the source and then dismisses the dialog.
 */
package com.valvivo.library_camera.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.valvivo.library_camera.R
import com.valvivo.library_camera.mine.viewmodule.PayViewModel
import com.zm.common.utils.ScreenUtils

import datareport.BigDataReportV2Help

class CancelSubscribeDialog(
    var fragment: Fragment,
    context: Activity
) : Dialog(context) {
    /**
     * Scoped to the fragment, so the dialog shares the fragment's PayViewModel instance and its
     * cancelRenewLiveData.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(fragment).get(PayViewModel::class.java)
    }
    var isSubscribe = false
    var paymentSignId = 0

    var mSource = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cancel_subscribe)
        initView()
    }

    fun setSubscribeStatus(isSub: Boolean) {
        this.isSubscribe = isSub
    }

    fun setId(id: Int) {
        paymentSignId = id
    }

    fun setSource(source: Int) {
        mSource = source
    }

    private fun initView() {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<TextView>(R.id.btn_i_know).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_title).text = if (isSubscribe) "取消订阅" else "当前没有订阅"
        findViewById<TextView>(R.id.tv_desc).text = if (isSubscribe) {
            "尊敬的用户，确认取消VIP订阅服务吗？取消后不再自动续费。"
        } else {
            "尊敬的用户，您目前未订阅VIP会员，无需取消订阅。"
        }

        findViewById<LinearLayout>(R.id.ll_two_btn).visibility =
            if (isSubscribe) View.VISIBLE else View.GONE
        val attributes = window?.attributes
        attributes?.width = (ScreenUtils.getScreenWidth() * 0.9).toInt()
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes?.gravity = Gravity.CENTER
        window?.attributes = attributes
        // With nothing to cancel, only the single dismiss button shows. Otherwise the two-button
        // row (btn_close, btn_sure) replaces it, repeating the ll_two_btn choice made above.
        if (isSubscribe) {
            findViewById<TextView>(R.id.btn_i_know).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_two_btn).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.btn_i_know).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_two_btn).visibility = View.GONE
        }
        findViewById<TextView>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
        // Clears the old result first. LiveData hands its last value to each new observer, so a
        // stale result would otherwise report and dismiss the dialog at once. The observer skips
        // this null through its early return.
        viewModel.cancelRenewLiveData.value = null
        viewModel.cancelRenewLiveData.observe(fragment, Observer {
            // A non-null true means the cancellation succeeded; false means it failed. Both cases
            // close the dialog.
            if (it ?: return@Observer) {
                BigDataReportV2Help.reportWMi("cc_s", mSource.toString())
            } else {
                BigDataReportV2Help.reportWMi("cc_f", mSource.toString())
            }
            dismiss()
        })
        findViewById<TextView>(R.id.btn_sure).setOnClickListener {
            viewModel.cancelVip(paymentSignId)
        }
    }

}
