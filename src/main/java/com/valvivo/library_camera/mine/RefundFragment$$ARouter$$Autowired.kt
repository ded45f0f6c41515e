/*
 * Copies a RefundFragment's arguments into its fields: inject casts the target, then reads order
 * and money as strings and orderId as an int.
 */
package com.valvivo.library_camera.mine

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RefundFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val target = `object` as RefundFragment
        // The !! throws if the fragment has no arguments bundle; a missing orderId key reads as 0,
        // not -1.
        target.order = target.arguments!!.getString("order")
        target.money = target.arguments!!.getString("money")
        target.orderId = target.arguments!!.getInt("orderId")
    }
}
