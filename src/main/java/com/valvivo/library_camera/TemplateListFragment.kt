/*
 * Shows one category's templates in a two-column grid. It loads PAGE_SIZE items from CameraApi at
 * first and appends another page whenever the list can't scroll any further down. Tapping a
 * template opens the gallery for one compressed image. It then pushes the cut-out page with the
 * template and that image. If none of vip, review state or trial is set, it pushes the vip page
 * with source 3 instead.
 */
package com.valvivo.library_camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valvivo.library_camera.core.CameraApi
import com.valvivo.library_camera.core.data.template.TitleInfo
import com.valvivo.library_camera.tools.GlideEngine
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import configs.Constants

/**
 * Answers /qmdr_mine/list {mTitleInfo, mPosition, is_try}: the templates of one home category, a page
 * at a time; a tapped template takes a picked photo on to the cut-out (pageSource 2).
 */
class TemplateListFragment : BaseFragment() {
    /**
     * Each fragment gets a new adapter, which reuses SavePictureFragment's adapter class with this
     * list's item layout.
     */
    private val adapter = SavePictureFragment.TemplateAdapter(R.layout.item_template_view)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_template_list, container, false)

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        val titleInfo = arguments?.getSerializable("mTitleInfo") as TitleInfo?
        val isTry = arguments?.getBoolean("is_try") ?: false
        requireView().findViewById<Toolbar>(R.id.toolbar).apply {
            title = titleInfo?.title
            setNavigationOnClickListener { router.back() }
        }
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_template)
        rv.layoutManager = GridLayoutManager(requireContext(), 2)
        rv.adapter = adapter
        // Passed true on the first load and false on each later page request.
        adapter.setNewData(CameraApi.loadMainDataWhitPageSize(titleInfo, PAGE_SIZE, true))
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // onScrolled also fires after layout with no movement, so a first page shorter
                // than the screen pulls in the next page at once. Each call at the bottom may
                // request another page, and a null page adds nothing.
                if (!recyclerView.canScrollVertically(1)) CameraApi.loadMainDataWhitPageSize(titleInfo, PAGE_SIZE, false)?.let { adapter.addData(it) }
            }
        })
        adapter.setOnItemClickListener { _, _, position ->
            val template = adapter.getItem(position)
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE).isCompress(true).forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>) {
                        if (result.isEmpty()) return
                        if (Constants.isVip || Constants.DYNC_REVIEW_STATE || isTry) {
                            // compressPath is read because isCompress(true) was requested above.
                            router.push("/qmdr_mine/cutout_img", mapOf("templateInfo" to template, "imgLocalPath" to result[0].compressPath, "pageSource" to 2))
                        } else {
                            KueRouter.push("/qmdr_mine/vip", mapOf("source" to 3))
                        }
                    }

                    override fun onCancel() {}
                })
        }
    }

    companion object {
        /**
         * With two columns, one page fills three rows.
         */
        const val PAGE_SIZE = 6
    }
}
