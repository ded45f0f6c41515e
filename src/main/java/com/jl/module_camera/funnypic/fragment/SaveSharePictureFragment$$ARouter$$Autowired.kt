/*
 * Copies the fragment's arguments Bundle into its router-injected fields. The string and
 * parcelable keys are assigned only when present, and the two ints fall back to the field's
 * current value, so absent keys leave the defaults untouched.
 */
package com.jl.module_camera.funnypic.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.valvivo.library_camera.core.data.DressInfo

class `SaveSharePictureFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a SaveSharePictureFragment whose arguments are set; otherwise the
        // cast or the !! throws.
        val substitute = target as SaveSharePictureFragment
        // A missing value leaves the property uninitialized
        substitute.arguments!!.getString("video_url")?.let { substitute.video_url = it }
        substitute.arguments!!.getParcelable<DressInfo>("dressInfo")?.let { substitute.dressInfo = it }
        // A missing key keeps the field's -1 default.
        substitute.position = substitute.arguments!!.getInt("position", substitute.position)
        substitute.module = substitute.arguments!!.getInt("module", substitute.module)
    }

}
