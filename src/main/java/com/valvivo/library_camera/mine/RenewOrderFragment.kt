/*
 * Shows a paged list of renewal orders in a pull-to-refresh view, where each row can cancel a
 * subscription or copy a contact address. On first visibility the views are wired up and the first
 * page is requested. PayViewModel sends results back through one LiveData, and a single observer
 * handles both refresh and load-more. The listeners set refreshMode and move pageInfo before
 * calling getData, so the observer knows whether to replace or append rows.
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
import androidx.recyclerview.widget.RecyclerView
import com.valvivo.library_camera.R
import com.valvivo.library_camera.adapter.RenewOrderListAdapter
import com.valvivo.library_camera.core.data.OrderRenewInfo
import com.valvivo.library_camera.dialog.CancelSubscribeDialog
import com.valvivo.library_camera.mine.viewmodule.PayViewModel
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import configs.Constants
import datareport.BigDataReportV2Help
import entity.PageInfo
import enum_.RefreshType
import kotlinx.android.synthetic.main.fragment_renew_record.*

class RenewOrderFragment : BaseFragment() {

    // Scoped to this fragment and created lazily on first use, which happens after the fragment is
    // attached.
    private val viewModel by lazy {
        ViewModelProviders.of(this)[PayViewModel::class.java]
    }

    // Tells the shared observer how to apply the next result; the refresh and load-more listeners
    // set it before each request.
    private var refreshMode = RefreshType.REFRESH
    // Page cursor read by getData: reset on refresh, advanced on load-more.
    private val pageInfo = PageInfo()
    private val orderListAdapter by lazy { RenewOrderListAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_renew_record, container, false)
    }

    // Nothing loads until the fragment is first shown, and initView attaches the adapter before
    // any result can arrive.
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()
        initData()
    }

    private fun initData() {
        getData()
        // LiveData gives its latest value to a newly active observer, so a result set before this
        // line is still delivered.
        viewModel.getOrderRenewLiveData.observe(this, Observer {
            // A null result and an empty list both show the empty-record view, except after a
            // load-more, which keeps the records already shown.
            if (it == null) {
                if (refreshMode != RefreshType.LOADMORE) {
                    tv_empty_record.visibility = View.VISIBLE
                    refresh_view.visibility = View.GONE
                }
            } else {
                if (it.size > 0){
                    tv_empty_record.visibility = View.GONE
                    refresh_view.visibility = View.VISIBLE
                    // The last row of every received batch is flagged, including batches appended
                    // by load-more.
                    it[it.size - 1].isEnd = true
                    // Example: a refresh returning 100 rows replaces the list and leaves load-more
                    // enabled, while a load-more returning 37 rows appends them and disables
                    // further load-more.
                    when (refreshMode) {
                        RefreshType.REFRESH -> {
                            orderListAdapter.replaceData(it)
                        }
                        RefreshType.LOADMORE -> {
                            orderListAdapter.addData(it)
                        }
                        else -> {
                        }
                    }
                    // a full page means more records may follow
                    refresh_view.setEnableLoadMore(it.size == 100)
                } else if (refreshMode != RefreshType.LOADMORE) {
                    tv_empty_record.visibility = View.VISIBLE
                    refresh_view.visibility = View.GONE
                }
            }

            // Both calls run on every result, so whichever indicator is active stops, even for
            // null or empty results.
            refresh_view.finishRefresh()
            refresh_view.finishLoadMore()

        })
    }

    fun initView() {
        initRecordRecyclerView()
        refresh_view.setOnRefreshListener {
            pageInfo.reset()
            refreshMode = RefreshType.REFRESH
            // Load-more is turned back on because a short page may have disabled it.
            refresh_view.setEnableLoadMore(true)
            getData()
        }
        refresh_view.setOnLoadMoreListener {
            // The page is advanced before the request, so getData asks for the next page.
            pageInfo.nextPage()
            refreshMode = RefreshType.LOADMORE
            getData()
        }
    }

    private fun initRecordRecyclerView() {
        rv_open_record.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            isNestedScrollingEnabled = false
            adapter = orderListAdapter
        }
        // Only these ids raise child clicks, so the else branch below handles copy_email.
        orderListAdapter.addChildClickViewIds(R.id.cancel, R.id.copy_email)
        orderListAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.cancel) {
                // The list reloads when the dialog is dismissed, whether or not the cancellation
                // went through.
                CancelSubscribeDialog(this, requireActivity()).apply {
                    setSubscribeStatus(true)
                    setId((adapter.getItem(position) as OrderRenewInfo?)?.id!!)
                    setSource(2)
                    show()
                    setOnDismissListener {
                        getData()
                    }
                }
                // Reported when the dialog opens, not when the cancellation completes.
                BigDataReportV2Help.reportWMi("st_ccl", "2")
            } else {
                val clipboard = BaseActivity.getActivity()?.getSystemService(Context.CLIPBOARD_SERVICE)
                // A fixed text is copied, labelled with the package name.
                val clip = ClipData.newPlainText(Constants.PACKAGE_NAME, "10000001@mail.example")
                (clipboard as ClipboardManager).setPrimaryClip(clip)
                toast("复制QQ号成功")
            }
        }
    }

    fun getData(){
        // Only the page number is sent, and results arrive through the observer set up in
        // initData, not as a return value.
        viewModel.getOrderRenewList(pageInfo.page)
    }
}
