/*
 * Hosts the main screen: a bottom navigation bar that switches among three child fragments in one
 * container, plus a contact entry shown only to VIP users. On creation it calls setTab(1), which
 * asks FKUtils whether the first tab may appear. If not, it removes that tab, shows the second
 * fragment, and schedules rechecks through ServiceHandler at growing delays, each running
 * setTab(2); a true VIP state from the activity-scoped VipViewModel runs setTab(3). lastfragment
 * holds the index of the visible child and drives switchFragment. The bar and contact layout sit
 * in companion fields so checkId and refreshContactLayout work without an instance, but only after
 * onActivityCreated has set them.
 */
package com.valvivo.library_camera

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.MyApplication

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.luck.picture.lib.dialog.PictureCustomDialog
import com.luck.picture.lib.permissions.PermissionChecker
import com.valvivo.library_camera.dialog.ContactUsDialog
import com.valvivo.library_camera.funnypicture.CLog
import com.valvivo.library_camera.funnypicture.room.AddPicEntity
import com.valvivo.library_camera.funnypicture.room.CCTemplateDao
import com.valvivo.library_camera.funnypicture.room.FunnyPicDataBase
import com.valvivo.library_camera.mine.viewmodule.PayViewModel
import com.valvivo.library_camera.mine.viewmodule.VipViewModel
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.utils.ImmersiveModeUtil
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ToastUtils
import com.zm.common.utils.ZMThreadUtils

import configs.Constants
import configs.FKUtils
import configs.getSp

import datareport.BigDataReportV2Help
import datareport.ReportUtils

