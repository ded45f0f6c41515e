/*
 * Shows a guide screen whose button opens a single-image gallery picker and, once a photo is
 * picked, replaces itself with the "/qmdr_mine/change_age" route, passing the compressed image
 * path, a type code and is_try. A tap goes through addPic, which opens the picker when both
 * storage permissions are held, or else asks for them or shows a settings dialog. Granted
 * permission opens the same picker from onRequestPermissionsResult. currentRequestCode is written
 * just before the picker opens and read by MyResultCallback to pick the type, while isEnterSetting
 * decides whether a later denial asks again or points to system settings.
 */
package com.valvivo.library_camera

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.dialog.PictureCustomDialog
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.permissions.PermissionChecker
import com.valvivo.library_camera.tools.GlideEngine
import com.zm.common.BaseFragment
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ToastUtils
import datareport.BigDataReportV2Help

class ChangeAgeGuideFragment: BaseFragment(){
    // 由 ChangeAgeGuideFragment$$ARouter$$Autowired 从 arguments 注入
    @JvmField
    var is_try = false
    //请求选取老照片
    val GET_OLD=1
    //请求选取中年照片
    val GET_YOUNG=2

    /**
     * Set to true after any permission response, granted or not, so afterwards addPic without
     * permission shows the settings dialog instead of asking again.
     */
    var isEnterSetting = false //记录是否已请求过权限
    private var mSelectImgPath = ""
    /**
     * Stays -1 until a picker is opened; the result callback routes only when it equals GET_OLD or
     * GET_YOUNG, so -1 leads nowhere.
     */
    private var currentRequestCode=-1

    var mCutOutEntrance = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.age_guide_fragment,container,false)
    }

    /**
     * Views are wired here, on first visibility, not in onCreateView, so listeners are attached
     * once.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        BigDataReportV2Help.reportMDJIN("s")
        initView()
        initListener()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    private fun initListener(){
        // view!! throws if this runs before onCreateView has returned a view.
        view!!.findViewById<RelativeLayout>(R.id.make).setOnClickListener {
            BigDataReportV2Help.reportMDJIN("c")
            //添加图片
            addPic(GET_OLD)
        }
    }

    private fun initView(){
        LogUtils.tag("initView").d(
            "******InitView",
        )
        view!!.findViewById<ImageView>(R.id.back_icon).setOnClickListener {
            router.back()
        }
    }

    /**
     * The same requestCode is the picker's result code and the permission request code, so
     * onRequestPermissionsResult gets it back and can reopen the picker for that type.
     */
    private fun addPic(requestCode: Int) {
        // 进入相册
        //检查存储读写权限
        if (PermissionChecker.checkSelfPermission(
                requireActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            &&
            PermissionChecker.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            // Must be set before the picker opens, because the callback reads this field rather
            // than its own code.
            currentRequestCode=requestCode
            BigDataReportV2Help.reportOneEvent("md_pic","s")
            // SINGLE mode with compression on means the result holds at most one item with a
            // compressPath, which the callback forwards.
            PictureSelector.create(this)
                .openGallery(
                    PictureMimeType.ofImage()
                )
                .imageEngine(GlideEngine.createGlideEngine())// 外部图片加载引擎，必传项
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(false)
                .isCompress(true)
                .isWeChatStyle(true)
                .forResult(requestCode, MyResultCallback(requestCode))
        } else {
            if (isEnterSetting) {  //已请求过权限则引导去设置界面
                showPermissionsDialog(getString(com.luck.picture.lib.R.string.picture_jurisdiction))
            } else {
                getPermissions(requestCode)
            }
        }
    }

    /**
     * 弹出权限
     */
    protected fun showPermissionsDialog(errorMsg: String?) {
        // A finishing activity cannot show a dialog, so nothing is shown.
        if (requireActivity().isFinishing) {
            return
        }
        val dialog  = PictureCustomDialog(context, R.layout.picture_wind_base_dialog)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val btn_cancel = dialog.findViewById<Button>(R.id.btn_cancel)
        val btn_commit = dialog.findViewById<Button>(R.id.btn_commit)
        btn_commit.setText(getString(R.string.picture_go_setting))
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val tv_content = dialog.findViewById<TextView>(R.id.tv_content)
        tvTitle.setText(getString(R.string.picture_prompt))
        tv_content.setText(errorMsg)
        btn_cancel.setOnClickListener { v: View? ->
            if (!requireActivity().isFinishing) {
                dialog.dismiss()
            }
        }
        btn_commit.setOnClickListener { v: View? ->
            if (!requireActivity().isFinishing) {
                dialog.dismiss()
            }
            // Settings open even when the dismiss was skipped for a finishing activity.
            PermissionChecker.launchAppDetailsSettings(context)
        }
        dialog.show()
    }

    /**
     * 请求权限
     *
     * @param requestCode
     */
    fun getPermissions(requestCode: Int) {
         // WRITE is listed first, so grantResults[0] in onRequestPermissionsResult is the write
         // result; the read result is not checked.
         requestPermissions(
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            requestCode
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Set before the result is checked, so a denial also switches later attempts to the
        // settings dialog.
        isEnterSetting = true
        // An empty grantResults, as for an interrupted request, falls through to the toast.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
           currentRequestCode=requestCode
            PictureSelector.create(this)
                .openGallery(
                PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())// 外部图片加载引擎，必传项
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(false)
                .isCompress(true)
                .isWeChatStyle(true)
                .forResult(requestCode, MyResultCallback(requestCode))
            BigDataReportV2Help.reportOneEvent("md_pic","s")
        } else {
            ToastUtils.toast("请打开存储权限")
        }
    }

    /**
     * Routing reads the fragment's currentRequestCode, not this class's code field.
     */
    private inner class MyResultCallback internal constructor
        (var code: Int) : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: List<LocalMedia>) {
            // 结果回调
            if (result.size > 0) {
                // Only the first item is used, matching the single-selection mode.
                val media = result!![0]
                mSelectImgPath = media.compressPath
                LogUtils.tag("Path").d(
                    "$mSelectImgPath",
                )
                //跳转到年龄变换页面
                if(currentRequestCode==GET_OLD){
                    BigDataReportV2Help.reportOneEvent("md_pic","c","3")
                    // For GET_OLD the route gets type 1 and, for GET_YOUNG below, type 2, plus the
                    // current is_try value.
                    router.replaceFragment("/qmdr_mine/change_age", mapOf("path" to mSelectImgPath,
                        "type" to GET_OLD,
                        "is_try" to is_try
                    ))
                }else if(currentRequestCode == GET_YOUNG){
                    BigDataReportV2Help.reportOneEvent("md_pic","c","3")
                    router.replaceFragment("/qmdr_mine/change_age", mapOf("path" to mSelectImgPath,
                        "type" to GET_YOUNG,
                        "is_try" to is_try
                    ))
                }
            }
        }

        // Either known code reports the same cancel event; any other value reports nothing.
        override fun onCancel() {
            // 取消
            if(currentRequestCode==GET_OLD){
                BigDataReportV2Help.reportOneEvent("md_pic","c","2")
            }else if(currentRequestCode == GET_YOUNG){
                BigDataReportV2Help.reportOneEvent("md_pic","c","2")
            }
        }
    }
}
