/*
 * Copies the fragment's arguments into its @JvmField properties: the serialized DressInfo list,
 * the position and the type, and photoImgPath only when that argument exists.
 */
package com.valvivo.library_camera.funnypicture.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.valvivo.library_camera.core.data.DressInfo

// ARouter finds this injector by the name "<target class>$$ARouter$$Autowired"
class `ChangeClothingFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ChangeClothingFragment
        substitute.data = substitute.arguments?.getSerializable("data") as ArrayList<DressInfo>
        // getInt returns 0 for a missing key, so the !! throws only when the arguments bundle
        // itself is null.
        substitute.position = substitute.arguments?.getInt("position")!!
        substitute.type = substitute.arguments?.getInt("type")!!
        substitute.arguments?.getString("photoImgPath")?.let { substitute.photoImgPath = it }
    }

}
