/*
 * Copies a TakePhotoPictureFragment's navigation arguments from its arguments Bundle into its
 * fields when ARouter calls inject, reading "dressInfo", "position", "imagePath" and "type" in
 * that order.
 */
package com.jl.module_camera.funnypic.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.valvivo.library_camera.core.data.DressInfo

class `TakePhotoPictureFragment$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as TakePhotoPictureFragment?
        
        // 从 arguments 中注入参数，缺失的对象参数保持不变
        target!!.arguments!!.getParcelable<DressInfo>("dressInfo")?.let { target.dressInfo = it }
        
        // Bundle.getInt returns 0 for an absent key, so a missing "position" replaces the field's
        // -1 default with 0; "type" likewise loses its default of 1.
        target!!.position = target.arguments!!.getInt("position")
        
        target!!.arguments!!.getString("imagePath")?.let { target.imagePath = it }
        
        target!!.type = target.arguments!!.getInt("type")
    }
}
