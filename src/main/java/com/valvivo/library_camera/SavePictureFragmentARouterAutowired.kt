/*
 * Fills a SavePictureFragment's fileName and pageSource from its arguments bundle when ARouter
 * injects it; the target must be that fragment with arguments set.
 */
package com.valvivo.library_camera

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SavePictureFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    public override fun inject(target: Any?) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SavePictureFragment
        substitute.fileName = substitute.arguments!!.getString("fileName")
        // A missing pageSource reads as 0, which replaces the -1 default and matches no reporting
        // branch.
        substitute.pageSource = substitute.arguments!!.getInt("pageSource")
    }
}
