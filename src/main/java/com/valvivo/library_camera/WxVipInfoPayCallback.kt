/*
 * Handles the result of a payWX payment started by WxVipInfoObserver and works on its
 * VipPageFragment in the same steps as VipInfoPayCallback. Code 0 reports success, sets the VIP
 * flag and pushes true to vipState. It then shows the success dialog, clears the detainment
 * dialogs and goes back. Any other code reports and logs the failure and shows a fixed toast.
 */
package com.valvivo.library_camera

import com.google.gson.Gson
import com.valvivo.library_camera.core.data.WXVipInfoBean
import com.valvivo.library_camera.dialog.PaySuccessDialog
import com.ys.pay.callback.PayCallback
import com.zm.common.utils.ToastUtils

import configs.Constants

import datareport.BigDataReportV2Help

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WxVipInfoPayCallback(
    private val wxVipInfoObserver: WxVipInfoObserver,
    private val bean: WXVipInfoBean
) : PayCallback {
    override fun onResult(code: Int, resultStatus: String, message: String, memo: String) {
        if (code == 0) {
            // The third argument is "2" here, where VipInfoPayCallback passes "1".
            BigDataReportV2Help.reportWIndex("p_s",wxVipInfoObserver.vipPageFragment.source.toString(),"2","","","",wxVipInfoObserver.vipPageFragment.mPaySource.toString())
            Constants.setVip(true)
            WonderFulFragment.refreshContactLayout(true)
            wxVipInfoObserver.vipPageFragment.vipViewModel.vipState.postValue(true)
            // The UI steps run on the main dispatcher, while postValue above can be called from
            // any thread.
            GlobalScope.launch(Dispatchers.Main) {
                wxVipInfoObserver.vipPageFragment.paySuccessDialog =
                    PaySuccessDialog(wxVipInfoObserver.vipPageFragment.requireActivity())
                // setWXData is used here, where the other callback uses setData.
                wxVipInfoObserver.vipPageFragment.paySuccessDialog.setWXData(bean)
                wxVipInfoObserver.vipPageFragment.paySuccessDialog.show()
                // The dialog is dismissed and its field set to null only when it is still added.
                wxVipInfoObserver.vipPageFragment.detainmentDialog?.let {
                    if (it.isAdded) {
                        it.dismiss()
                        wxVipInfoObserver.vipPageFragment.detainmentDialog = null
                    }
                }
                // A dialog that exists but is not showing is left as it is and keeps its
                // reference.
                wxVipInfoObserver.vipPageFragment.detainmentDialog2?.let {
                    if (it.isShowing) {
                        it.dismiss()
                        wxVipInfoObserver.vipPageFragment.detainmentDialog2 = null
                    }
                }
                wxVipInfoObserver.vipPageFragment.router.back()
            }
        } else {
            // Unlike the other failure path, memo is not reported and an empty string is sent in
            // its place.
            BigDataReportV2Help.reportWIndex("p_f",wxVipInfoObserver.vipPageFragment.source.toString(),"2",resultStatus,message,"",wxVipInfoObserver.vipPageFragment.mPaySource.toString())

            // The bean's JSON is logged in the position where the other callback logs sign, and
            // memo is left out of the message.
            wxVipInfoObserver.vipPageFragment.viewModel.payLog(
                Gson().toJson(bean),
                resultStatus,
                message
            )
            ToastUtils.toast("支付失败")
        }
    }

}
