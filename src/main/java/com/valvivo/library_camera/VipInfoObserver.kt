/*
 * Watches for VipInfoBean results and, for each non-null bean, either starts a payment or shows
 * the bean's message. A VipInfoPayCallback that keeps this observer handles the payment result.
 */
package com.valvivo.library_camera

import androidx.lifecycle.Observer

import com.valvivo.library_camera.core.data.VipInfoBean
import com.ys.pay.PayUtils
import com.zm.common.utils.ToastUtils

class VipInfoObserver(val vipPageFragment: VipPageFragment) : Observer<VipInfoBean?> {
    override fun onChanged(bean: VipInfoBean?) {
        bean?.let {
            // Only status 0 starts a payment, using the bean's sign and the fragment's activity.
            // Every other status only toasts msg. A null bean does nothing.
            if (bean.status == 0) {
                PayUtils.pay(
                    bean.sign,
                    vipPageFragment.requireActivity(),
                    VipInfoPayCallback(this, bean)
                )
            } else {
                ToastUtils.toast(bean.msg)
            }
        }
    }
}
