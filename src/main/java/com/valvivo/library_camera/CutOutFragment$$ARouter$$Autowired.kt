/*
 * Copies a CutOutFragment's route arguments into its fields when ARouter injects it: the
 * serialized "templateInfo", the "imgLocalPath" string (empty when absent) and the "pageSource"
 * int.
 */
package com.valvivo.library_camera

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.valvivo.library_camera.core.data.template.TemplateInfo

class `CutOutFragment$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  override fun inject(target: Any) {
    serializationService =
      ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute: CutOutFragment = target as CutOutFragment
    substitute.templateInfo =
      substitute.arguments!!
        .getSerializable("templateInfo") as TemplateInfo?
    substitute.imgLocalPath = substitute.arguments!!.getString("imgLocalPath") ?: ""
    // Bundle.getInt returns 0 for a missing key, so pageSource becomes 0 instead of keeping -1.
    substitute.pageSource = substitute.arguments?.getInt("pageSource")!!
  }
}
