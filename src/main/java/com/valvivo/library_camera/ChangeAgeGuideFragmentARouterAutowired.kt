/*
 * Injects the is_try argument into ChangeAgeGuideFragment when ARouter calls inject with that
 * fragment.
 */
package com.valvivo.library_camera

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter 按类名查找此注入器
class `ChangeAgeGuideFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ChangeAgeGuideFragment
        // arguments!! throws when the fragment has no arguments; a missing key reads as false.
        substitute.is_try = substitute.arguments!!.getBoolean("is_try")
    }
}
