package com.valvivo.library_camera.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.valvivo.library_camera.R
import com.valvivo.library_camera.mine.viewmodule.PayViewModel
import com.valvivo.library_camera.mine.viewmodule.UserInfoViewModel
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.module_scan.repository.UserDatabaseHelper
import configs.Constants
import configs.H5
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livedata.UserLiveData

class SettingFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    private val payViewModel: PayViewModel by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }

    // Shared with the hosting activity
    private val viewModel: UserInfoViewModel by lazy {
        ViewModelProviders.of(BaseActivity.activity as FragmentActivity).get(UserInfoViewModel::class.java)
    }




    /**
     * Loading the user info runs before initView, and all of it runs once, on first visibility
     * rather than in onCreateView.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        viewModel.getUserInfo()
        viewModel.initUser()
        initView()
    }

    private fun initView() {
        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            //返回箭头的点击处理
            router.back()
        }
        view!!.findViewById<TextView>(R.id.btn_user_agreement).setOnClickListener {
            router.push("/qmdr_mine/secret", mapOf("url" to H5.USER_AGREEMENT, "title" to "用户协议"))
        }
        view!!.findViewById<TextView>(R.id.btn_privacy_policy).setOnClickListener {
            router.push("/qmdr_mine/secret", mapOf("url" to H5.PRIVACE_POLICY, "title" to "隐私政策"))            }

        view!!.findViewById<TextView>(R.id.btn_deregister_account).setOnClickListener {
            router.push("/qmdr_mine/logoff")
        }
        view!!.findViewById<TextView>(R.id.btn_feedback).setOnClickListener { router.push("/qmdr_mine/contact") }

        view!!.findViewById<TextView>(R.id.tv_app_version).apply {
            text = Constants.VERSION
        }

        updateUserUI()
        view!!.findViewById<RelativeLayout>(R.id.account_layout).setOnClickListener {
            // Only tourists are sent to phone login; taps from logged-in users do nothing.
            if (Constants.IS_TOURIST) {
                router.push("/qmdr_mine/phonelogin")
            }
        }


            UserLiveData.observe(this, Observer {
                updateUserUI()
        })


        view!!.findViewById<TextView>(R.id.btn_logout).setOnClickListener {
            viewModel.logOut()
        }

    }

    private fun updateUserUI() {
        // GlobalScope is not tied to the fragment's lifecycle, so the database read can finish
        // after the screen is closed. That is why the result is applied only while the view
        // exists and the activity is not finishing.
        GlobalScope.launch(Dispatchers.Main) {
            val user = withContext(Dispatchers.IO) {
                UserDatabaseHelper.getInstance().userDatabase.userInfoDao().getOnlineUser()
            }

            // With no online user, nothing changes and the previous texts stay.
            user?.let { userInfo ->
                if (view != null && activity?.isFinishing != true) {
                    if (Constants.IS_TOURIST) {
                        view!!.findViewById<TextView>(R.id.account).text = "请登录"
                        view!!.findViewById<TextView>(R.id.btn_logout).visibility = View.GONE
                    } else {
                        // The bound number needs at least seven characters, or replaceRange throws.
                        // For example, 13812345678 becomes 138****5678: only positions 3 to 6 are
                        // masked. A non-tourist with no bound phone leaves the account text and
                        // logout button as they were.
                        if (!userInfo.bingPhone.isNullOrEmpty()) {
                            // Mask the middle four digits of the bound phone number
                            view!!.findViewById<TextView>(R.id.account).text =
                                userInfo.bingPhone?.replaceRange(3, 7, "****")
                            view!!.findViewById<TextView>(R.id.btn_logout).visibility = View.VISIBLE
                        }
                    }
                }


            }
        }
    }
}
