/*
 * Lets the user pick a photo, cuts the person out of it with CameraApi.grab, and lays the result
 * between a template's foreground and background in a LayeredImageViewContainer, which can then be
 * saved as one image. onFragmentFirstVisible runs initView, initData and initListener in that
 * order. initData picks the template lists and the starting photo, and refreshData shows the first
 * template. The two horizontal lists switch templates, and each switch reloads mTemplateDetailInfo
 * and the layers. A non-null mResultBitmap marks a finished cutout, so the back button and back
 * key then open TipsDialog instead of leaving.
 */
package com.valvivo.library_camera

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.sdks.layeredimageview.LayeredImageViewContainer
import com.valvivo.library_camera.core.CameraApi
import com.valvivo.library_camera.core.data.template.SubTitleInfo
import com.valvivo.library_camera.core.data.template.TemplateDetailInfo
import com.valvivo.library_camera.core.data.template.TemplateInfo
import com.valvivo.library_camera.dialog.TipsDialog
import com.valvivo.library_camera.tools.GlideEngine
import com.valvivo.library_camera.tools.ViewUtils
import com.zm.common.BaseFragment
import com.zm.common.extensions.load
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ToastUtils

import datareport.BigDataReportV2Help

import java.io.File

@Route(path = "/qmdr_mine/cutout_img")
class CutOutFragment : BaseFragment() {
    /**
     * Set once in initData; getIndexFromTitle and refreshData read its subTitleList and
     * subTemplateList.
     */
    private lateinit var mSubInfo: CameraApi.SubInfo
    private lateinit var mSubTitleAdapter: SubTitleAdapter
    private lateinit var mSubTemplateAdapter: SubTemplateAdapter

    // 模板信息
    @JvmField
    var templateInfo: TemplateInfo? = null

    /**
     * Filled by the ARouter injector; initData uses it as the photo path unless firstLevelId is
     * Int.MAX_VALUE.
     */
    @JvmField
    var imgLocalPath = ""

    /**
     * Sent as a string with most reports and picks where the back button goes: 1 and 2 forward to
     * the empty route, 3 to the camera route, anything else goes back.
     */
    @JvmField
    var pageSource = -1
    /**
     * Set to 3 in initData when firstLevelId is Int.MAX_VALUE or Int.MIN_VALUE; otherwise it stays
     * -1.
     */
    var mPaySource = -1

    @SuppressLint("WrongConstant")
    private fun addPic() {
        // Opens a single-image gallery with compression on; the choice reaches MyResultCallback,
        // which passes its compressed path to cutOutImg.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(false)
            .isWeChatStyle(true)
            .isCompress(true)
            .forResult(MyResultCallback())
    }

    /**
     * Must run before initListener and initData, because both use the lateinit adapters, and
     * initListener also uses mTipsDialog.
     */
    private fun initView() {
        mSubTitleAdapter =
            SubTitleAdapter(
                R.layout.item_sub_title
            )
        mSubTemplateAdapter =
            SubTemplateAdapter(
                R.layout.item_cutout
            )
        requireView()
            .findViewById<RecyclerView>(R.id.rv_sub_title)
            .apply {
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                adapter = mSubTitleAdapter
            }
        requireView()
            .findViewById<RecyclerView>(R.id.rv_sub_templates)
            .apply {
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                adapter = mSubTemplateAdapter
            }


        mTipsDialog = TipsDialog(requireActivity())

    }

    /**
     * Scans the subtitles in order and returns the first index whose subTitle equals title; with
     * no match it returns 0. For example, with subtitles [A, B, C], "B" gives 1 and "Z" gives 0,
     * so an unknown subtitle selects the first tab.
     */
    private fun getIndexFromTitle(title: String): Int {
        val list = mSubInfo.subTitleList
        list.forEachIndexed { index, subTitleInfo ->
            if (title == subTitleInfo.subTitle) {
                return index
            }
        }
        return 0
    }

