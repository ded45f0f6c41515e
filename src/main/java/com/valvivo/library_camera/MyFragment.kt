/*
 * Shows the user's profile and membership screen: the UID, a display name read from the local user
 * database, VIP status with its expiry, and buttons that report an event and then open other
 * routes or dialogs. onFragmentFirstVisible wires every click handler and LiveData observer once,
 * then initData. Membership data goes from PayViewModel's getUserVip result into Constants.isVip
 * and Constants.vipTime and then into setVipView. When the user is not VIP, setVipView asks for
 * VIP types, and that result fills the purchase label. Reshowing the fragment and back stack
 * changes redraw from the cached Constants values, and every view lookup needs the view from
 * onCreateView to exist.
 */
package com.valvivo.library_camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.valvivo.library_camera.core.data.OrderRenewInfo
import com.valvivo.library_camera.core.data.UserVipBean
import com.valvivo.library_camera.core.data.VipTypeBean
import com.valvivo.library_camera.dialog.CancelSubscribeDialog
import com.valvivo.library_camera.dialog.ContactUsDialog
import com.valvivo.library_camera.mine.viewmodule.PayViewModel
import com.valvivo.library_camera.mine.viewmodule.UserInfoViewModel
import com.valvivo.library_camera.mine.viewmodule.VipViewModel
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import com.zm.module_scan.repository.UserDatabaseHelper

import configs.Constants

import datareport.BigDataReportV2Help

import entity.UserInfoEntity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import livedata.UserLiveData

class MyFragment : BaseFragment() {
    // 取消订阅的 dialog
    lateinit var cancelSubscribeDialog: CancelSubscribeDialog
    /**
     * Scoped to BaseActivity.activity, which must be a FragmentActivity when this is first read,
     * or the cast throws.
     */
    private val userViewModel by lazy {
        ViewModelProviders.of(BaseActivity.activity as FragmentActivity)
            .get(UserInfoViewModel::class.java)
    }

    /**
     * Scoped to this fragment, so its LiveData results belong to this screen and are cleared with
     * it.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }

    /**
     * Activity-scoped, so vipState changes posted by other screens in the same activity reach this
     * observer.
     */
    private val vipViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(VipViewModel::class.java)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.mine_fragment, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        BigDataReportV2Help.reportWMi("mi_s")
        requireView().findViewById<TextView>(R.id.uid).text = Constants.UID.toString()
        updateUserUI()
        // The Int value is ignored; each emission only triggers a fresh read of the online user.
        UserLiveData.observe(this, Observer<Int> {
            updateUserUI()
        })

        requireView().findViewById<RelativeLayout>(R.id.message).setOnClickListener {
            BigDataReportV2Help.reportWMi("mi_ms")
            router.push("/qmdr_mine/message")
            // Hides the unread badge once the message screen opens; nothing in this class shows it
            // again.
            requireView().findViewById<ImageView>(R.id.icon_message).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.btn_setting).setOnClickListener {
            BigDataReportV2Help.reportWMi("mi_sz")
            router.push("/qmdr_mine/setting")
        }


        requireView().findViewById<TextView>(R.id.content).setOnClickListener {
            BigDataReportV2Help.reportWMi("mi_pur")
            KueRouter.push(
                "/qmdr_mine/vip",
                mapOf("source" to 5)
            )
        }

        requireView().findViewById<TextView>(R.id.btn_order_manage).setOnClickListener {
            BigDataReportV2Help.reportWMi("mi_ord")
            router.push("/qmdr_mine/order_manager")
        }

