/*
 * Runs the launch screen. It warms Glide's disk cache with one cover or video image, and with
 * thumbnails from a dress list fetched by PayViewModel. It also sets up the privacy dialog and the
 * launch progress bar for the LBaseActivity base. When the base calls jumpToMain, fetchToken makes
 * sure a user token exists, creating a temporary user with one retry if needed, and nextPage then
 * picks the main route by review state and opens MainActivity. The privacy callback tracks which
 * agreement links were opened and, once both were, stores a flag and posts the device OAID.
 */
package com.ys.peaswalk

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.PersistableBundle
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.launcher.ARouter
import com.android.sdk.guns.LauncherProgress
import com.android.sdk.guns.PrivacyPolicy
import com.android.sdk.guns.component.LBaseActivity
import com.android.sdk.guns.impl.PrivacyPolicyCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.valvivo.library_camera.mine.viewmodule.PayViewModel
import com.ys.peaswalk.repository.MainRepository
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils

import component.DiscolorationTextView

import configs.APP_MAIN
import configs.Constants
import configs.H5
import configs.TokenHelper
import configs.getHttp
import configs.getSp

import datareport.BigDataReportV2Help
import datareport.ReportUtils

import enum_.AliveType

import app.MyApplication

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import magic.oaid.MagicOAID

import service.IMineService

import utils.MergeUtils
import utils.ResUtils

import androidx.fragment.app.FragmentManagerHelper

class SplashPageActivity : LBaseActivity() {

    private var nextFlag = 0

