/*
 * Shows a refund request form for one order and posts it to the server. The order and money fields
 * are displayed when the fragment first becomes visible. A radio group updates a local reason
 * variable, which the submit handler captures. The handler validates name and phone, then posts
 * the form, and on success shows a dialog whose dismissal navigates back.
 */
package com.valvivo.library_camera.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvivo.library_camera.R
import com.valvivo.library_camera.dialog.ApplyDialog
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.utils.StringUtils
import com.zm.common.utils.ToastUtils
import configs.Constants
import configs.getErrorCode
import configs.getErrorMessage
import configs.http
import datareport.BigDataReportV2Help
import kotlinx.android.synthetic.main.fragment_refund.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import magic.oaid.MagicOAID

class RefundFragment : BaseFragment() {
    @JvmField
    var order: String? = ""      // 订单号
    @JvmField
    var money : String? = ""     // 金额
    @JvmField
    var orderId : Int = -1      // 订单Id

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
        = inflater.inflate(R.layout.fragment_refund, container, false)

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        toolbar.setNavigationOnClickListener {
            router.back()
        }
        order_txt.text = order
        money_txt.text = money

        // Starts with the first option's label, so submitting without touching the group sends
        // rd1's text as the reason.
        var type = rd1.text.toString()
        // Any checked id other than rd1 or rd2 picks rd3's label.
        group.setOnCheckedChangeListener { _, checkedId ->
            if(checkedId == R.id.rd1){
                type = rd1.text.toString()
            }else if (checkedId == R.id.rd2){
                type = rd2.text.toString()
            }else {
                type = rd3.text.toString()
            }
        }

        submit.setOnClickListener {

            // Checks stop at the first failure, so one tap shows at most one toast; the suggestion
            // field is never checked and may be sent empty.
            if(StringUtils.isEmpty(name.text)){
                ToastUtils.toast("请输入您的称呼")
                return@setOnClickListener
            }

            if(StringUtils.isEmpty(phone.text)){
                ToastUtils.toast("请输入您的手机号")
                return@setOnClickListener
            }
            if(!StringUtils.isMobile(phone.text.toString())){
                ToastUtils.toast("请检查您的手机号是否填写正确")
                return@setOnClickListener
            }

            // Reported before the request, so it counts every tap that passes validation, whether
            // or not the refund succeeds.
            BigDataReportV2Help.reportWTK("tk_c")
            Kue.kue.http.post {
                url = "xfxjcommonxfcame/xfxjorderxfcame/xfxjapply_refundxfcame"
                data = mapOf(
                    "udi" to Constants.UDI,
                    "oaid" to MagicOAID.get(context),
                    "order_id" to orderId,
                    "mobile" to phone.text.toString(),
                    "user_name" to name.text.toString(),
                    "refund_reason" to type,
                    "suggestion" to content.text.toString()
                )
                synch = false

                then {
                    try {
                        // A nonzero code shows the server's message and leaves the user on the
                        // form.
                        if(getErrorCode(it) != 0) {
                            ToastUtils.toast(getErrorMessage(it))
                        }else{
                            // Launched on the main dispatcher so the dialog is built on the UI
                            // thread, whichever thread runs this callback.
                            CoroutineScope(Dispatchers.Main).launch {
                                ApplyDialog(this@RefundFragment, requireActivity()).apply {
                                    show()
                                    // Navigation back happens only after the dialog is dismissed.
                                    setOnDismissListener {
                                        router.back()
                                    }
                                }
                            }
                        }
                    }catch (e : Exception){
                        // Exceptions here are only printed, so the user sees no message.
                        e.printStackTrace()
                    }
                }
            }
        }

    }


}
