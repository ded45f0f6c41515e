/*
 * Shows the user's opened orders as a paged list with pull-to-refresh and load-more, building its
 * views and sending the first request only when the fragment first becomes visible. Each request
 * goes through PayViewModel.getOrderOpenList with the page number held in pageInfo, and every
 * result comes back through one LiveData observer. That observer serves both gestures, so each
 * request sets refreshMode first, and the observer reads it to replace or append rows and to
 * decide whether an empty result hides the list. Row child clicks either open a refund screen for
 * the tapped order or put a fixed text on the clipboard.
 */
package com.valvivo.library_camera.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.valvivo.library_camera.R
import com.valvivo.library_camera.adapter.OpenOrderListAdapter
import com.valvivo.library_camera.core.data.OrderOpenInfo
import com.valvivo.library_camera.mine.viewmodule.PayViewModel
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment

import configs.Constants

import datareport.BigDataReportV2Help

import entity.PageInfo

import enum_.RefreshType

import kotlinx.android.synthetic.main.fragment_open_record.*

/**
 * 开通管理
 */
class OpenOrderFragment : BaseFragment() {

    // Created lazily and scoped to this fragment, so the observer and both listeners share one
    // instance.
    private val viewModel: PayViewModel  by lazy { ViewModelProviders.of(this).get(PayViewModel::class.java) }

    private var refreshMode: RefreshType = RefreshType.REFRESH
    // One page counter shared by the refresh and load-more paths; refresh resets it and load-more
    // advances it.
    private val pageInfo: PageInfo = PageInfo()
    private val orderListAdapter: OpenOrderListAdapter by lazy { OpenOrderListAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_open_record, container, false)

    // initView must run before initData so the listeners and adapter exist before the first result
    // arrives.
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()
        initData()
    }

    private fun initData() {
        getData()
        // Results from both refresh and load-more requests arrive here, with null standing for a
        // failed or missing response.
        viewModel.getOrderOpenLiveData.observe(this, Observer { orderInfo ->
            if (null == orderInfo) {
                // An empty or failed load-more keeps the orders already shown.
                if (refreshMode != RefreshType.LOADMORE) {
                    tv_empty_record.visibility = View.VISIBLE
                    refresh_view.visibility = View.GONE
                }
            } else {
                if (orderInfo.size > 0) {
                    tv_empty_record.visibility = View.GONE
                    refresh_view.visibility = View.VISIBLE
                    // Flags the last item of the list; an appended batch takes the flag over from
                    // the row that was last.
                    orderInfo[orderInfo.size - 1].isEnd = true
                    // refreshMode is set just before each request, so it tells whether
                    // this batch replaces the list or is appended to it.
                    when (refreshMode) {
                        RefreshType.REFRESH -> orderListAdapter.replaceData(orderInfo)
                        // Clears the end flag on the old last row and redraws that row, then
                        // appends the new batch after it.
                        RefreshType.LOADMORE -> orderListAdapter.run { data.lastOrNull()?.let { it.isEnd = false; notifyItemChanged(data.size - 1) }; addData(orderInfo) }
                        else -> {
                        }
                    }
                    // Load-more stays enabled only when the batch holds exactly 100 rows; for
                    // example, 100 rows means another page may exist, while 37 rows marks the last
                    // page.
                    refresh_view.setEnableLoadMore(if (orderInfo.size == 100) true else false)
                } else if (refreshMode != RefreshType.LOADMORE) {
                    tv_empty_record.visibility = View.VISIBLE
                    refresh_view.visibility = View.GONE
                }
            }
            // Both indicators are closed on every result, including null and empty ones, so
            // neither spinner is left running.
            refresh_view.finishRefresh()
            refresh_view.finishLoadMore()
        })
    }

    fun initView() {
        initRecordRecyclerView()
        refresh_view.setOnRefreshListener {
            pageInfo.reset()
            refreshMode = RefreshType.REFRESH
            refresh_view.setEnableLoadMore(true)
            getData()
        }
        // Calls the ViewModel directly rather than getData, because getData would reset the page
        // and the mode back to refresh.
        refresh_view.setOnLoadMoreListener {
            pageInfo.nextPage()
            refreshMode = RefreshType.LOADMORE
            viewModel.getOrderOpenList(pageInfo.page)
        }
    }

    private fun initRecordRecyclerView() {
        rv_open_record.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            isNestedScrollingEnabled = false
            adapter = orderListAdapter
            // Only these two child ids raise the click listener; the else branch below therefore
            // handles copy_email.
            orderListAdapter.addChildClickViewIds(R.id.copy, R.id.copy_email)
            orderListAdapter.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.copy -> {
                        // A failed cast yields null, which leaves status null and skips
                        // navigation.
                        val order = adapter.getItem(position) as? OrderOpenInfo
                        val orderId = order?.id
                        val orderNo = order?.order_no
                        val orderAmount = order?.order_money
                        val status = order?.apply_refund_status
                        BigDataReportV2Help.reportWDD("dd_c")
                        status?.apply {
                            // Navigates only when the refund status is 0 and the order number,
                            // amount and id are all present; any other case does nothing beyond
                            // the report call.
                            if (status == 0 && null != orderNo && orderAmount != null && orderId != null) {
                                router.push(
                                    "/qmdr_mine/refund",
                                    mapOf(
                                        "order" to orderNo,
                                        "money" to orderAmount,
                                        "orderId" to orderId
                                    )
                                )
                            }
                        }
                    }

                    else -> {
                        //复制qq号
                        var clipboardManager =
                            BaseActivity.activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The package name is used as the clip's label, and the copied text is a
                        // fixed string.
                        var clip: ClipData = ClipData.newPlainText(Constants.PACKAGE_NAME, "support@mail.example")
                        clipboardManager.setPrimaryClip(clip)
                        toast("复制QQ号成功")
                    }
                }

            }
        }

    }

    // Loads page one in refresh mode, so the result replaces the list; this is also called from
    // the parent fragment when it is shown again.
    fun getData() {
        pageInfo.reset(); refreshMode = RefreshType.REFRESH
        viewModel.getOrderOpenList(pageInfo.page)
    }

}
