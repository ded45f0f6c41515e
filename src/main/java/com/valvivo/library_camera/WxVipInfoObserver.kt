/*
 * Watches for WXVipInfoBean results and, for each non-null bean, either starts a payWX payment or
 * shows the bean's message. A WxVipInfoPayCallback handles the payment result.
 */
package com.valvivo.library_camera

import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.valvivo.library_camera.core.data.WXVipInfoBean
import com.ys.pay.PayUtils
import com.zm.common.utils.ToastUtils

class WxVipInfoObserver(val vipPageFragment: VipPageFragment) : Observer<WXVipInfoBean?> {
    override fun onChanged(bean: WXVipInfoBean?) {
        bean?.let {
            // Only status 0 pays, passing the whole bean serialized by Gson as JSON. Any other
            // status toasts msg. A null bean is ignored.
            if (bean.status == 0) {
                PayUtils.payWX(
                    Gson().toJson(bean),
                    WxVipInfoPayCallback(this, bean)
                )
            } else {
                ToastUtils.toast(bean.msg)
            }
        }
    }
}
