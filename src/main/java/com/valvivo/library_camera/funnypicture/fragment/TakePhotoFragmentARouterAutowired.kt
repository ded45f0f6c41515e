/*
 * Copies navigation arguments into a TakePhotoFragment: dressInfo and imagePath only when present,
 * position and type always, so a missing int becomes 0.
 */
package com.valvivo.library_camera.funnypicture.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.valvivo.library_camera.core.data.DressInfo

open class `TakePhotoFragment$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as TakePhotoFragment
    // arguments must be non-null, or the !! throws before any field is set.
    substitute.arguments!!.getParcelable<DressInfo>("dressInfo")?.let { substitute.dressInfo = it }
    substitute.position = substitute.arguments!!.getInt("position")
    substitute.arguments!!.getString("imagePath")?.let { substitute.imagePath = it }
    substitute.type = substitute.arguments!!.getInt("type")
  }
}
