/*
 * Copies the url and title intent extras into a SecretsActivity during ARouter injection; an
 * absent extra becomes null and replaces the empty-string default.
 */
package com.valvivo.library_camera

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SecretsActivity$$ARouter$$Autowired`:ISyringe{
    private var serializationService:SerializationService? = null

    public override fun inject(target: Any?) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SecretsActivity
        substitute.url = substitute.intent.getStringExtra("url")
        substitute.title = substitute.intent.getStringExtra("title")
    }
}