    /**
     * Created on first access, which is the getDressList call in onCreate, and scoped to this
     * activity through ViewModelProviders.
     */
    private val viewModel: PayViewModel by lazy {
        ViewModelProviders.of(this).get(
            PayViewModel::class.java
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only one URL is preloaded. When the video URL names an .mp4 file the cover image is
        // cached instead; otherwise the video URL itself is loaded as an image. DATA keeps the
        // fetched source bytes in the disk cache.
        if (Constants.videoUrl.contains(".mp4")){
            val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
            Glide.with(applicationContext)
                .load(Constants.coverImgUrl)
                .apply(requestOptions)
                .preload()
        }else{
            val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
            Glide.with(applicationContext)
                .load( Constants.videoUrl)
                .apply(requestOptions)
                .preload()
        }
        viewModel.getDressList()
        // The fetch starts before the observer is attached; LiveData still delivers a value set
        // earlier once this lifecycle owner is started.
        viewModel.getDressListLiveData.observe(this, Observer {
            if (it != null){
                if (it.isNotEmpty()) {

                    // ALL caches both source and transformed images. Only the first level2 entry
                    // of a category is used. With more than four videos, indices 0..4 are loaded:
                    // eight videos give five preloads, while three videos give three.
                    val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    // Preload at most the first five images of the first category
                    if (it[0].level2.isNotEmpty() && it[0].level2[0].videos.isNotEmpty()){
                        if (it[0].level2[0].videos.size > 4) {
                            for (index in 0..4) {
                                Glide.with(applicationContext)
                                    .load(it[0].level2[0].videos[index].image_url)
                                    .apply(requestOptions)
                                    .preload()
                            }
                        } else {
                            for (item in it[0].level2[0].videos) {
                                Glide.with(applicationContext)
                                    .load(item.image_url)
                                    .apply(requestOptions)
                                    .preload()
                            }
                        }
                    }

                    // Same for the second category
                    if (it.size > 1 && it[1].level2.isNotEmpty() && it[1].level2[0].videos.isNotEmpty()){
                        // Reached only when a second category exists; the size check before it
                        // stops it[1] from throwing on a one-element list.
                        if (it[1].level2[0].videos.size > 4) {
                            for (index in 0..4) {
                                Glide.with(applicationContext)
                                    .load(it[1].level2[0].videos[index].image_url)
                                    .apply(requestOptions)
                                    .preload()
                            }
                        } else {
                            for (item in it[1].level2[0].videos) {
                                Glide.with(applicationContext)
                                    .load(item.image_url)
                                    .apply(requestOptions)
                                    .preload()
                            }
                        }
                    }

                }
            }

        })
    }

    /**
     * With a stored token it calls MainRepository.getToken and moves on at once. Otherwise an IO
     * coroutine asks the mine service to create a temporary user, reporting the attempt with
     * source 2 first and 3 on the retry. A first failure calls itself once with isRetry true. A
     * second failure shows a toast and leaves the user on this screen.
     */
    private fun fetchToken(isRetry: Boolean = false) {
        if (TokenHelper.getToken(BaseApplication.app).isEmpty()) {
            GlobalScope.launch(Dispatchers.IO) {
                // The service is looked up by route path and cast, so the route must resolve to an
                // IMineService.
                val service = KueRouter.service("/mine/service") as IMineService
                val source = if (isRetry) 3 else 2
                BigDataReportV2Help.reportOneEvent("user", "a", source.toString())
                if (service.initUserTemp(source)) {
                    // nextPage starts an activity and finishes this one, so it is moved back to
                    // the main dispatcher from the IO thread.
                    launch(Dispatchers.Main) {
                        nextPage()
                    }
                } else {
                    if (isRetry.not()) {
                        fetchToken(true)
                    } else {
                        launch(Dispatchers.Main) {
                            Toast.makeText(
                                this@SplashPageActivity,
                                "网络不稳定或异常，请重试~", Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        } else {
            MainRepository.getToken()
            nextPage()
        }
    }

    /**
     * Overrides the base hook for leaving the splash. A synchronous exception from fetchToken
     * falls back to nextPage so the user still reaches the main screen.
     */
    override fun jumpToMain() {
        try {
            fetchToken()
        } catch (e: Exception) {
            nextPage()
        }
    }

    /**
     * Marks the splash as passed and opens MainActivity either way; only the route in APP_MAIN
     * differs. With review state off it is /app/index and currentIsNormalPage becomes true; with
     * it on, the other route makes it false. finish drops the splash from the back stack.
     */
    private fun nextPage() {
        LogUtils.debug("LAUNCHER", "jumpPage是否是审核版" + Constants.DYNC_REVIEW_STATE)
        ReportUtils.reportPreHomeUI()
        Constants.IS_PASS_SPLASH = true
        if (Constants.DYNC_REVIEW_STATE.not()) {
            APP_MAIN = "/app/index"
            Constants.currentIsNormalPage = APP_MAIN == "/app/index"
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            APP_MAIN = "/sport_zy/zy_index"
            Constants.currentIsNormalPage = APP_MAIN == "/app/index"
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Privacy callbacks and dialog layout are stored on PrivacyPolicy first, then the launch
     * report runs, then progress settings go onto LauncherProgress.
     */
    override fun onCreateNew(savedInstanceState: Bundle?) {
        initAgreementCallback()
        checkThirdParty(intent)
        initProgress()
    }

    /**
     * Sets the splash drawable and a during value of 500 on the shared LauncherProgress object.
     */
    private fun initProgress() {
        val uiHelper = LauncherProgress.UIHelper()
        uiHelper.proDrawable = R.drawable.progressbar_splash
        LauncherProgress.during = 500
        LauncherProgress.uiHelper = uiHelper
    }

    private fun initAgreementCallback() {
        PrivacyPolicy.registerPolicyCallback(object : PrivacyPolicyCallback {
            // Holds the distinct scenes opened. With only c_1 and c_2 used, it reaches size 2
            // once, so the flag and report happen at most once per registered callback.
            var clickCount = mutableListOf<String>()
            override fun onClickUserAgreement() {
                checkoutClickCount("c_1")
                ARouter.getInstance()
                    .build("/module_mine/index/secrets_hw")
                    .withString("url", H5.USER_AGREEMENT)
                    .withString("title", "用户协议")
                    .navigation()
            }

            override fun onClickPrivacyAgreement() {
                checkoutClickCount("c_2")
                  ARouter.getInstance().build("/module_mine/index/secrets_hw")
                    .withString("url", H5.PRIVACE_POLICY)
                    .withString("title", "隐私政策")
                    .navigation()
            }

            // Every click is reported, repeats included, but only the first click of each scene
            // counts toward the pair. For example, user agreement, user agreement, privacy gives
            // three reports; the list goes [c_1] then [c_1, c_2], and the save and report run on
            // the third click.
            fun checkoutClickCount(scene: String) {
                //点击数据上报
                BigDataReportV2Help.reportOneEvent("lcf", scene)
                if (clickCount.contains(scene).not()) {

                    clickCount.add(scene)
                    if (clickCount.size == 2) {
                        val editor = getSp(Kue.kue).edit()
                        editor.putBoolean("is_user_protocol_click", true)
                        editor.apply()
                        report()
                    }
                }
            }

        })

        // The layout and root id are resolved by resource name at runtime, so renaming either
        // resource breaks this lookup without a compile error.
        val root = layoutInflater.inflate(
            ResUtils.getLayoutRes(baseContext, "dialog_user_agreement_new"),
            null
        )
        val rootView = root.findViewById(ResUtils.getIdRes(baseContext, "root_view")) as ConstraintLayout
        root.findViewById<DiscolorationTextView>(R.id.tv_private_content).setColor(
            "欢迎来到${getString(R.string.app_name)}！${getString(
                R.string.private_content
            )}",
            key1 = "《用户协议》",
            key2 = "《隐私政策》",
            normalColor = Color.parseColor("#666666")
        )
        PrivacyPolicy.home = true
        PrivacyPolicy.layout = rootView
    }

    /**
     * A new intent on the running activity repeats the launch report; a null intent is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            checkThirdParty(intent)
        }
    }

    /**
     * Uploads a LAUNCH alive type and reports an alive event, once on creation and again for each
     * new intent.
     */
    private fun checkThirdParty(intent: Intent) {
        MergeUtils.uploadAliveType(AliveType.LAUNCH)
        ReportUtils.reportAlive(this)
    }


    /**
     * Both save overloads and onStop call the fragment-manager helper after super, so it follows
     * the platform's own state handling.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogUtils.tag("1BaseActivity").i("onSaveInstanceState")
        FragmentManagerHelper.noteStateNotSaved(supportFragmentManager)
    }

    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)
        FragmentManagerHelper.noteStateNotSaved(supportFragmentManager)
    }

    override fun onStop() {
        super.onStop()
        LogUtils.tag("1BaseActivity").i("onStop")
        FragmentManagerHelper.noteStateNotSaved(supportFragmentManager)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.getDressListLiveData.removeObservers(this)
    }

    /**
     * 用户隐私协议确认接口上报逻辑
     */
    fun report() {
        // Posts the OAID with synch false; the empty then block leaves the response unused and
        // nothing waits for it. Called from checkoutClickCount once both agreements were opened.
        getHttp(Kue.kue).post {
            url = "xfxjvideoxfcame/xfxjdevicexfcame/xfxjreportxfcame"
            synch = false
            data = mapOf("oaid" to MagicOAID.get(MyApplication.instance))
            then {
            }
        }
    }
}