import helpers.BigDataReportHelper
import helpers.DataReportHelper

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WonderFulFragment : BaseFragment(), BottomNavigationView.OnNavigationItemSelectedListener,
    ActivityCompat.OnRequestPermissionsResultCallback {
    companion object {
        /**
         * Static, so each onActivityCreated overwrites these with the views of the most recently
         * created instance; touching them before that throws because they are lateinit.
         */
        private lateinit var navigationView: BottomNavigationView
        private lateinit var contactLayout: RelativeLayout

        /**
         * Changes only the checked state; lastfragment and the visible child are left as they are.
         */
        fun checkId() {
            navigationView.menu.getItem(0).isChecked = true
        }

        fun refreshContactLayout(show: Boolean) {
            // Launching on the main dispatcher lets callers on any thread change the view's
            // visibility.
            CoroutineScope(Dispatchers.Main).launch {
                if (show) {
                    contactLayout.visibility = View.VISIBLE
                } else {
                    contactLayout.visibility = View.GONE
                }
            }

        }
    }

    /**
     * Scoped to this fragment, while vipViewModel is shared with the activity and its other
     * fragments.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(PayViewModel::class.java) }
    private val vipViewModel by lazy { ViewModelProviders.of(requireActivity()).get(VipViewModel::class.java) }

    /**
     * Index order matches the ids hw_navigation_0, 1 and 2 used by onNavigationItemSelected and
     * setTab.
     */
    val fragmentList: List<Fragment> =
        listOf<Fragment>(MixFragment(), HomeFragment(), MyFragment())


    /**
     * Created during construction, so it posts to that thread's looper; see ServiceHandler.
     */
    private var handler: ServiceHandler = ServiceHandler()

    /** One dialog for the contact entry, so quick repeated taps don't stack copies. */
    private val contactUsDialog by lazy { ContactUsDialog(this, requireActivity()) }
    var lastfragment = 0

    /**
     * Counts scheduled rechecks; only values 1 to 3 schedule one, so an instance rechecks at most
     * three times.
     */
    var checkNum = 0
    var isEnterSetting = false
    /**
     * Menu size last read by setTab when it was called with source 2 or 3.
     */
    var tabsNum = 0
    var isShowTab = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       return inflater.inflate(R.layout.fragment_wonderful, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        navigationView = requireView().findViewById(R.id.hw_bottom_navigation)
        contactLayout = requireView().findViewById(R.id.contact_layout)
        requireView().findViewById<BottomNavigationView>(R.id.hw_bottom_navigation)
            .setOnNavigationItemSelectedListener(this)
        // A null tint makes the icons draw in their own colours instead of the selection tint.
        requireView().findViewById<BottomNavigationView>(R.id.hw_bottom_navigation).itemIconTintList =
            null

        // Nothing is in hw_main_pager until this runs, because setTab places the first child
        // there.
        checkDressTab()

        // The lookup and the insert run synchronously inside this callback.
        val dao: CCTemplateDao =
            FunnyPicDataBase.getDatabase(requireContext()).CCTemplateDao()
        // A single "add" tile row (FIRST_TYPE) is inserted only while there is none.
        if (dao.loadPicsOfType(AddPicEntity.FIRST_TYPE).isEmpty()) {
            dao.insertPic(AddPicEntity(AddPicEntity.FIRST_TYPE, "", System.currentTimeMillis() * 100))
            CLog.i("---------->" + dao.loadAllPic() + " ")
        }

    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Observed with this fragment as lifecycle owner; true reruns setTab(3), which may restore
        // the first tab, and false is ignored.
        vipViewModel.getVipState().observe(this, Observer {
            if (it) {
                setTab(3)
            }
        })
        // Requested before observing; LiveData hands its latest value to the observer once it
        // becomes active, so a fast reply is not lost.
        viewModel.getUserVip()
        viewModel.getUserVipLiveData.observe(this, Observer {
            it?.let {
                // Any is_vip other than 1 counts as non-VIP, and a null reply is skipped by let.
                Constants.isVip = it.is_vip == 1
                Constants.vipTime = it.vip_expiration_time
                Constants.canShow = true
                if (!Constants.isVip) {
                    // Sent every time a non-VIP reply arrives, not just once.
                    KueRouter.push("/qmdr_mine/vip", mapOf("source" to 1))
                }
                if (Constants.isVip) {
                    refreshContactLayout(true)
                    BigDataReportV2Help.reportWPy(eid = "r", hkTid = "1", kickUseId = "1")
                } else {
                    refreshContactLayout(false)
                    BigDataReportV2Help.reportWPy(eid = "r", hkTid = "1", kickUseId = "0")
                }
            }
        })
        KueRouter.init("/mine/service")

        // The flag is consumed only after the three-second delay, inside the sub-thread task, so
        // these reports run once per cold start.
        if (MyApplication.coldStartState) {
            ZMThreadUtils.runDelayInSubThread(3000) {
                LogUtils.tag("report online").d("MainFragment 冷启动 onLine 上报 ")
                DataReportHelper.onEvent(
                    "", mapOf(
                        "campaign_id" to "app_active"
                    ))
                BigDataReportHelper.onOnceEvent("online", listOf(), "View:MainFragment")
                Log.e("--------->","-------->ColdStartState")
                BigDataReportV2Help.reportDayAlive("o", listOf("","", "", "", "", "1"))
                MyApplication.consumeColdStartState()
            }
        }

        // The key carries the day of year, for example "sh_first_day_45" on day 45, so it is
        // cleared on the first visit of that day and repeats on the same day next year.
        if (getSp(Kue.kue).getBoolean("sh_first_day_${Calendar.getInstance().get(Calendar.DAY_OF_YEAR)}", true)) {
            getSp(Kue.kue).edit {
                putBoolean("sh_first_day_${Calendar.getInstance().get(Calendar.DAY_OF_YEAR)}", false)
            }
        }
        activity?.apply {
            BaseActivity.activity.window.decorView.background =
                ColorDrawable(ContextCompat.getColor(requireActivity(), R.color.light_white))
            ImmersiveModeUtil.quitFullScreen(requireActivity())
            ImmersiveModeUtil.setStatusBarTransparent(requireActivity())
            ImmersiveModeUtil.setStatusBarDarkMode(requireActivity(), true)
        }
        requireView().findViewById<RelativeLayout>(R.id.contact_layout).setOnClickListener {
            // The click report is sent on every tap, even when the dialog is already open.
            BigDataReportV2Help.reportWMi("mi_kf", "3")
            if (contactUsDialog.isShowing) {
                return@setOnClickListener
            } else {
                contactUsDialog.show()
            }
        }
    }


    /**
     * Returning true lets the bar show the item as selected; an unknown id returns false and
     * leaves the selection alone. Reselecting the current tab does nothing.
     */
    override fun onNavigationItemSelected(target: MenuItem): Boolean {
        when (target.getItemId()) {
            R.id.hw_navigation_0 -> {
                if (lastfragment != 0) {
                    switchFragment(lastfragment, 0)
                    lastfragment = 0
                }
                return true
            }
            R.id.hw_navigation_1 -> {
                if (lastfragment != 1) {
                    switchFragment(lastfragment, 1)
                    lastfragment = 1
                }
                return true
            }
            R.id.hw_navigation_2 -> {
                if (lastfragment != 2) {
                    switchFragment(lastfragment, 2)
                    lastfragment = 2
                }
                return true
            }
        }
        return false
    }


    /**
     * The parameter shadows the field, and callers update the field afterwards. Going from 1 to 2
     * hides child 1, adds child 2 to hw_main_pager only on first use, then shows it, so children
     * keep their state. commitAllowingStateLoss still runs after state is saved.
     */
    private fun switchFragment(lastfragment: Int, index: Int) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.hide(fragmentList[lastfragment])
        if (!fragmentList[index].isAdded) {
            transaction.add(R.id.hw_main_pager, fragmentList[index])
        }
        transaction.show(fragmentList[index]).commitAllowingStateLoss()
    }


    /**
     * Always returns true, so the press is consumed here. When isPressBackFakeed is set, one press
     * is swallowed and the flag cleared; otherwise canClick picks between sending the user to the
     * home screen, which leaves the activity alive, and showing a toast.
     */
    override fun onBackPressed(): Boolean {
        if (isPressBackFakeed) {
            isPressBackFakeed = false
            return true
        }
        if (!canClick()) {
            super.onBackPressed()
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
        } else {
            val toast = Toast.makeText(
                context,
                "再按一次退出程序", Toast.LENGTH_SHORT
            )
            // Bottom-aligned and raised 300 pixels.
            toast.setGravity(Gravity.BOTTOM, 0, 300)
            toast.show()
        }

        return true
    }

    override fun onVisible() {
        super.onVisible()
        ReportUtils.reportHomeUI(true)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Set whatever the outcome.
        isEnterSetting = true
        // getPermissions asks only for CAMERA, so the first result is the camera; an empty array,
        // as from an interrupted request, is treated as denied.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getRouter().push("/qmdr_mine/camera")
        } else {
            ToastUtils.toast("请打开相机权限")
        }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A pending re-check would run setTab(2) on views that are gone.
        handler.removeCallbacksAndMessages(null)
    }


    fun getPermissions(requestCode: Int) {
        // Requesting through the fragment routes the answer to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(
            arrayOf(Manifest.permission.CAMERA),
            requestCode
        )
    }


    protected fun showPermissionsDialog(errorMsg: String) {
        if (requireActivity().isFinishing) {
            return
        }
        val dialog = PictureCustomDialog(
            context, R.layout.picture_wind_base_dialog
        )
        // Back and outside taps are disabled, so only the two buttons close the dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val btnCancel: Button = dialog.findViewById(R.id.btn_cancel)
        val btnCommit: Button = dialog.findViewById(R.id.btn_commit)
        btnCommit.text = getString(R.string.picture_go_setting)
        val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
        val tvContent: TextView = dialog.findViewById(R.id.tv_content)
        tvTitle.text = getString(R.string.picture_prompt)
        tvContent.text = errorMsg
        btnCancel.setOnClickListener(View.OnClickListener {
            if (!requireActivity().isFinishing) {
                dialog.dismiss()
            }
        })
        btnCommit.setOnClickListener(View.OnClickListener {
            if (!requireActivity().isFinishing) {
                dialog.dismiss()
            }
            // Settings open even if the activity is finishing; only the dismiss is guarded.
            PermissionChecker.launchAppDetailsSettings(context)
        })
        dialog.show()
    }


    fun checkDressTab() {
        setTab(1)
    }

    /**
     * source is 1 at creation, 2 from ServiceHandler rechecks and 3 when VIP state turns true. If
     * FKUtils allows the first tab, the full menu and child 0 are shown and rechecks stop.
     * Otherwise source 1 hides the tab and counts a recheck, source 2 only counts one, and source
     * 3 changes nothing.
     */
    fun setTab(source: Int) {
        Log.e("------>", "------>setTab source=$source")
        if (source == 2 || source == 3) {
            tabsNum = navigationView.menu.size()
            // Three items is taken as the full tab set, so pending rechecks are dropped and
            // nothing else runs.
            if (tabsNum == 3) {
                kotlin.runCatching {
                    handler.removeCallbacksAndMessages(null)
                }
                return
            }
        }
        isShowTab = FKUtils.isShowDressTab(source)
        if (isShowTab) {
            val item = navigationView.menu.getItem(0)
            // A first item other than hw_navigation_0 means the tab was removed earlier; clearing
            // before inflating keeps items from doubling.
            if (item.itemId != R.id.hw_navigation_0) {
                navigationView.menu.clear()
                navigationView.inflateMenu(R.menu.camera_navigation)
            }
            kotlin.runCatching {
                handler.removeCallbacksAndMessages(null)
            }
            lastfragment = 0
            // replace drops whatever child the container holds rather than hiding it as
            // switchFragment does.
            childFragmentManager.beginTransaction()
                .replace(R.id.hw_main_pager, fragmentList[lastfragment])
                .show(fragmentList[lastfragment]).commit()
        } else if (source != 3) {
            if (source == 1) {
                navigationView.menu.removeItem(R.id.hw_navigation_0)
                lastfragment = 1
                childFragmentManager.beginTransaction()
                    .replace(R.id.hw_main_pager, fragmentList[lastfragment])
                    .show(fragmentList[lastfragment]).commit()
            }
            // Re-check the tab later, with a longer delay on each attempt
            checkNum++
            if (checkNum == 1) {
                // Timeline when the tab stays hidden: setTab(1) schedules a check at 10 s, that
                // setTab(2) schedules 30 s, the next schedules 60 s, and the fourth call, with
                // checkNum 4, schedules nothing.
                handler.sendEmptyMessageDelayed(0, 10000)
            } else if (checkNum == 2) {
                handler.sendEmptyMessageDelayed(0, 30000)
            } else if (checkNum == 3) {
                handler.sendEmptyMessageDelayed(0, 60000)
            }
        }
    }

    /**
     * Only message code 0 is handled; sendEmptyMessageDelayed in setTab is its only sender.
     */
    inner class ServiceHandler : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                setTab(2)
            }
        }
    }
}
