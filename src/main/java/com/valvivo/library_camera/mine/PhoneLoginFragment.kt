/*
 * Runs the phone-number login screen: it checks the phone and code fields, asks UserInfoViewModel
 * to send a code or log in, and reacts to the results that view model publishes. initView, called
 * from onFragmentFirstVisible, sets up the consent checkbox, the clickable agreement text and the
 * LiveData observers; onClick then drives the send-code countdown and the login request. After a
 * successful login, the screen either jumps to the main task tab or fetches VIP status through
 * PayViewModel, stores it in Constants and pops back. The route arguments source and formTask are
 * injected before the view is shown and choose which of those paths runs.
 */
package com.valvivo.library_camera.mine

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.umeng.analytics.MobclickAgent
import com.valvivo.library_camera.R
import com.valvivo.library_camera.WonderFulFragment
import com.valvivo.library_camera.core.data.UserVipBean
import com.valvivo.library_camera.mine.viewmodule.PayViewModel
import com.valvivo.library_camera.mine.viewmodule.PhoneLoginFailLiveData
import com.valvivo.library_camera.mine.viewmodule.UserInfoViewModel
import com.valvivo.library_camera.mine.viewmodule.VipViewModel
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import configs.APP_MAIN
import configs.Constants
import configs.FKUtils
import configs.H5
import datareport.BigDataReportV2Help
import entity.UserInfoEntity
import helpers.BigDataReportHelper
import service.OnBottomNavigationSelected

class PhoneLoginFragment() : BaseFragment(), View.OnClickListener {
    /**
     * Route argument. When it is 1, a VIP-status result after login also posts true to
     * vipLoginStatus on the activity-scoped VipViewModel.
     */
    @Autowired
    @JvmField
    var source = 0

    /**
     * Route argument. When it is 1, a successful login opens the main screen on the task tab
     * instead of fetching VIP status.
     */
    @Autowired
    @JvmField
    var formTask = 0
    /**
     * Send-code countdown, kept in a field so onDestroyView can cancel it before its callbacks
     * touch a view that no longer exists.
     */
    private var timer: CountDownTimer? = null

    /**
     * Scoped to the activity, so a value posted to vipLoginStatus here reaches observers elsewhere
     * in the same activity. BaseActivity.activity must be a FragmentActivity when this is first
     * read.
     */
    private val vipViewModule by lazy {
        ViewModelProviders.of(BaseActivity.activity as FragmentActivity).get(VipViewModel::class.java)
    }

    /**
     * Scoped to the activity, and both login and send-code go through it. Its userInfoEntity may
     * already hold a result from before this fragment existed, which is why its observer checks
     * for RESUMED.
     */
    private val viewModule by lazy {
        ViewModelProviders.of(BaseActivity.activity as FragmentActivity).get(UserInfoViewModel::class.java)
    }

