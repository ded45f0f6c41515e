/*
 * Shows a full-screen, non-cancelable offer for the first combo of the VipTypeBean passed through
 * setData, on behalf of a VipPageFragment. Callers construct it with that fragment and call
 * setData before the view is created, since initData reads mData once in onViewCreated. Tapping
 * pay hands the combo to mFragment.toPay. Closing always dismisses, and for non-VIP users it then
 * asks the fragment for showDetainmentDialog(2). Each step sends a BigDataReportV2Help event.
 */
package com.valvivo.library_camera.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.alibaba.android.arouter.launcher.ARouter
import com.valvivo.library_camera.R
import com.valvivo.library_camera.VipPageFragment
import com.valvivo.library_camera.core.data.VipTypeBean
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter

import configs.Constants

import datareport.BigDataReportV2Help

class DetainmentDialog() : DialogFragment() {
    /**
     * Set only by the secondary constructor. An instance the system recreates uses the no-arg one
     * and leaves this uninitialized, which is why onCreate dismisses restored copies.
     */
    lateinit var mFragment: VipPageFragment

    constructor(vipFragment: VipPageFragment) : this() {
        mFragment = vipFragment
    }
    var mData: VipTypeBean? = null
    var mSource: Int = 0
    lateinit var paySuccessDialog: PaySuccessDialog
    protected lateinit var router: KueRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the host context to be a BaseActivity; any other host throws ClassCastException
        // here.
        this.router = (context as BaseActivity).mRouter
        ARouter.getInstance().inject(this)
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
        // A copy the system restores (rotation, process restore) has no VIP page or data behind
        // it, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        // Making the fragment non-cancelable keeps the dialog open on back presses and outside
        // touches, so only the close icon or paying ends it.
        isCancelable = false
    }

    /**
     * The dialog exists from here on, so its window takes the full screen and immersive flags.
     */
    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog!!.window!!.setLayout(width, height)
            //设置沉浸式
            val decorView = dialog!!.window!!.decorView
            // ORs the flags onto the current ones instead of replacing them. With IMMERSIVE, the
            // system bars stay hidden until the user swipes in from an edge.
            decorView.systemUiVisibility =
                decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    /**
     * Returns the same style passed to setStyle, so the dialog is built with the
     * NoBackGroundDialog theme.
     */
    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_detainment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BigDataReportV2Help.reportWIndex("wlp_s", "1")
        initView()
        initData()
    }

    private fun initData() {
        // Every field reads combos[0]. For example, a real_price of 9.9 appears in both the title
        // and the button template. If mData or combos is null, the templates print null and the
        // plain TextViews show empty text, while an empty combos list throws.
        requireView().findViewById<TextView>(R.id.txt_title).text =
            "获得${mData?.combos?.get(0)?.real_price}元试用会员权益"
        requireView().findViewById<TextView>(R.id.money).text = mData?.combos?.get(0)?.real_price
        requireView().findViewById<TextView>(R.id.detail).text = mData?.combos?.get(0)?.name
        requireView().findViewById<TextView>(R.id.special_price).text =
            "立即特价抢购（${mData?.combos?.get(0)?.real_price}）"

        requireView().findViewById<RelativeLayout>(R.id.pay)
            .setOnClickListener {
                BigDataReportV2Help.reportWIndex("wlp_cz", "1")
            // Passes the first combo's name and id, true, its sign goods id (0 when absent) and 1
            // into the fragment's payment flow.
            mFragment.toPay(
                mData?.combos?.get(0)?.name,
                mData?.combos?.get(0)?.id,
                true,
                mData?.combos?.get(0)?.sign_goods_id ?: 0,
                1
            )
        }
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener {
                BigDataReportV2Help.reportWIndex("wlp_clo", "1")
                // Both branches dismiss; only a non-VIP user is then shown the fragment's next
                // detainment dialog, with argument 2.
                if (Constants.isVip()) {
                    dismissAllowingStateLoss()
                } else {
                    dismissAllowingStateLoss()
                    mFragment.showDetainmentDialog(2)
                }
            }
    }

    public fun setData(data:VipTypeBean?){
        mData = data
    }

    public fun setSource(source:Int){
        mSource = source
    }

}
