/*
 * Shows a two-column grid of dress templates split across three tabs, fed by the dress list
 * LiveData of PayViewModel. On first visibility the fragment builds the grid and its adapter,
 * requests the list and observes it, then wires up the refresh, tab and item-click handlers. The
 * observer keeps the whole response in mDressData and copies the selected tab's first group into
 * mList, which the adapter displays. The selected-tab index type is shared by the observer, the
 * tab handlers, click reporting and routing.
 */
package com.valvivo.library_camera

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.valvivo.library_camera.core.data.DressInfo
import com.valvivo.library_camera.mine.viewmodule.PayViewModel
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ScreenUtils
import com.zm.sport_zy.bean.DressBean
import datareport.BigDataReportV2Help
import kotlinx.android.synthetic.main.fragment_mix.*

class MixFragment : BaseFragment() {
    // Assigned in initView; any read before that throws UninitializedPropertyAccessException.
    lateinit var mDressAdapter: DressAdapter

    // Index of the selected tab, 0, 1 or 2, used to pick the entry in mDressData; type+1 goes to
    // the routes and reports as the tab number, so tab3 gives type 2 and "3".
    var type: Int = 0

    // Lazy, so the fragment-scoped ViewModel is first fetched when initData calls it.
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }

    // The items on screen, cleared and refilled in place on every tab switch or new emission, and
    // sent whole to the next screen on a click.
    var mList: ArrayList<DressInfo> = ArrayList()

    // Every entry of the last non-empty emission, one per tab in order.
    var mDressData: MutableList<DressBean> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mix, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        BigDataReportV2Help.reportDressPage("s")
        // The observer registered in initData uses mDressAdapter, so initView assigns it first: a
        // LiveData that already holds a value (kept across a recreation) calls back at once.
        initView()
        initData()
        initListener()
    }

    private fun initData() {
        viewModel.getDressList()
        viewModel.getDressListLiveData.observe(this, Observer<List<DressBean>?> {
            if (!it.isNullOrEmpty()) {
                // Show the first second-level group of the selected tab
                mList.clear()
                // This needs at least type+1 groups, the selected one with at least one level2 entry.
                // A null or empty result is skipped, so the current items stay on screen.
                mList.addAll(it[type].level2[0].videos)
                mDressAdapter.replaceData(mList)

                // The tab handlers index this list by type; before it arrives they show the tab
                // empty, and this observer then fills the selected one.
                mDressData.clear()
                mDressData.addAll(it)

            }
        })
    }

    // Sends the same page report as the first show each time the fragment is shown again after
    // being hidden.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden)
            BigDataReportV2Help.reportDressPage("s")
    }

    private fun initListener() {
        // These views exist only after onCreateView, which holds because this runs from
        // onFragmentFirstVisible after initView.
        smartRefreshLayout.setRefreshHeader(ClassicsHeader(requireContext()))
        smartRefreshLayout.setRefreshFooter(ClassicsFooter(requireContext()))
        smartRefreshLayout.setOnRefreshListener {
            refreshData()
        }
        smartRefreshLayout.setOnLoadMoreListener {
            loadMore()
        }
        // position indexes mList, the list the grid shows, so the data and position passed on
        // match the tapped card.
        mDressAdapter.setOnItemClickListener { _, _, position ->

            BigDataReportV2Help.reportDressPage("c", "", mList[position].name, mList[position].id.toString(),"${type+1}")

            // The third tab opens a different screen from the other two; both receive the full
            // list, the tapped position and the 1-based tab number.
            if (type==2){
                router.push(
                    "/funny_pic/change_clothing_picture",
                    params = mapOf("data" to mList, "position" to position, "type" to type + 1)
                )
            }else {
                router.push(
                    "/funny_pic/change_clothing",
                    params = mapOf("data" to mList, "position" to position, "type" to type + 1)
                )
            }
        }
        tab1.setOnClickListener {
            // Tapping the tab already selected does nothing, so there is no repeat s_1 report and
            // no reload.
            if (type == 0) return@setOnClickListener
            type = 0
            setTab()
            mList.clear()
            // getOrNull leaves the grid empty when the list has not arrived or has fewer entries
            // than this tab; level2[0] still needs at least one group.
            mDressData.getOrNull(type)?.let { mList.addAll(it.level2[0].videos) }
            mDressAdapter.replaceData(mList)
        }
        tab2.setOnClickListener {
            if (type == 1) return@setOnClickListener
            type = 1
            setTab()
            mList.clear()
            mDressData.getOrNull(type)?.let { mList.addAll(it.level2[0].videos) }
            mDressAdapter.replaceData(mList)
        }
        tab3.setOnClickListener {
            if (type == 2) return@setOnClickListener
            type = 2
            setTab()
            mList.clear()
            mDressData.getOrNull(type)?.let { mList.addAll(it.level2[0].videos) }
            mDressAdapter.replaceData(mList)
        }
    }

    // Styles the three tabs for the current type: the selected name in bold with its indicator
    // visible, the others normal with their indicators invisible, plus an s_1 report carrying the
    // 1-based tab number. Any value other than 0 or 1 falls through to the third tab.
    private fun setTab() {
        if (type == 0) {
            BigDataReportV2Help.reportDressPage("s_1","1")
            tab_name1.setTypeface(null, Typeface.BOLD)
            tab_name2.setTypeface(null, Typeface.NORMAL)
            tab_name3.setTypeface(null, Typeface.NORMAL)

            tab_select1.visibility = View.VISIBLE
            tab_select2.visibility = View.INVISIBLE
            tab_select3.visibility = View.INVISIBLE
        } else if (type == 1) {
            BigDataReportV2Help.reportDressPage("s_1","2")
            tab_name2.setTypeface(null, Typeface.BOLD)
            tab_name1.setTypeface(null, Typeface.NORMAL)
            tab_name3.setTypeface(null, Typeface.NORMAL)

            tab_select1.visibility = View.INVISIBLE
            tab_select2.visibility = View.VISIBLE
            tab_select3.visibility = View.INVISIBLE
        } else {
            BigDataReportV2Help.reportDressPage("s_1","3")

            tab_name3.setTypeface(null, Typeface.BOLD)
            tab_name1.setTypeface(null, Typeface.NORMAL)
            tab_name2.setTypeface(null, Typeface.NORMAL)

            tab_select1.visibility = View.INVISIBLE
            tab_select2.visibility = View.INVISIBLE
            tab_select3.visibility = View.VISIBLE
        }
    }

    // Must run before initData and initListener, both of which use mDressAdapter and the views set
    // up here.
    private fun initView() {
        LogUtils.tag("initView").d("******InitView")
        mDressAdapter = DressAdapter(R.layout.item_dress_view)
        rv_dress.apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = mDressAdapter
            addItemDecoration(GridSpacingItemDecoration(2, ScreenUtils.dpToPxInt(10f), false))
        }
        // Binds the adapter to mList while it is still empty; items appear once the observer or a
        // tab handler calls replaceData.
        mDressAdapter.setNewData(mList)
        btn_enter_vip.setOnClickListener {
            KueRouter.push("/qmdr_mine/vip", params = mapOf("source" to 2))
            BigDataReportV2Help.reportHomePage("c", "5")

        }
    }

    private fun refreshData() {
        LogUtils.tag("homeList").d("refresh")
        // The refresh indicator stops as soon as the request is sent, not when data arrives; the
        // new list reaches the grid through the observer registered in initData.
        viewModel.getDressList()
        smartRefreshLayout.finishRefresh()
    }

    private fun loadMore() {
        // Nothing more is fetched; this only ends the footer animation so the layout leaves its
        // loading state.
        smartRefreshLayout.finishLoadMore()
    }

    class DressAdapter(layoutResId: Int) : BaseQuickAdapter<DressInfo, BaseViewHolder>(layoutResId) {

        /**
         * Binds one card: Glide loads image_url into img_template and the name goes into tv_title.
         */
        override fun convert(helper: BaseViewHolder, item: DressInfo) {
            val view = helper.getView<ImageView>(R.id.img_template)
            Glide.with(this.context).load(item.image_url).into(view)
            LogUtils.tag("homeList").d(item.image_url)
            helper.setText(R.id.tv_title, item.name)
        }
    }
}
