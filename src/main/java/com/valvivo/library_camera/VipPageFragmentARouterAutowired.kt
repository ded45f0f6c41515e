/*
 * Reads the int "source" from a VipPageFragment's arguments and writes it into that fragment's
 * source field.
 */
package com.valvivo.library_camera

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter resolves this class by name ("<target>$$ARouter$$Autowired")
class `VipPageFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast fails for anything that is not a VipPageFragment.
        val substitute = `object` as VipPageFragment
        // A null arguments bundle throws here. A missing "source" key gives 0, the default of
        // Bundle.getInt.
        substitute.source = substitute.arguments!!.getInt("source")
    }
}
