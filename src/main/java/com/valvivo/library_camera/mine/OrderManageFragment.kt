/*
 * Hosts two order tabs in a ViewPager with a TabLayout, setting them up only when first visible
 * and selecting the first tab. When the fragment is shown again after being hidden, it reloads the
 * first tab's open-order list from page one.
 */
package com.valvivo.library_camera.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.valvivo.library_camera.R
import com.valvivo.library_camera.adapter.OrderFragmentAdapter
import com.zm.common.BaseFragment

import datareport.BigDataReportV2Help

import kotlinx.android.synthetic.main.fragment_order_manage.*

/**
 * 订单管理
 */
class OrderManageFragment : BaseFragment() {

    // The order of this list must match the titles below, and index 0 must stay an
    // OpenOrderFragment because onHiddenChanged casts it.
    private val tabFragmentList: MutableList<Fragment> = mutableListOf(OpenOrderFragment(), RenewOrderFragment())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_order_manage, container, false)

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        BigDataReportV2Help.reportWDD("dd_s")
        vp_charge.adapter = OrderFragmentAdapter(childFragmentManager, tabFragmentList, listOf("开通管理", "续费管理"))
        // Passing false as the second argument keeps the tabs from being rebuilt automatically
        // when the adapter changes.
        tl_charge.setupWithViewPager(vp_charge, false)
        tl_charge.getTabAt(0)?.select()

        toolbar.setNavigationOnClickListener { router.back() }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the held tab fragment references together with the view.
        tabFragmentList.clear()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each return to visible triggers a fresh first-page load of the open-order tab.
        if (!hidden) {
            (tabFragmentList[0] as OpenOrderFragment).getData()
        }
    }

}
