/*
 * Home screen fragment that binds clicks to router destinations and lets the user pick one image
 * from the gallery, then routes that image by purpose. onFragmentFirstVisible runs initView, which
 * fills mTitleInfoList, and then initListener, whose template cards read that list at click time.
 * The top icon goes through addPic: if both storage permissions are granted it sets
 * currentRequestCode and opens PictureSelector; if not, it requests the permissions, or shows a
 * settings dialog once a permission result has been seen. onRequestPermissionsResult opens the
 * picker after a grant, and MyResultCallback reads currentRequestCode to choose between the
 * age-change page, the cutout page and the VIP page.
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.dialog.PictureCustomDialog
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.permissions.PermissionChecker
import com.valvivo.library_camera.core.CameraApi
import com.valvivo.library_camera.core.data.template.TitleInfo
import com.valvivo.library_camera.tools.GlideEngine
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ToastUtils
import configs.Constants
import configs.FKUtils
import datareport.BigDataReportV2Help

class HomeFragment : BaseFragment() {
    /**
     * Set to true in onRequestPermissionsResult whether or not the permission was granted; after
     * that, addPic shows the settings dialog instead of asking again.
     */
    var isEnterSetting = false//是否已经请求过一次存储权限
    /**
     * These three values serve as PictureSelector request codes, permission request codes and
     * currentRequestCode values, so they must stay distinct for the when branches to tell them
     * apart.
     */
    val GET_OLD = 1
    val GET_YOUNG = 2
    val TOP_iCON = 3

    //图片选取时使用的 REQUEST_CODE
    private var currentRequestCode = -1

    /**
     * Holds the compressPath of the most recently picked image and is overwritten by each
     * non-empty result.
     */
    private var mSelectImgPath = ""
    /**
     * Read only when building TitleInfo(0, mCurrentTitle) for a top-icon pick.
     */
    var mCurrentTitle = ""
    /**
     * Used only as the extra report field when a top-icon pick is cancelled, via toString().
     */
    var mCutOutEntrance = -1                //抠图的进入入口
    /**
     * Filled in initView; the kind2 to kind8 click handlers read indexes 0 to 6 from it.
     */
    private var mTitleInfoList: MutableList<TitleInfo> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    /**
     * The first-show report carries "1", and onHiddenChanged reports "2" for later shows.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        BigDataReportV2Help.reportHomePage("s", "1")
        initView()
        initListener()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) BigDataReportV2Help.reportHomePage("s", "2")
    }

    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.btn_enter_vip).setOnClickListener {
            router.push("/qmdr_mine/vip")
        }
        requireView().findViewById<View>(R.id.top_icon).setOnClickListener { addPic(TOP_iCON) }
        // The camera button hands off to the parent fragment's getPermissions with code 0 rather
        // than using this fragment's addPic.
        requireView().findViewById<View>(R.id.btn_camera).setOnClickListener { (parentFragment as WonderFulFragment).getPermissions(0) }
        requireView().findViewById<LinearLayout>(R.id.kind1).setOnClickListener {
            // The same FKUtils.getFKTry(3) check controls try1 visibility in initView, so the
            // badge and the is_try flag agree.
            if (FKUtils.getFKTry(3)) {
                router.push("/qmdr_mine/age", mapOf("is_try" to true))
            } else {
                router.push("/qmdr_mine/age")
            }
            BigDataReportV2Help.reportHomePage("b_c")
        }
        requireView().findViewById<ImageView>(R.id.kind2).setOnClickListener {
            BigDataReportV2Help.reportHomePage("c", "1", "生日纪念")
            // Each card kindN passes mTitleInfoList[N-2] with mPosition N-1, and the size guard
            // makes sure that index exists; for example kind4 needs size > 2 to read index 2. If
            // the list is shorter, the click only sends its report. Only kind2 and kind1 add
            // is_try.
            if (mTitleInfoList.size > 0) {
                if (FKUtils.getFKTry(3)) {
                    router.push(
                        "/qmdr_mine/list",
                        mapOf("mTitleInfo" to mTitleInfoList[0], "mPosition" to 1, "is_try" to true)
                    )
                } else {
                    router.push(
                        "/qmdr_mine/list",
                        mapOf("mTitleInfo" to mTitleInfoList[0], "mPosition" to 1)
                    )
                }
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.kind3).setOnClickListener {
            BigDataReportV2Help.reportHomePage("c", "2", "亲子情感")
            if (mTitleInfoList.size > 1) {
                router.push(
                    "/qmdr_mine/list",
                    mapOf("mTitleInfo" to mTitleInfoList[1], "mPosition" to 2)
                )
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.kind4).setOnClickListener {
            BigDataReportV2Help.reportHomePage("c", "3", "春意盎然")
            if (mTitleInfoList.size > 2) {
                router.push(
                    "/qmdr_mine/list",
                    mapOf("mTitleInfo" to mTitleInfoList[2], "mPosition" to 3)
                )
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.kind5).setOnClickListener {
            BigDataReportV2Help.reportHomePage("c", "4", "古典风格")
            if (mTitleInfoList.size > 3) {
                router.push(
                    "/qmdr_mine/list",
                    mapOf("mTitleInfo" to mTitleInfoList[3], "mPosition" to 4)
                )
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.kind6).setOnClickListener {
            BigDataReportV2Help.reportHomePage("c", "5", "证件照")
            if (mTitleInfoList.size > 4) {
                router.push(
                    "/qmdr_mine/list",
                    mapOf("mTitleInfo" to mTitleInfoList[4], "mPosition" to 5)
                )
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.kind7).setOnClickListener {
            BigDataReportV2Help.reportHomePage("c", "6", "旅行美照")
            if (mTitleInfoList.size > 5) {
                router.push(
                    "/qmdr_mine/list",
                    mapOf("mTitleInfo" to mTitleInfoList[5], "mPosition" to 6)
                )
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.kind8).setOnClickListener {
            BigDataReportV2Help.reportHomePage("c", "7", "花海同款")
            if (mTitleInfoList.size > 6) {
                router.push(
                    "/qmdr_mine/list",
                    mapOf("mTitleInfo" to mTitleInfoList[6], "mPosition" to 7)
                )
            }
        }
    }

    /**
     * Marks tv_kind as selected only on the row whose adapterPosition equals the stored position;
     * setPosition does not rebind rows by itself, so rows already shown keep their old state until
     * they are bound again.
     */
    class HomeKindAdapter(layoutResId: Int) :
        BaseQuickAdapter<TitleInfo, BaseViewHolder>(layoutResId) {
        private var position = 0

        override fun convert(helper: BaseViewHolder, titleInfo: TitleInfo) {
            val kindText = helper.getView<TextView>(R.id.tv_kind)
            kindText.text = titleInfo.title
            kindText.isSelected = helper.adapterPosition == this.position
        }

        fun setPosition(index: Int) {
            this.position = index
        }
    }

    /**
     * Routing reads the fragment's currentRequestCode, which addPic and onRequestPermissionsResult
     * set before the gallery opens.
     */
    private inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {

        var code = -1

        constructor(code: Int) {
            this.code = code
        }

        override fun onResult(result: List<LocalMedia>) {
            // The picker runs in single mode, so only result[0] is used; an empty result changes
            // nothing and navigates nowhere.
            if (result.size > 0) {
                val media = result[0]
                mSelectImgPath = media.compressPath
                LogUtils.tag("Path").d(mSelectImgPath)
                when (currentRequestCode) {
                    GET_OLD -> {
                        BigDataReportV2Help.reportOneEvent("md_pic", "c", "3")
                        router.push(
                            "/qmdr_mine/change_age",
                            mapOf("path" to mSelectImgPath, "type" to GET_OLD)
                        )
                    }
                    GET_YOUNG -> {
                        BigDataReportV2Help.reportOneEvent("md_pic", "c", "3")
                        router.push(
                            "/qmdr_mine/change_age",
                            mapOf("path" to mSelectImgPath, "type" to GET_YOUNG)
                        )
                    }
                    // Members, or any user while DYNC_REVIEW_STATE is true, go straight to the
                    // cutout flow; everyone else is sent to the VIP page with source 3.
                    TOP_iCON -> {
                        BigDataReportV2Help.reportFive("mt_pic", "c", "3")
                        if (Constants.isVip) { //会员可用
                            constructTitleGetTemplate(
                                TitleInfo(0, mCurrentTitle),
                                mSelectImgPath
                            )
                        } else {
                            if (Constants.DYNC_REVIEW_STATE) {
                                constructTitleGetTemplate(
                                    TitleInfo(0, mCurrentTitle),
                                    mSelectImgPath
                                )
                            } else {
                                //会员主页
                                KueRouter.push(
                                    "/qmdr_mine/vip",
                                    mapOf("source" to 3)
                                )
                            }
                        }
                    }
                }
            }
        }

        /**
         * Cancels report "2", where a successful pick in onResult reports "3"; a top-icon cancel
         * also sends mCutOutEntrance.
         */
        override fun onCancel() {
            when (currentRequestCode) {
                GET_OLD ->
                    BigDataReportV2Help.reportOneEvent("md_pic", "c", "2")
                GET_YOUNG ->
                    BigDataReportV2Help.reportOneEvent("md_pic", "c", "2")
                TOP_iCON ->
                    BigDataReportV2Help.reportFive(
                        "mt_pic", "c", "2",
                        入口 = mCutOutEntrance.toString()
                    )
            }
        }
    }

    /**
     * 取该标题下的第一个模板，进入抠图页
     */
    private fun constructTitleGetTemplate(titleInfo: TitleInfo, path: String) {
        // Loads the title's templates with page size 1 and uses the first one; a null or empty
        // list, or a null first entry, ends the call silently with no navigation and no message.
        val templateInfoList = CameraApi.loadMainDataWhitPageSize(titleInfo, 1, false)
        if (templateInfoList != null && templateInfoList.size > 0) {
            val templateInfo = templateInfoList[0]
            if (templateInfo != null) {
                router.push(
                    "/qmdr_mine/cutout_img",
                    mapOf(
                        "templateInfo" to templateInfo,
                        "imgLocalPath" to path,
                        "pageSource" to 1
                    )
                )
            }
        }
    }

    /**
     * try1 is shown when FKUtils.getFKTry(3) is true and hidden otherwise.
     */
    private fun initView() {
        LogUtils.tag("initView").d("******InitView")
        if (FKUtils.getFKTry(3)) {
            requireView().findViewById<ImageView>(R.id.try1).let {
                it.visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<ImageView>(R.id.try1).let {
                it.visibility = View.GONE
            }
        }
        // Clearing before addAll keeps a repeated call from adding duplicates; the kind cards
        // depend on the order loadTitleList returns.
        mTitleInfoList.clear()
        val kindList = CameraApi.loadTitleList()
        mTitleInfoList.addAll(kindList)
    }

    private fun addPic(即将执行的操作: Int) {
        // Both READ and WRITE external storage must be granted to open the picker; if either is
        // missing, the permission path runs.
        if (PermissionChecker.checkSelfPermission(
                requireActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) &&
            PermissionChecker.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            //限制图片选择的张数为1张，可根据需要设置
            currentRequestCode = 即将执行的操作
            // Single-image selection with compression turned on, which is why onResult reads
            // compressPath; the same request code is passed to MyResultCallback.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(false)
                .isCompress(true)
                .isWeChatStyle(true)
                .forResult(即将执行的操作, MyResultCallback(即将执行的操作))

            // GET_OLD and GET_YOUNG send the md_pic show event, and every other code, including
            // TOP_iCON, sends mt_pic.
            when (currentRequestCode) {//1=未来 2=过去 3=模板
                GET_OLD, GET_YOUNG -> {
                    BigDataReportV2Help.reportOneEvent("md_pic", "s")
                }
                else -> {
                    BigDataReportV2Help.reportOneEvent("mt_pic", "s")
                }
            }
        } else {
            //如果已经请求过权限，则提示去设置中开启
            if (isEnterSetting) {
                // Reached only after an earlier permission result has set isEnterSetting, so a
                // second refusal points the user to system settings.
                showPermissionsDialog(getString(com.luck.picture.lib.R.string.picture_jurisdiction))
            } else {
                getPermissions(即将执行的操作)
            }
        }
    }

    protected fun showPermissionsDialog(errorMsg: String) {
        // Returns without showing anything while the activity is finishing.
        if (requireActivity().isFinishing()) return
        val dialog = PictureCustomDialog(context, R.layout.picture_wind_base_dialog)
        // The dialog can be closed only through its two buttons, since back presses and outside
        // touches are turned off.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val btn_cancel = dialog.findViewById<Button>(R.id.btn_cancel)
        val btn_commit = dialog.findViewById<Button>(R.id.btn_commit)
        btn_commit.text = getString(R.string.picture_go_setting)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val tv_content = dialog.findViewById<TextView>(R.id.tv_content)
        tvTitle.text = getString(R.string.picture_prompt)
        tv_content.text = errorMsg
        btn_cancel.setOnClickListener {
            if (!requireActivity().isFinishing()) dialog.dismiss()
        }
        btn_commit.setOnClickListener {
            if (!requireActivity().isFinishing()) dialog.dismiss()
            // Opens the app's details screen even when the dialog was not dismissed because the
            // activity is finishing.
            PermissionChecker.launchAppDetailsSettings(context)
        }
        dialog.show()
    }

    /**
     * The request code comes back unchanged in onRequestPermissionsResult, where it becomes both
     * currentRequestCode and the picker request code.
     */
    fun getPermissions(requestCode: Int) {
        //获取权限仍然走requestPermissions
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
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Set before the grant check, so even a granted result sends later refusals in addPic to
        // the settings dialog.
        isEnterSetting = true
        // Only the first entry is checked, which is WRITE_EXTERNAL_STORAGE in the order
        // getPermissions requests. For example, requestCode 3 when granted sets currentRequestCode
        // to 3, opens the picker and reports mt_pic.
        if (grantResults.size > 0 && grantResults [0] == PackageManager.PERMISSION_GRANTED) {
            currentRequestCode = requestCode
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(false)
                .isCompress(true)
                .isWeChatStyle(true)
                .forResult(requestCode, MyResultCallback(requestCode))
            // Sends the same show event as addPic, so a pick that needed a permission prompt is
            // reported the same way as a direct one.
            when (currentRequestCode) {//1=未来 2=过去 3=模板
                GET_OLD, GET_YOUNG -> {
                    BigDataReportV2Help.reportOneEvent("md_pic", "s")
                }
                else -> {
                    BigDataReportV2Help.reportOneEvent("mt_pic", "s")
                }
            }
        } else {
            // Any refusal, or an empty grantResults array, ends here without opening the picker.
            ToastUtils.toast("请打开存储权限")
        }
    }
}
