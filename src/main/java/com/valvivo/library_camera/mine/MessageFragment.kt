/*
 * Shows a paged message list from PayViewModel in a pull-to-refresh RecyclerView, and switches to
 * an empty-state label when there is nothing to show. The refresh and load-more listeners set
 * refreshMode and call pageInfo, then getData requests pageInfo.page from the view model. The
 * LiveData observer reads refreshMode to decide whether the results replace or extend the
 * adapter's data. Views are wired and the first request is made when the fragment first becomes
 * visible.
 */
package com.valvivo.library_camera.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valvivo.library_camera.R
import com.valvivo.library_camera.adapter.MessageListAdapter
import com.valvivo.library_camera.mine.viewmodule.PayViewModel
import com.zm.common.BaseFragment
import entity.PageInfo
import enum_.RefreshType

class MessageFragment :BaseFragment() {

    private val viewModel: PayViewModel by lazy { ViewModelProviders.of(this).get(PayViewModel::class.java) }
    /**
     * Starts as REFRESH, so the first result replaces the adapter contents instead of being
     * appended.
     */
    private var refreshMode = RefreshType.REFRESH
    private val pageInfo = PageInfo()

    private val messageListAdapter: MessageListAdapter by lazy {
        MessageListAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()
        initData()
    }

    private fun initData(){
        getData()
        // Observed with the fragment as owner. Every branch, including the early returns, reaches
        // the finishRefresh and finishLoadMore calls at the end, so whichever indicator is running
        // stops.
        viewModel.getMessageListLiveData.observe(this, Observer {
            it?.let {messageList->
                if(messageList.size>0){
                    requireView().findViewById<AppCompatTextView>(R.id.tv_empty_record).visibility = View.GONE
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_view).visibility = View.VISIBLE
                    when(refreshMode){
                        RefreshType.REFRESH -> messageListAdapter.replaceData(messageList)
                        RefreshType.LOADMORE -> messageListAdapter.addData(messageList)
                        else -> { }
                    }
                    // A batch of exactly 100 leaves load-more on because another page may follow.
                    // A batch of 37 turns load-more off until the refresh listener switches it
                    // back on.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_view).setEnableLoadMore(messageList.size==100)
                }else{
                    // An empty or failed load-more keeps the messages already shown.
                    if(refreshMode == RefreshType.LOADMORE) return@let
                    requireView().findViewById<AppCompatTextView>(R.id.tv_empty_record).visibility = View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_view).visibility = View.GONE
                }
            }?:run{
                // A null result during load-more likewise keeps the current list. Only a refresh
                // shows the empty state.
                if(refreshMode == RefreshType.LOADMORE) return@run
                requireView().findViewById<AppCompatTextView>(R.id.tv_empty_record).visibility = View.VISIBLE
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_view).visibility = View.GONE
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_view).finishLoadMore()
        })
    }
    fun initView() {
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
                router.back()
        }

        initRecordRecyclerView()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_view).setOnRefreshListener{
            // Calls reset before getData reads pageInfo.page. It also re-enables load-more, which
            // a short batch may have turned off.
            pageInfo.reset()
            refreshMode = RefreshType.REFRESH
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_view).setEnableLoadMore(true)
            getData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_view).setOnLoadMoreListener{
            // Called before getData so the request uses the updated pageInfo.page. LOADMORE makes
            // the observer append the results.
            pageInfo.nextPage()
            refreshMode = RefreshType.LOADMORE
            getData()
        }
    }


    private fun initRecordRecyclerView(){
        requireView().findViewById<RecyclerView>(R.id.rv_open_record).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
            isNestedScrollingEnabled = false
            adapter = messageListAdapter
        }

    }

    fun getData() {
        viewModel.getMessageList(pageInfo.page)
    }
}
