/*
 * Handles the result of a payment started by VipInfoObserver and reads or changes its
 * VipPageFragment's state through that observer. Code 0 reports success, sets the global VIP flag
 * and pushes true into vipState. It then shows a PaySuccessDialog, closes any detainment dialogs
 * and navigates back. Any other code reports the failure with resultStatus, message and memo,
 * sends them to payLog and shows a fixed toast.
 */
package com.valvivo.library_camera

import com.valvivo.library_camera.core.data.VipInfoBean
import com.valvivo.library_camera.dialog.PaySuccessDialog
import com.ys.pay.callback.PayCallback
import com.zm.common.utils.ToastUtils

import configs.Constants

import datareport.BigDataReportV2Help

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VipInfoPayCallback(
    private val vipInfoObserver: VipInfoObserver,
    private val bean: VipInfoBean
) : PayCallback {
    override fun onResult(code: Int, resultStatus: String, message: String, memo: String) {
        if (code == 0) {
            // The third argument is "1" here, while the payWX callback passes "2" in the same
            // position.
            BigDataReportV2Help.reportWIndex("p_s",vipInfoObserver.vipPageFragment.source.toString(),"1","","","",vipInfoObserver.vipPageFragment.mPaySource.toString())
            Constants.setVip(true)
            WonderFulFragment.refreshContactLayout(true)
            vipInfoObserver.vipPageFragment.vipViewModel.vipState.postValue(true)
            // The dialog and navigation steps are moved to Dispatchers.Main, so they run on the
            // main thread whichever thread calls onResult. vipState uses postValue for the same
            // reason.
            GlobalScope.launch(Dispatchers.Main) {
                vipInfoObserver.vipPageFragment.paySuccessDialog = PaySuccessDialog(vipInfoObserver.vipPageFragment.requireActivity())
                vipInfoObserver.vipPageFragment.paySuccessDialog.setData(bean)
                vipInfoObserver.vipPageFragment.paySuccessDialog.show()
                // A dialog is dismissed and its field cleared only if it is still added. One that
                // exists but is not added keeps its reference.
                vipInfoObserver.vipPageFragment.detainmentDialog?.let {
                    if (it.isAdded) {
                        it.dismiss()
                        vipInfoObserver.vipPageFragment.detainmentDialog = null
                    }
                }
                vipInfoObserver.vipPageFragment.detainmentDialog2?.let {
                    if (it.isShowing) {
                        it.dismiss()
                        vipInfoObserver.vipPageFragment.detainmentDialog2 = null
                    }
                }
                vipInfoObserver.vipPageFragment.router.back()
            }
        } else {
            BigDataReportV2Help.reportWIndex("p_f",vipInfoObserver.vipPageFragment.source.toString(),"1",resultStatus,message,memo,vipInfoObserver.vipPageFragment.mPaySource.toString())

            // The sign is logged together with message and memo, joined by a comma into one
            // string.
            vipInfoObserver.vipPageFragment.viewModel.payLog(bean.sign, resultStatus, "$message,$memo")
            ToastUtils.toast("支付失败")
        }
    }

}