        // The renew list picks the dialog mode: a non-empty list opens it as subscribed, with the
        // first order's id and source 1, and an empty list opens it as unsubscribed. A null list
        // shows nothing, and each result builds a new dialog that replaces the field.
        viewModel.getOrderRenewLiveData.observe(this, Observer<List<OrderRenewInfo>?> {
            it?.apply {
                if (isNotEmpty()) {
                    cancelSubscribeDialog = CancelSubscribeDialog(this@MyFragment, requireActivity())
                    cancelSubscribeDialog.setSubscribeStatus(true)
                    cancelSubscribeDialog.setId(get(0).id)
                    cancelSubscribeDialog.setSource(1)
                    cancelSubscribeDialog.show()
                } else {
                    cancelSubscribeDialog = CancelSubscribeDialog(this@MyFragment, requireActivity())
                    cancelSubscribeDialog.setSubscribeStatus(false)
                    cancelSubscribeDialog.show()
                }
            }
        })
        requireView().findViewById<TextView>(R.id.btn_cancel_subscribe).setOnClickListener {
            BigDataReportV2Help.reportWMi("st_ccl", "1")
            // Only sends the request; the observer above shows the dialog when the list arrives.
            viewModel.getOrderRenewList(1)
        }
        // A single instance is reused by the click handler, so the isShowing check stops a second
        // show while it is open.
        var dialog = ContactUsDialog(this, requireActivity())
        requireView().findViewById<LinearLayout>(R.id.btn_contact_kefu).setOnClickListener {
            BigDataReportV2Help.reportWMi("mi_kf", "1")
            if (dialog.isShowing) return@setOnClickListener
            dialog.show()
        }
        // 申请退款按钮点击事件
        requireView().findViewById<TextView>(R.id.btn_apply_refund).setOnClickListener {
            BigDataReportV2Help.reportWMi("mi_tk")
            router.push("/qmdr_mine/order_manager")
        }
        initData()
    }

    private fun initData() {
        // 观察VipViewModel中的会员状态变化
        vipViewModel.vipState.observe(this, Observer<Boolean> { isVip ->
            if (isVip) {
                // Only a change to VIP triggers a server refresh; false emissions are ignored.
                viewModel.getUserVip()
            }
        })
        
        // Draws the cached state at once, so the card is filled before the server answers.
        setVipView(Constants.isVip, Constants.vipTime)
        viewModel.getUserVipLiveData.observe(this, Observer<UserVipBean?> {
            it?.apply {
                // Only is_vip == 1 counts as VIP. The values are written back so that later
                // redraws in onHiddenChanged and onBackStackChanged use fresh data.
                Constants.isVip = is_vip == 1
                Constants.vipTime = vip_expiration_time
                if (it.is_vip == 1) {
                    WonderFulFragment.refreshContactLayout(true)
                    BigDataReportV2Help.reportWPy("r", "1", "1")
                } else {
                    WonderFulFragment.refreshContactLayout(false)
                    BigDataReportV2Help.reportWPy("r", "1", "0")
                }
                setVipView(it.is_vip == 1, it.vip_expiration_time)
            }
        })

        // Only requested from the non-VIP branch of setVipView. The first combo's label1 drives
        // the badge: non-empty text shows it and empty text hides it, and an empty combo list
        // changes nothing.
        viewModel.getVipTypeLiveData.observe(this, Observer<VipTypeBean?> {
            it?.apply {
                if (it.combos!!.size > 0) {
                    if (it.combos?.get(0)?.label1!!.length > 0) {
                        requireView().findViewById<TextView>(R.id.label).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.label).text =
                            it.combos?.get(0)?.label1
                    } else {
                        requireView().findViewById<TextView>(R.id.label).visibility = View.GONE
                    }
                    // Replaces the member wording that setVipView's VIP branch may have written to
                    // the same button.
                    requireView().findViewById<TextView>(R.id.content).text = "立即开通"

                }
            }

        })

    }

    /**
     * Switches between the two expiry descriptions. The non-VIP branch leaves the button text and
     * label to the VIP-type observer, so each non-VIP redraw sends a new getVipType request.
     */
    private fun setVipView(vip: Boolean, vipTime: String?) {
        if (vip) {
            requireView().findViewById<TextView>(R.id.tv_validate_desc).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_validate_desc).text =
                "有效期至 $vipTime"
            requireView().findViewById<TextView>(R.id.tv_validate_desc2).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.content).text = "继续购买"
            requireView().findViewById<TextView>(R.id.label).visibility =
                View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_validate_desc).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tv_validate_desc2).visibility =
                View.VISIBLE
            viewModel.getVipType()
        }
    }

    private fun updateUserUI() {
        // The coroutine runs in GlobalScope, not the fragment's lifecycle, so it can finish after
        // the screen is gone; the activity check below runs before touching any views.
        GlobalScope.launch(Dispatchers.Main) {
            // The database query runs on the IO dispatcher, and the result comes back on Main for
            // the view updates.
            val entity: UserInfoEntity? = withContext(Dispatchers.IO) {
                val userDatabaseHelper = UserDatabaseHelper.getInstance()
                userDatabaseHelper.userDatabase.userInfoDao().getOnlineUser()
            }
            if (entity == null) return@launch
            if (activity != null && !activity!!.isFinishing) {
                // Tourists see the stored user name. Other users see the bound phone with indices
                // 3 to 6 masked, for example 13812345678 becomes 138****5678, and an empty phone
                // leaves the name unchanged.
                if (Constants.IS_TOURIST) {
                    requireView().findViewById<TextView>(R.id.name).text = entity.user_name
                } else if (!entity.bingPhone.isNullOrEmpty()) requireView().findViewById<TextView>(R.id.name).text = entity.bingPhone?.replaceRange(
                    3, 7,
                    "****"
                )
            }
        }


    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs each time the fragment is shown again after being hidden: it repeats the page-view
        // report, redraws membership from the cache and reloads the name.
        if (!hidden) {
            BigDataReportV2Help.reportWMi("mi_s")
            setVipView(Constants.isVip, Constants.vipTime)
            updateUserUI()
        }
    }

    override fun onBackStackChanged() {
        super.onBackStackChanged()
        // Redraws only from the cached values and makes no membership request.
        setVipView(Constants.isVip, Constants.vipTime)
    }
}
