/*
 * Copies the formTask and source ints from the fragment's arguments Bundle into its matching
 * fields when ARouter injects it.
 */
package com.valvivo.library_camera.mine

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the route arguments into [PhoneLoginFragment].
 */
class `PhoneLoginFragment$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(`object`: Any?) {
    serializationService = 
        ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = `object` as PhoneLoginFragment
    // The arguments must be set; a missing key reads as 0, which selects the default path.
    substitute.formTask = substitute.arguments!!.getInt("formTask")
    substitute.source = substitute.arguments!!.getInt("source")
  }
}
