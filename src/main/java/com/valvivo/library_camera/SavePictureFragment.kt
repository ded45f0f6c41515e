/*
 * Shows a saved result image from the app's external files folder and, below it, a two-column grid
 * of templates. Tapping a template opens a single-image gallery picker, and the compressed pick
 * goes to a cutout screen for VIP users or to a VIP screen otherwise. The view is built on first
 * visibility in a fixed order: initView creates the adapter, initData fills it, and initListener
 * wires the clicks. pageSource is set before display and picks which analytics event name is
 * reported for show, back and continue actions; values other than 1 or 2 report nothing.
 */
package com.valvivo.library_camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valvivo.library_camera.core.CameraApi
import com.valvivo.library_camera.core.data.template.TemplateInfo
import com.valvivo.library_camera.tools.GlideEngine
import com.zm.common.BaseFragment
import com.zm.common.extensions.load
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ScreenUtils
import configs.Constants
import datareport.BigDataReportV2Help
import java.io.File

class SavePictureFragment : BaseFragment() {
    val TAG = "SavePicFragment"
    /**
     * Template last tapped in the grid, read later by the picker callback when it builds the
     * cutout route.
     */
    private var mTemplateInfo: TemplateInfo? = null
    private lateinit var mTemplateAdapter: TemplateAdapter
    @JvmField
    var fileName: String? = ""

    @JvmField
    var pageSource: Int = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_save_pic, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Reports the page-shown event once, with 1 and 2 picking different event names.
        when (pageSource) {
            1 -> {
                BigDataReportV2Help.reportOneEvent("mt_sa", "s")
            }
            2 -> {
                BigDataReportV2Help.reportOneEvent("md_sa", "s")
            }
        }
        // initView must run first because it assigns the lateinit adapter that initData and
        // initListener use; any other order would throw on first access.
        initView()
        initData()
        initListener()
    }

    private fun initData() {
        val datas = CameraApi.loadMainDataWhitPageSize(null, 10, true)
        // Replaces any items the adapter held with the loaded list.
        mTemplateAdapter.setNewData(datas)
    }

    private fun initListener() {
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            router.back()
            // Both this toolbar back and the system back in onBackPressed report code "3", while
            // the continue button reports "1".
            when (pageSource) {
                1 -> {
                    BigDataReportV2Help.reportOneEvent("mt_sa", "c", "3")
                }
                2 -> {
                    BigDataReportV2Help.reportOneEvent("md_sa", "c", "3")
                }
            }
        }
        requireView().findViewById<TextView>(R.id.btn_goon_make).setOnClickListener {
            when (pageSource) {
                1 -> {
                    BigDataReportV2Help.reportOneEvent("mt_sa", "c", "1")
                }
                2 -> {
                    BigDataReportV2Help.reportOneEvent("md_sa", "c", "1")
                }
            }
            router.back()
        }
        // Stores the tapped item before opening the picker, because the picker's result arrives
        // later in MyResultCallback and needs it.
        mTemplateAdapter.setOnItemClickListener { adapter, view, position ->
            mTemplateInfo = mTemplateAdapter.getItem(position)
            BigDataReportV2Help.reportHomePage(
                "k_c", "2",
                mTemplateInfo?.title ?: "",
                mTemplateInfo?.subTitle ?: "",
                mTemplateInfo?.templateName ?: ""
            )
            addPic()
        }
    }

    private fun initView() {
        //读取生成的结果图片
        val basePath = context?.getExternalFilesDir("")?.toString() ?: ""

        val rootFile = File(basePath, "generate_result_img")
        LogUtils.tag(TAG).d(rootFile.absolutePath)
        // If the folder is missing, the image view keeps its inflated state; if the file cannot be
        // decoded, decodeFile returns null and the image view is cleared.
        if (rootFile.exists()) {
            val file = File(rootFile.toString(), fileName)
            val bm: Bitmap? = BitmapFactory.decodeFile(file.absolutePath)
            LogUtils.tag(TAG).d(file.absolutePath)
            requireView().findViewById<ImageView>(R.id.iv_example).setImageBitmap(bm)
        }
        mTemplateAdapter =
            TemplateAdapter(R.layout.item_template_view)
        val rvTemplate = requireView().findViewById<RecyclerView>(R.id.rv_template)
        rvTemplate.layoutManager = GridLayoutManager(rvTemplate.context, 2)
        rvTemplate.adapter = mTemplateAdapter
        // Two columns with 10 dp spacing, matching the span count of the grid layout manager.
        val itemDecoration = GridSpacingItemDecoration(
            2,
            ScreenUtils.dpToPxInt(10f), false
        )
        rvTemplate.addItemDecoration(itemDecoration)
    }

    /**
     * Receives the picker's outcome; cancelling does nothing.
     */
    private inner class MyResultCallback() : OnResultCallbackListener<LocalMedia> {
        override fun onCancel() {
        }

        override fun onResult(result: MutableList<LocalMedia>) {
            // An empty selection does nothing, and only the first item counts because the picker
            // runs in single mode.
            if (result.size > 0) {
                // Uses the compressed copy's path, which exists because addPic turns compression
                // on.
                val realPath = result[0].compressPath
                LogUtils.tag("Path").d(realPath)
                // VIP users go to the cutout screen with the chosen template, the image path and a
                // pageSource of 4; others go to the VIP screen with source 7.
                if (Constants.isVip()) {
                    router.push("/qmdr_mine/cutout_img", mapOf("templateInfo" to mTemplateInfo!!, "imgLocalPath" to realPath, "pageSource" to 4))
                } else {
                    KueRouter.push("/qmdr_mine/vip", mapOf("source" to 7))
                }
            }

        }

    }

    /**
     * Binds each template cell by hiding the card view, loading resultUrl into the image and
     * showing templateName as the title.
     */
    class TemplateAdapter(layout: Int) : BaseQuickAdapter<TemplateInfo, BaseViewHolder>(layout) {
        override fun convert(helper: BaseViewHolder, item: TemplateInfo) {
            val img = helper.getView<ImageView>(R.id.img_template)
            helper.getView<CardView>(R.id.card_view).visibility = View.GONE
            img.load(item.resultUrl)
            helper.setText(R.id.tv_title, item.templateName)
        }
    }

    private fun addPic() {
        // Opens the gallery for images only, with one pick and Glide loading thumbnails; the
        // choice must still be confirmed because direct return is off.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(false)
            .isCompress(true)
            .isWeChatStyle(true)
            .forResult(MyResultCallback())
    }

    override fun onBackPressed(): Boolean {
        // Reports the same back event as the toolbar, then hands back handling to the base
        // fragment and passes on its return value.
        when (pageSource) {
            1 -> {
                BigDataReportV2Help.reportOneEvent("mt_sa", "c", "3")
            }
            2 -> {
                BigDataReportV2Help.reportOneEvent("md_sa", "c", "3")
            }
        }
        return super.onBackPressed()
    }
}