    /**
     * The add-person controls are hidden and the cutout overlay shown before path is checked, so
     * an empty path switches the views but starts no grab or report.
     */
    private fun cutOutImg(path: String) {
        requireView().findViewById<ImageView>(R.id.iv_add_person).isVisible = false
        requireView().findViewById<TextView>(R.id.tv_add_person).isVisible = false
        requireView().findViewById<RelativeLayout>(R.id.rel_cutout).isVisible = true
        if (TextUtils.isEmpty(path)) {
            return
        }
        BigDataReportV2Help.reportFive("mt_ma", "mat", templateInfo?.title, templateInfo?.subTitle, templateInfo?.templateName,
            null, pageSource.toString())
        // The source photo is shown under the cutout overlay while grab runs.
        requireView().findViewById<ImageView>(R.id.iv_wait_cutout).setImageBitmap(BitmapFactory.decodeFile(path))
        // Queues grab on the view's message queue, so it starts after this call returns, with the
        // source photo already set on iv_wait_cutout.
        requireView().post(Runnable {
            CameraApi.grab(path, object : CameraApi.ImageCallback() {
                override fun onSuccess(action: Int, errorCode: Int, resultBitmap: Bitmap?) {
                    // A result that arrives after the page was left has no views to go to.
                    if (view == null) return
                    // An errorCode of 0 is handled as success; any other code shows the no-person
                    // panel and reports the code.
                    if (errorCode == 0) {
                        BigDataReportV2Help.reportFive("mt_ma", "mat_s", templateInfo?.title,
                                templateInfo?.subTitle,  templateInfo?.templateName,
                                null, pageSource.toString())
                        requireView().findViewById<RelativeLayout>(R.id.rel_cutout).isVisible = false
                        // Storing the bitmap here is what makes saveResult work and makes back
                        // open TipsDialog.
                        mResultBitmap = resultBitmap

                        mResultBitmap?.let {
                            requireView().findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result)
                                .addRole(it, true)
                        }
                    } else {
                        BigDataReportV2Help.reportFive("mt_ma", "mat_f", templateInfo?.title,
                                templateInfo?.subTitle,  templateInfo?.templateName, errorCode.toString())
                        requireView().findViewById<LinearLayout>(R.id.ll_no_person).isVisible = true
                        requireView().findViewById<RelativeLayout>(R.id.rel_cutout).isVisible = false
                    }
                }

                // Handled like a nonzero errorCode, but the report carries the throwable's message
                // instead of a code.
                override fun onFaile(action: Int, t: Throwable?) {
                    if (view == null) return
                    BigDataReportV2Help.reportFive("mt_ma", "mat_f", templateInfo?.title,
                            templateInfo?.subTitle,  templateInfo?.templateName, "", t?.message.toString())
                    requireView().findViewById<LinearLayout>(R.id.ll_no_person).isVisible = true
                    requireView().findViewById<RelativeLayout>(R.id.rel_cutout).isVisible = false

                    t?.printStackTrace()
                }
            })
        })

    }

    /**
     * Null until a grab succeeds; saveResult toasts instead of saving while it is null.
     */
    var mResultBitmap: Bitmap? = null

    private lateinit var mTipsDialog: TipsDialog
    /**
     * Assigned by refreshData or a template click; showFgBg reads it, so it must only run after
     * one of those.
     */
    private lateinit var mTemplateDetailInfo: TemplateDetailInfo
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_cutout, container, false)
    }

    /**
     * initData calls refreshData, which fills the adapters made in initView, so this order has to
     * stay.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        BigDataReportV2Help.reportFive("mt_ma", "s", templateInfo?.title, templateInfo?.subTitle,  templateInfo?.templateName,
            null, pageSource.toString())
        initView()
        initData()
        initListener()
    }

    private fun initListener() {
        // With a finished cutout, the dialog decides what happens next; without one, this routes
        // by pageSource. The "c" report with "6" is sent in both cases.
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (mResultBitmap != null) {
                BigDataReportV2Help.reportFive("mt_ma", "tip_s", null, null,
                        null, null, pageSource.toString())
                mTipsDialog.show()
            } else {
                if (pageSource == 1 || pageSource == 2) {
                    router.forward("", 0)
                } else if (pageSource == 3) {
                    router.forward("/qmdr_mine/camera", 0)
                } else {
                    router.back()
                }
            }

            BigDataReportV2Help.reportFive("mt_ma", "c", "6", null, null,
                    null, pageSource.toString())

        }

        requireView().findViewById<ImageView>(R.id.btn_back_home).setOnClickListener {
            router.forward("", 0)
            BigDataReportV2Help.reportFive("mt_ma", "c", "5", null, null,
                    null, pageSource.toString())
        }

        requireView().findViewById<ImageView>(R.id.iv_add_person).setOnClickListener {
            addPic()
        }

        requireView().findViewById<TextView>(R.id.btn_add_person).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_no_person).isVisible = false
            addPic()
            BigDataReportV2Help.reportFive("mt_ma", "c", "3", null, null,
                    null, pageSource.toString())
        }

        requireView().findViewById<TextView>(R.id.btn_retry).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_no_person).isVisible = false
            addPic()
        }

        requireView().findViewById<TextView>(R.id.btn_save).setOnClickListener {
            saveResult()
            BigDataReportV2Help.reportFive("mt_ma", "c", "4", "1", templateInfo?.title,
                    templateInfo?.subTitle,  templateInfo?.templateName)
        }
        requireView().findViewById<TextView>(R.id.btn_download).setOnClickListener {
            saveResult()
            BigDataReportV2Help.reportFive("mt_ma", "c", "4", "2", templateInfo?.title,
                    templateInfo?.subTitle,  templateInfo?.templateName)
        }

        // Moves the highlight, replaces templateInfo so later reports name the new template,
        // reloads the layers, then scrolls the subtitle list to the matching tab via
        // getIndexFromTitle.
        mSubTemplateAdapter.setOnItemClickListener { adapter, view, position ->
            val templateInfo = mSubTemplateAdapter.getItem(position)
            mSubTemplateAdapter.setAdapterPosition(position)
            this.templateInfo = templateInfo
            templateInfo?.let {
                mTemplateDetailInfo = CameraApi.loadTemplateDetailInfo(it)
                showFgBg()
                val subTitle = templateInfo.subTitle
                val index = getIndexFromTitle(subTitle)
                requireView().findViewById<RecyclerView>(R.id.rv_sub_title).smoothScrollToPosition(index)
                mSubTitleAdapter.setTxtPosition(index)
                BigDataReportV2Help.reportFive("mt_ma", "c", "2", it.subTitle, it.templateName)
            }
        }

        // Scrolls the template list to the subtitle's startIndex plus 3; for example, startIndex
        // 10 scrolls toward position 13.
        mSubTitleAdapter.setOnItemClickListener { adapter, view, position ->
            val subTitleInfo = mSubTitleAdapter.getItem(position)
            mSubTitleAdapter.setTxtPosition(position)
            subTitleInfo?.let {
                requireView().findViewById<RecyclerView>(R.id.rv_sub_templates).smoothScrollToPosition(
                    it.startIndex + 3
                )
                BigDataReportV2Help.reportFive("mt_ma", "c", "1", it.subTitle, null, null, pageSource.toString())
            }
        }

        // Acts on the dialog's recorded action when it closes: 1 saves, 0 goes back, 2 only
        // reports, and any other value does nothing.
        mTipsDialog.setOnDismissListener {
            if (mTipsDialog.getAction() == 1) {
                BigDataReportV2Help.reportFive("mt_ma", "tip_c", "2", null,
                        null, null, pageSource.toString())
                saveResult()
            } else if(mTipsDialog.getAction() == 0){
                BigDataReportV2Help.reportFive("mt_ma", "tip_c", "1", null,
                        null, null, pageSource.toString())
                router.back()
            }else if(mTipsDialog.getAction() == 2){
                BigDataReportV2Help.reportFive("mt_ma", "tip_c", "3", null,
                        null, null, pageSource.toString())
            }

        }
    }

    private fun startAnim() {
    }

    private fun stopAnim() {
    }

    /**
     * Saves only when there is a result bitmap and the container holds at least one role. It
     * renders the container with makeBitmap(1f), writes the file through ViewUtils and opens the
     * save page with ViewUtils.getFileName() and pageSource 1. Both failing cases show the same
     * toast.
     */
    private fun saveResult() {
        mResultBitmap?.let {
            if (requireView().findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result).getRoles().size > 0) {
                val bitmap: Bitmap = requireView().findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result)
                    .makeBitmap(1f)
                ViewUtils.saveBitmapToFile(bitmap, requireContext())
                router.push(
                    "/qmdr_mine/save_img", mapOf(
                        "fileName" to ViewUtils.getFileName(),
                        "pageSource" to 1
                    )
                )
            } else {
                ToastUtils.toast("请选择含有人像的图片")
            }
        } ?: ToastUtils.toast("请选择含有人像的图片")
    }

    /**
     * Chooses layers by which URLs are non-empty: with both set, it loads foreground and
     * background; with only fgUrl, it clears the background and loads the foreground; with only
     * bgUrl, it clears the foreground and loads the background. With neither, nothing changes and
     * the previous template's layers stay. Glide loads asynchronously, so the layers appear after
     * this returns.
     */
    private fun showFgBg() {
        if (!TextUtils.isEmpty(mTemplateDetailInfo.bgUrl)) {
            if (!TextUtils.isEmpty(mTemplateDetailInfo.fgUrl)) {
                Glide.with(this).asBitmap()
                    .load(mTemplateDetailInfo.fgUrl)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            requireView().findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result)
                                .setForegroundBitmap(resource)
                        }
                    })
                Glide.with(this).asBitmap()
                    .load(mTemplateDetailInfo.bgUrl)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            requireView().findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result)
                                .setBackgroundBitmap(resource)
                        }
                    })
            }
        }

        // The cleared background keeps the previous template's background from showing under a
        // foreground-only template.
        if (!TextUtils.isEmpty(mTemplateDetailInfo.fgUrl) && TextUtils.isEmpty(mTemplateDetailInfo.bgUrl)) {
            requireView().findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result).setBackgroundBitmap(null)
            Glide.with(this).asBitmap()
                .load(mTemplateDetailInfo.fgUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        requireView().findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result)
                            .setForegroundBitmap(resource)
                    }
                })
        }

        if (TextUtils.isEmpty(mTemplateDetailInfo.fgUrl) && !TextUtils.isEmpty(mTemplateDetailInfo.bgUrl)) {
            requireView().findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result).setForegroundBitmap(null)
            Glide.with(this).asBitmap()
                .load(mTemplateDetailInfo.bgUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        requireView().findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result)
                            .setBackgroundBitmap(resource)
                    }
                })
        }
    }

    /**
     * Only the first selected item is used and an empty result is ignored; cancelling leaves the
     * screen as it is.
     */
    private inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: List<LocalMedia>) {
            if (result.size > 0) {
                val path = result[0].getCompressPath()
                LogUtils.tag("Path").d(path)
                cutOutImg(path)
            }
        }

        override fun onCancel() {}
    }

    /**
     * firstLevelId Int.MAX_VALUE takes the photo from the app's external files folder
     * "self_camera_path". Int.MIN_VALUE takes it from imgLocalPath, and both of these load the
     * lists with getSubInfos(null, 6). Any other value, including a null templateInfo, uses
     * getSubInfos(templateInfo, 7) and imgLocalPath. The cutout starts only when the file exists.
     */
    private fun initData() {
        if (Int.MAX_VALUE == templateInfo?.firstLevelId) {
            mPaySource = 3
            mSubInfo = CameraApi.getSubInfos(null, 6)
            val file =
                File(context?.getExternalFilesDir("")?.toString() ?: "", "self_camera_path")
            // The photo inside the folder must exist, as for the other sources.
            if (File(file, ViewUtils.getSelfCameraFileName()).exists()) {
                val path = File(file.toString(), ViewUtils.getSelfCameraFileName()).absolutePath
                cutOutImg(path)
            }
        } else if (Int.MIN_VALUE == templateInfo?.firstLevelId) {
            mPaySource = 3
            mSubInfo = CameraApi.getSubInfos(null, 6)

            val file = File(imgLocalPath)
            if (file.exists()) {
                val path = file.absolutePath
                cutOutImg(path)
            }
        } else {
            mSubInfo = CameraApi.getSubInfos(templateInfo, 7)
            val file = File(imgLocalPath)
            if (file.exists()) {
                val path = file.absolutePath
                cutOutImg(path)
            }
        }

        // Runs even when no photo was found, so the template lists always appear.
        refreshData()
    }

    /**
     * An empty template list leaves mTemplateDetailInfo unassigned and the layers blank until a
     * template is clicked.
     */
    private fun refreshData() {
        mSubTitleAdapter.setNewData(mSubInfo.subTitleList)
        mSubTemplateAdapter.setNewData(mSubInfo.subTemplateList)

        if (mSubInfo.subTemplateList.size > 0) {
            mTemplateDetailInfo = CameraApi.loadTemplateDetailInfo(mSubInfo.subTemplateList[0])
            showFgBg()
        }
    }

    /**
     * position is the highlighted template; its default of 0 matches refreshData showing the first
     * template's layers.
     */
    class SubTemplateAdapter(layoutResId: Int) :
        BaseQuickAdapter<TemplateInfo, BaseViewHolder>(layoutResId) {
        var position = 0

        override fun convert(helper: BaseViewHolder, item: TemplateInfo) {
            helper.getView<ImageView>(R.id.img_cutout_template).load(item.resultUrl)
            helper.getView<View>(R.id.bg_select).isVisible = helper.adapterPosition == position

        }

        /**
         * Redraws every row so the old highlight clears and the new one shows.
         */
        fun setAdapterPosition(position: Int) {
            this.position = position
            notifyDataSetChanged()
        }
    }

    /**
     * The row at position is drawn selected and bold and every other row plain; setTxtPosition
     * redraws all rows.
     */
    class SubTitleAdapter(layoutResId: Int) :
        BaseQuickAdapter<SubTitleInfo, BaseViewHolder>(layoutResId) {
        var position = 0
        override fun convert(helper: BaseViewHolder, item: SubTitleInfo) {
            val tvTitle = helper.getView<TextView>(R.id.tv_sub_title)
            helper.setText(R.id.tv_sub_title, item.subTitle)
            if (helper.adapterPosition ==  position){
                tvTitle.isSelected = true
                tvTitle.typeface = Typeface.DEFAULT_BOLD
            }else{
                tvTitle.isSelected = false
                tvTitle.typeface = Typeface.DEFAULT
            }
        }

        fun setTxtPosition( position:Int) {
            this.position = position
            notifyDataSetChanged()
        }
    }

    /**
     * Returning true consumes the back key while a cutout exists and leaves the choice to
     * TipsDialog; otherwise the base class handles it, without the pageSource routing of the back
     * button.
     */
    override fun onBackPressed(): Boolean {
        return if (mResultBitmap != null) {
            mTipsDialog.show()
            BigDataReportV2Help.reportFive("mt_ma", "tip_s", null, null,
                    null, null, pageSource.toString())
            true
        } else {
            super.onBackPressed()
        }
    }
}