    /**
     * A separate UserInfoViewModel instance scoped to this fragment, unlike viewModule, so its
     * bindPhoneLiveData is not shared with other screens.
     */
    private val bindViewModule by lazy {
        ViewModelProviders.of(this)[UserInfoViewModel::class.java]
    }
    /**
     * Scoped to this fragment and used here only to fetch VIP status after a successful login.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_phone_login, container, false)
    }

    override fun onFragmentFirstVisible() {

        super.onFragmentFirstVisible()
        initView()
        // Whatever value arrives, it only hides the spinner that the login button shows.
        PhoneLoginFailLiveData.observe(this, Observer<Boolean> {

            requireView().findViewById<ProgressBar>(R.id.progressbar_loading)!!.visibility = View.GONE
        })

        BigDataReportHelper.onEvent(
            "user_action",
            listOf("null", "Login_phone_show", "null", "null")
        )
        BigDataReportV2Help.reportOneEvent("p_lg","s")

    }

    private fun initView() {
        val context = requireContext()
        // When check value 1 is set, the user must tick a visible consent box. Otherwise the box
        // is hidden and pre-ticked, so the consent check in onClick always passes.
        if (FKUtils.getFKCheckValue(context, 1)){
            requireView().findViewById<CheckBox>(R.id.checkbox)!!.visibility = View.VISIBLE
            requireView().findViewById<CheckBox>(R.id.checkbox)!!.isChecked = false
        }else{
            requireView().findViewById<CheckBox>(R.id.checkbox)!!.visibility = View.GONE
            requireView().findViewById<CheckBox>(R.id.checkbox)!!.isChecked = true
        }
        // Span offsets count characters of this fixed text: 5 to 11 covers the first bracketed
        // title with both brackets, and 12 to 18 covers the second. Changing the text means
        // updating all four setSpan ranges.
        val builder = SpannableStringBuilder()
        builder.append("阅读并同意《用户协议》和《隐私政策》")
        //设置部分文字点击事件
        builder.setSpan(MyClickSpan(0), 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.colorPrimary)),
            5,
            11,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(MyClickSpan(1), 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.colorPrimary)),
            12,
            18,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )


        requireView().findViewById<TextView>(R.id.tv_agreement_desc)!!.text = builder
        requireView().findViewById<TextView>(R.id.tv_agreement_desc)!!.movementMethod =
            LinkMovementMethod.getInstance()

        //游客
        requireView().findViewById<TextView>(R.id.text_title).text =
            if (Constants.IS_TOURIST) "手机登录" else "绑定手机"

        viewModule.userInfoEntity.observe(this, object : Observer<UserInfoEntity> {

            override fun onChanged(it: UserInfoEntity) {
                // LiveData redelivers its last value when this observer becomes active, which
                // happens at STARTED, before RESUMED. Acting only while RESUMED keeps an earlier
                // stored result from navigating away or fetching VIP status.
                if (this@PhoneLoginFragment.lifecycle.currentState != Lifecycle.State.RESUMED) {
                    return
                }
                requireView().findViewById<ProgressBar>(R.id.progressbar_loading)!!.visibility =
                    View.GONE
                // Success needs errorCode exactly 0 and a non-empty user_name. A code of 0 with an
                // empty name does nothing beyond hiding the spinner.
                if (it.errorCode != null && it.errorCode == 0) {
                    Log.e("---------->", "-------->登录成功")
                    //获取是否是vip用户
                    if (!TextUtils.isEmpty(it.user_name)) {
                        if (formTask == 1) {
                            // This path opens the main screen, then asks the bottom-navigation
                            // service to switch to the task module. VIP status is not fetched
                            // here.
                            router.forward(APP_MAIN)
                            (router.service("/main/service"
                            ) as OnBottomNavigationSelected).switchFragment("/module_task/index")
                        } else {
                            // The request starts before the observer is attached; LiveData still
                            // hands the observer the latest value once one is set.
                            viewModel.getUserVip()
                            // A login repeated on this screen replaces the earlier observer.
                            viewModel.getUserVipLiveData.removeObservers(this@PhoneLoginFragment)
                            viewModel.getUserVipLiveData.observe(
                                this@PhoneLoginFragment,
                                object : Observer<UserVipBean?> {
                                    override fun onChanged(userVipBean: UserVipBean?) {
                                        // A null bean is ignored, so the screen stays open. An
                                        // is_vip of 1 means VIP; any other value, including 0, is
                                        // stored as non-VIP, and the expiry time is copied as
                                        // given.
                                        if (userVipBean != null) {
                                            Constants.isVip = userVipBean.is_vip == 1
                                            Constants.vipTime =
                                                userVipBean.vip_expiration_time
                                            if (Constants.isVip) {
                                                WonderFulFragment.refreshContactLayout(true)
                                                BigDataReportV2Help.reportWPy("r","3","1")
                                            } else {
                                                WonderFulFragment.refreshContactLayout(false)
                                                BigDataReportV2Help.reportWPy("r","3","0")
                                            }
                                            // This screen is popped before the VIP flag is posted
                                            // to vipLoginStatus for the source 1 case.
                                            router.back()
                                            if (source == 1) {
                                                Log.e(
                                                    "---------->",
                                                    "-------->强刷vip页面"
                                                )
                                                vipViewModule.vipLoginStatus.postValue(
                                                    true
                                                )
                                            }
                                        }
                                    }
                                })

                        }
                    }
                } else {
                    // On this path the message is only logged, not shown. While this route is
                    // current, the shared entity is rewritten to code -1 and an empty message, so
                    // a later redelivery of the same object matches neither branch.
                    if (!TextUtils.isEmpty(it.errorMessage)) {
                        it.errorMessage?.let { it1 ->
                            if(router.currentLocation == "/qmdr_mine/phonelogin"){
                                if(it.errorMessage?.isNotEmpty() == true){
                                    it.errorCode = -1
                                    it.errorMessage = ""
                                    Log.d("LoginError",it1)
                                }
                            }
                            requireView().findViewById<ProgressBar>(R.id.progressbar_loading)!!.visibility =
                                View.GONE
                        }
                    }

                }
            }
        })
        // Phone-binding results: a non-empty message is toasted only while this route is current,
        // then cleared the same way as in the login observer. The spinner is hidden whenever a
        // message is present, whatever the route.
        bindViewModule.bindPhoneLiveData.observe(this, { liveEntity ->
            if (liveEntity?.errorMessage != null && liveEntity?.errorMessage?.isNotEmpty()!!) {
                if (router.currentLocation == "/qmdr_mine/phonelogin") {
                    toast(liveEntity?.errorMessage)
                    liveEntity?.errorCode = -1
                    liveEntity?.errorMessage = ""
                }
                requireView().findViewById<ProgressBar>(R.id.progressbar_loading)!!.visibility =
                    View.GONE
            }
            // This test runs after the message block, which may already have set the code to -1.
            // So an entity that carries a message while this route is current never navigates.
            if (liveEntity?.errorCode == 0) {
                // 登录成功，跳转到主页面
                router.forward(APP_MAIN)
            }
        })


        // The toolbar may be missing from the layout, so the back handler is attached only if it
        // is found.
        val mToolbar = requireView().findViewById(R.id.toolbar) as Toolbar?
        mToolbar?.setNavigationOnClickListener { router.back() }
        requireView()!!.findViewById<TextView>(R.id.button_login).setOnClickListener(this)
        requireView()!!.findViewById<TextView>(R.id.button_send_code).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_login -> {
                // The checks run in order and stop at the first failure: consent, then exactly 11
                // phone characters, then at least 4 code characters. For example, a 10-digit
                // number never reaches the code check.
                if (!requireView().findViewById<CheckBox>(R.id.checkbox)!!.isChecked) {
                    toast("请阅读并同意协议")
                    return
                }
                if (requireView().findViewById<EditText>(R.id.et_input_phone)!!.text.toString().length != 11) {
                    toast(getString(R.string.phone_number_error))
                    return
                }
                if (requireView().findViewById<EditText>(R.id.et_input_safe)!!.text.toString().length < 4) {
                    toast(getString(R.string.safe_code_error))
                } else {

                    // A login is requested only while Constants.IS_TOURIST is set, the same flag
                    // that picked the title in initView.
                    if (Constants.IS_TOURIST) {
                        viewModule.userLogin(
                            requireView().findViewById<EditText>(R.id.et_input_phone)!!.text.toString(),
                            requireView().findViewById<EditText>(R.id.et_input_safe)!!.text.toString()
                        )
                    }
                    requireView().findViewById<ProgressBar>(R.id.progressbar_loading)!!.visibility =
                        View.VISIBLE
                }
            }
            R.id.button_send_code -> {
                // Only the length is checked before sending, the same 11-character rule that login
                // uses.
                if (requireView().findViewById<EditText>(R.id.et_input_phone)!!.text.toString().length != 11) {
                    toast(getString(R.string.phone_number_error))
                } else {
                    viewModule.sendCode(
                        requireView().findViewById<EditText>(R.id.et_input_phone)!!.text.toString()
                    )
                    // Counts 60 seconds in 1-second ticks. Each tick shows the whole seconds left
                    // (59999 ms shows 59) and keeps the button unclickable until onFinish makes it
                    // clickable again.
                    timer = object : CountDownTimer(60000, 1000) {

                        override fun onFinish() {
                            // Review state uses a different colour and background for the send-code
                            // button.
                            if (Constants.DYNC_REVIEW_STATE) {
                                requireView().findViewById<TextView>(R.id.button_send_code)!!.setTextColor(
                                    resources.getColor(R.color.hw_color)
                                )
                                requireView().findViewById<TextView>(R.id.button_send_code)!!.setBackgroundResource(
                                    R.drawable.bg_walk_button_volite
                                )
                            } else {
                                requireView().findViewById<TextView>(R.id.button_send_code)
                                    ?.setTextColor(resources.getColor(R.color.colorPrimary))
                                requireView().findViewById<TextView>(R.id.button_send_code)
                                    ?.setBackgroundResource(R.drawable.bg_send_code)
                            }

                            requireView().findViewById<TextView>(R.id.button_send_code)
                                ?.setText(R.string.send_safe_code)
                            requireView().findViewById<TextView>(R.id.button_send_code)?.isClickable =
                                true
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            requireView().findViewById<TextView>(R.id.button_send_code)?.text =
                                "重发(" + millisUntilFinished / 1000 + ")"
                            requireView().findViewById<TextView>(R.id.button_send_code)?.isClickable =
                                false
                        }
                    }
                    // The greyed style applies at once, before the first tick. onFinish restores
                    // the colours that match the review state.
                    requireView().findViewById<TextView>(R.id.button_send_code)!!.setTextColor(
                        resources.getColor(R.color.c_9B9B9B)
                    )
                    requireView().findViewById<TextView>(R.id.button_send_code)!!
                        .setBackgroundResource(R.drawable.bg_send_code_click)
                    timer?.start()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops onTick and onFinish from calling requireView after the view is
        // destroyed, where it would throw.
        timer?.cancel()
        closeSoftInput()
    }

    /**
     * An index of 0 opens the user agreement page; any other value opens the privacy policy. Both
     * go through the same secret route with the URL as argument.
     */
    inner class MyClickSpan(var index: Int) : ClickableSpan() {
        override fun onClick(widget: View) {
            if(index == 0){
                BigDataReportV2Help.reportOneEvent("p_lg","c_1")
                router.push("/qmdr_mine/secret", mapOf("url" to H5.USER_AGREEMENT))
            }else{
                BigDataReportV2Help.reportOneEvent("p_lg","c_2")
                router.push("/qmdr_mine/secret", mapOf("url" to H5.PRIVACE_POLICY))
            }
        }

        override fun updateDrawState(ds: TextPaint) { //去掉点击后的下划线
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }

    }

    override
    fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause, so analytics records each foreground period of this
        // fragment under its class name.
        MobclickAgent.onPageStart(this.javaClass.simpleName)
    }

    //onPause()方法在APP退出或是执行这个Fragment以外的代码的时候被调用
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(this.javaClass.simpleName)
    }

}
