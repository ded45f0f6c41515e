/*
 * ARouter injector: inject copies each argument into the matching field of the target
 * SaveShareFragment. For any absent key the field keeps its current value, because strings and
 * parcelables are copied only when present and ints default to the field itself.
 */
package com.valvivo.library_camera.funnypicture.fragment

import com.alibaba.android.arouter.facade.template.ISyringe
import com.valvivo.library_camera.core.data.DressInfo

// Injector for SaveShareFragment's @Autowired fields, found by ARouter under this class name
class `SaveShareFragment$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as SaveShareFragment
        // The fragment must have an arguments bundle, or this throws.
        val args = substitute.arguments!!
        args.getString("video_url")?.let { substitute.video_url = it }
        substitute.videoHeight = args.getInt("videoHeight", substitute.videoHeight)
        substitute.videoWidth = args.getInt("videoWidth", substitute.videoWidth)
        args.getParcelable<DressInfo>("dressInfo")?.let { substitute.dressInfo = it }
        substitute.position = args.getInt("position", substitute.position)
        substitute.module = args.getInt("module", substitute.module)
    }
}
