/*
 * Shows a membership purchase screen with a cover picture or looping video, up to three price
 * cards filled from the server's VipTypeBean, an Alipay/WeChat switch and an agreement checkbox.
 * onFragmentFirstVisible sizes the cover, then initData starts playback and the combo fetch
 * through PayViewModel, and initView sets up the click handlers. When the combo list arrives it is
 * stored in data, setPayValue picks the pay method and highlighted card, and the cards are filled;
 * setTypeView keeps vipType and payProType in step with the highlighted card. The pay button goes
 * through realPay to toPay or toWXPay, whose order results arrive on LiveData observers that
 * dismiss the order dialog and, for WeChat, send a PayReq. For non-members, back presses open a
 * detainment dialog instead of leaving.
 */
package com.valvivo.library_camera

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import app.MyApplication

import com.android.sdk.guns.LauncherSDK
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valvivo.library_camera.core.data.CombosBean
import com.valvivo.library_camera.core.data.VipTypeBean
import com.valvivo.library_camera.dialog.DetainmentDialog
import com.valvivo.library_camera.dialog.DetainmentDialog2
import com.valvivo.library_camera.dialog.OrderDialog
import com.valvivo.library_camera.dialog.PaySuccessDialog
import com.valvivo.library_camera.mine.viewmodule.PayViewModel
import com.valvivo.library_camera.mine.viewmodule.VipViewModel
import com.valvivo.library_camera.tools.ButtonAnimUtils
import com.valvivo.library_camera.view.ReconfrimPayView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.ys.pay.PayUtils
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.utils.ScreenUtils
import com.zm.common.utils.ToastUtils

import configs.Constants
import configs.FKUtils
import configs.H5
import configs.getSp

import datareport.BigDataReportV2Help

import magic.oaid.MagicOAID

import magicx.device.DeviceRepository

/**
 * Nearly every method calls requireView(), so handlers and observers here assume the fragment's
 * view exists; the fields data, payType and vipType carry state between the observer, the click
 * handlers and realPay.
 */
class VipPageFragment : BaseFragment() {

    /**
     * The order observers check isInitialized before touching it, so they skip the dismissal when
     * it was never set.
     */
    lateinit var orderDialog: OrderDialog
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_vip_page, container, false)

    }

    /**
     * Runs once, after the view exists. It loads the cover, re-fetches combos on login, then calls
     * initData before initView.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The listener below resizes cover_bg to the image's aspect ratio before Glide places the
        // drawable.
        Glide.with(DeviceRepository.context)
            .load(Constants.coverImgUrl)
            .addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves the failure to Glide's default handling for the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Worked example: a 750x1000 image on a 1080-pixel-wide screen gives 1080 *
                    // 1000 / 750 = 1440 pixels of height. Integer division truncates the result.
                    val actualWidth = resource!!.intrinsicWidth
                    val actualHeight = resource.intrinsicHeight

                    var calculatedHeight = (ScreenUtils.getScreenWidth() * actualHeight) / (actualWidth)
                    val cover=requireView().findViewById<ImageView>(R.id.cover_bg)
                    // 设置ImageView的高度动态值
                    val params = cover.layoutParams
                    // The computed height is written into the existing layout params object of
                    // cover_bg.
                    params.height = calculatedHeight
                    // Returning false lets Glide go on and set the drawable into cover_bg.
                    return false
                }
            })
            .into(requireView().findViewById<ImageView>(R.id.cover_bg))

        // vipLoginStatus is shared at activity scope. Each true value re-requests the combo list,
        // so the getVipTypeLiveData observer rebuilds the cards.
        vipViewModel.vipLoginStatus.observe(this, Observer {
            if (it) {
                viewModel.getVipType()
            }
        })
        initData()
        initView()

    }

    /**
     * Scoped to this fragment, so its LiveData lives and dies with this screen.
     */
    val viewModel: PayViewModel by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }
    /**
     * Scoped to the activity, so login status posted by other screens in the same activity reaches
     * this observer.
     */
    val vipViewModel: VipViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(VipViewModel::class.java)
    }
    /**
     * Stays null when Constants.videoUrl is shown as an image, so the player calls below are
     * null-guarded.
     */
    var player: SimpleExoPlayer? = null
    /**
     * 0 means Alipay and 1 means WeChat. realPay branches on it, and the reports send "1" or "2"
     * for it.
     */
    var payType = 0
    /**
     * Index into data.combos of the highlighted card, from 0 to 2. Only setTypeView writes it, and
     * realPay reads that combo's id, name and sign_goods_id.
     */
    var vipType = 0
    /**
     * Copy of the first combo's is_related_install; setPayValue uses 1 to prefer whichever pay app
     * is installed.
     */
    var isRelated = 0 //连点开
    /**
     * Last paySource passed to toPay or toWXPay; the "p_f" report sends it when WeChat is missing.
     */
    var mPaySource = 0

    private var mcheckbox: CheckBox? = null
    var detainmentDialog2: DetainmentDialog2? = null

    /**
     * Exposed as a plain Java field. Every report from this screen includes it, and it is passed
     * to the reconfirm view and the detainment dialogs.
     */
    @JvmField
    var source = 0

    /**
     * setTypeView sets it to the highlighted card's position plus one (1, 2 or 3); it is 0 until a
     * card is chosen. The reconfirm view is shown with it.
     */
    var payProType = 0 //支付弹框
    lateinit var paySuccessDialog: PaySuccessDialog


    private fun initData() {
        // Only the ".mp4" substring decides the mode: a value ending in .mp4 plays as looping
        // video, and anything else, such as a .jpg, is loaded as a picture.
        if (Constants.videoUrl.contains(".mp4")) {
            val context = requireContext()
            // Decoder fallback lets ExoPlayer try another decoder when the preferred one fails to
            // initialise.
            player = SimpleExoPlayer.Builder(context,
                DefaultRenderersFactory(requireContext()).setEnableDecoderFallback(true)).build()
            val playerView = requireView().findViewById<PlayerView>(R.id.video_view)
            playerView.player = player
            // 使用带缓存的ProgressiveMediaSource
            player?.let { player ->
                val mediaItem = MediaItem.fromUri(Constants.videoUrl)
                // Reads through the application-wide cache factory; the !! requires MyApplication
                // to have created it before this screen opens.
                val dataSourceFactory: com.google.android.exoplayer2.upstream.DataSource.Factory =
                    MyApplication.cacheDataSourceFactory!!
                val mediaSource: MediaSource =
                    ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
                player.setMediaSource(mediaSource)
                player.prepare()
                // Starts playback as soon as preparation finishes; REPEAT_MODE_ONE below loops the
                // single item.
                player.playWhenReady = true
                player.repeatMode = Player.REPEAT_MODE_ONE
                // A remote playback error swaps in the bundled video on the same player, keeping
                // autoplay and looping.
                player.addListener(object : VipPageFragmentVideoPlayerListener(this) {
                    override fun onPlayerError(error: ExoPlaybackException) {
                        //远程视频资源异常，使用本地视频替换
                        playLocalVideo()
                    }
                })
            }
        } else {
            //图片 Glide加载
            requireView().findViewById<ImageView>(R.id.cover_bg).visibility = View.GONE
            // The picture view replaces the cover in image mode, and Glide loads the same URL into
            // it.
            requireView().findViewById<ImageView>(R.id.picture).visibility = View.VISIBLE
            Glide.with(requireActivity()).load(Constants.videoUrl)
                .into(requireView().findViewById<ImageView>(R.id.picture))
        }
        // The request is sent before the observer is added. Because LiveData hands its current
        // value to a new observer, a result already present is still seen.
        viewModel.getVipType()
        viewModel.getVipTypeLiveData.observe(this, Observer {

            if (it != null) {
                // data is stored before setPayValue, which reads the first combo from it.
                data = it
                setPayValue()


                // Up to three cards are filled, in list order; combos past the third have no card.
                // Example: with two combos, type1 and type2 are shown and type3 is hidden.
                if (it.combos.size == 0) {
                    requireView().findViewById<LinearLayout>(R.id.type1).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.type2).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.type3).visibility = View.GONE
                } else if (it.combos.size == 1) {
                    requireView().findViewById<LinearLayout>(R.id.type1).visibility = View.VISIBLE

                    requireView().findViewById<TextView>(R.id.name1).text = it.combos[0].name
                    // getValueString trims a ".00" ending, so a real_price of "19.00" shows as
                    // "19" and "19.90" stays as is.
                    requireView().findViewById<TextView>(R.id.money1).text =    getValueString(it.combos[0].real_price)
                    requireView().findViewById<TextView>(R.id.price1).text = it.combos[0].price
                    requireView().findViewById<TextView>(R.id.unit1).text = it.combos[0].unit
                    requireView().findViewById<LinearLayout>(R.id.type2).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.type3).visibility = View.GONE


                } else if (it.combos.size == 2) {
                    requireView().findViewById<LinearLayout>(R.id.type1).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.type2).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.type3).visibility = View.GONE

                    requireView().findViewById<TextView>(R.id.name1).text = it.combos[0].name
                    requireView().findViewById<TextView>(R.id.money1).text =  getValueString(it.combos[0].real_price)
                    requireView().findViewById<TextView>(R.id.price1).text = it.combos[0].price
                    requireView().findViewById<TextView>(R.id.unit1).text = it.combos[0].unit


                    requireView().findViewById<TextView>(R.id.name2).text = it.combos[1].name
                    requireView().findViewById<TextView>(R.id.money2).text =  getValueString(it.combos[1].real_price)
                    requireView().findViewById<TextView>(R.id.price2).text = it.combos[1].price
                    requireView().findViewById<TextView>(R.id.unit2).text = it.combos[1].unit


                } else if (it.combos.size > 2) {
                    requireView().findViewById<LinearLayout>(R.id.type1).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.type2).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.type3).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.name1).text = it.combos[0].name
                    requireView().findViewById<TextView>(R.id.money1).text =  getValueString(it.combos[0].real_price)
                    requireView().findViewById<TextView>(R.id.price1).text = it.combos[0].price
                    requireView().findViewById<TextView>(R.id.unit1).text = it.combos[0].unit

                    requireView().findViewById<TextView>(R.id.name2).text = it.combos[1].name
                    requireView().findViewById<TextView>(R.id.money2).text =  getValueString(it.combos[1].real_price)
                    requireView().findViewById<TextView>(R.id.price2).text = it.combos[1].price
                    requireView().findViewById<TextView>(R.id.unit2).text = it.combos[1].unit

                    requireView().findViewById<TextView>(R.id.name3).text = it.combos[2].name
                    requireView().findViewById<TextView>(R.id.money3).text =  getValueString(it.combos[2].real_price)
                    requireView().findViewById<TextView>(R.id.price3).text = it.combos[2].price
                    requireView().findViewById<TextView>(R.id.unit3).text = it.combos[2].unit

                }

                // The button text, the label badge and the tip always come from the first combo,
                // whichever card setPayValue highlighted.
                if (it.combos.size > 0) {
                    requireView().findViewById<TextView>(R.id.btn_pay_vip).text =
                        it.combos[0].label2

                    setLabel(it.combos[0].label1)

                    if (it.combos[0].label1.isNotEmpty()) {
                        // A non-empty label1 switches to the trial wording. Example: real_price
                        // "9.9" gives "VIP会员试用仅需9.9元".
                        requireView().findViewById<TextView>(R.id.vip_tip).text = "VIP会员试用仅需" + it.combos[0].real_price + "元"
                    } else {
                        requireView().findViewById<TextView>(R.id.vip_tip).text = "VIP会员仅需" + it.combos[0].real_price + "元"
                    }


                }

            } else {
                // A null result hides all three cards; data keeps its previous value.
                requireView().findViewById<LinearLayout>(R.id.type1).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.type2).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.type3).visibility = View.GONE
            }
        })
        // A non-null result means the order succeeded. The order dialog is closed if it was
        // created and is showing; the registered pay observers below take it from there.
        viewModel.getVipInfoLiveData.observe(this, Observer { t ->
            if (t != null) {
                //获取成功，关闭弹框，关闭自己
                if (this::orderDialog.isInitialized && orderDialog.dialog != null) {
                    // Only the order dialog is closed here. VipInfoObserver, registered next on
                    // the same LiveData, also receives each result.
                    orderDialog.dialog!!.dismiss()
                }
            }
        })
        // The second observer on getVipInfoLiveData, so one order result reaches both.
        viewModel.getVipInfoLiveData.observe(this, VipInfoObserver(this))
        viewModel.getWXVipInfoLiveData.observe(this, Observer { t ->
            if (t != null) {
                //获取成功 关闭弹框，关闭自己
                val payData = t.data

                // The dialog is closed before the WeChat client is called, whether or not payData
                // is present.
                if (this::orderDialog.isInitialized && orderDialog.dialog != null) {
                    orderDialog.dialog!!.dismiss()
                }

                //调起微信付款
                val api: IWXAPI = WXAPIFactory.createWXAPI(MyApplication.instance, null)
                val req = PayReq()
                // With no payData, nothing is sent and the result only closes the dialog.
                if (payData != null) {
                    req.appId = payData.appId
                    req.partnerId = payData.partnerId
                    req.prepayId = payData.prepayId
                    req.nonceStr = payData.nonceStr
                    // timeStamp goes through toLong so the request carries a whole-number string.
                    req.timeStamp = payData.timeStamp.toLong().toString()
                    req.packageValue = payData.getPackageX()
                    req.sign = payData.sign
                    req.extData = "app data" // optional

                    api.sendReq(req)
                }
            }
        })
        // Registered after the observer above, so a WeChat order result reaches both.
        viewModel.getWXVipInfoLiveData.observe(this, WxVipInfoObserver(this))
    }

    override fun onResume() {
        super.onResume()
        // Resumes only when the video view is visible and its player exists and is paused; image
        // mode has no player, so nothing happens.
        if (requireView().findViewById<PlayerView>(R.id.video_view).visibility == View.VISIBLE) {
            if (requireView().findViewById<PlayerView>(R.id.video_view).player != null && !requireView().findViewById<PlayerView>(
                    R.id.video_view).player!!.isPlaying
            ) {
                requireView().findViewById<PlayerView>(R.id.video_view).player?.play()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume: pauses the player only while it is playing.
        if (requireView().findViewById<PlayerView>(R.id.video_view).visibility == View.VISIBLE) {
            if (requireView().findViewById<PlayerView>(R.id.video_view).player != null && requireView().findViewById<PlayerView>(
                    R.id.video_view).player!!.isPlaying
            ) {
                requireView().findViewById<PlayerView>(R.id.video_view).player?.pause()
            }
        }
    }


    /**
     * Called from the player's error listener. It reports "s_plf" with the configured video name,
     * then replaces the remote source with the bundled raw video.
     */
    fun playLocalVideo() {
        BigDataReportV2Help.reportWIndex("s_plf",source.toString(),Constants.videoName)
        player?.let { exoPlayer ->
            val mediaItem = MediaItem.fromUri(Uri.parse("rawresource:///${R.raw.video}"))
            exoPlayer.setMediaItem(mediaItem)
            // prepare() is required after setMediaItem; playWhenReady and repeat mode remain set
            // from initData.
            exoPlayer.prepare()
        }

    }


    /**
     * Chooses the default pay method and card from the first combo. Example: is_related_install 1,
     * Alipay missing, WeChat installed, vipType 0 and a non-empty label1 give payType 1 with the
     * second card highlighted.
     */
    private fun setPayValue() {
        var combosBean: CombosBean? = null
        if (data != null && data!!.combos.isNotEmpty()) {
            combosBean = data!!.combos[0]
        }
        // With no combos, isRelated falls back to 0, which leads to setDefaultPayType.
        isRelated = if (combosBean != null) combosBean.is_related_install else 0
        if (isRelated == 1) {
            // Alipay takes priority when both apps are installed.
            if (PayUtils.isAliPayInstalled(requireContext())) {
                payType = 0//支付宝
                setPayTypeUi(true)
                setTypeView(0)
            } else if (PayUtils.isWeiXinInstalled()) {
                //连点 默认微信支付
                payType = 1
                setPayTypeUi(true)
                // vipType is still 0 on the first result, so the first combo's label1 decides
                // between the first and second card.
                if (vipType == 0) {
                    if (data!!.combos[0].label1.isNotEmpty()) {
                        setTypeView(1)
                    } else {
                        setTypeView(0)
                    }
                } else {
                    setTypeView(0)
                }
            } else {
                // With neither app installed, the server's default pay method applies.
                setDefaultPayType()
            }
        } else {
            setDefaultPayType()
        }
    }

    /**
     * Sets payType from the first combo's default_pay_way and always highlights the first card.
     */
    fun setDefaultPayType() {
        //按每个个性化配置来处理对应支付类型默认值
        var combosBean: CombosBean? = null
        if (data != null && data!!.combos.isNotEmpty()) {
            combosBean = data!!.combos.get(0)
        }
        // Only 1 selects WeChat. 0, a missing combo or any other value such as 2 selects Alipay.
        payType = if (combosBean != null) combosBean.default_pay_way else 0
        if (payType == 1) {
            payType = 1//微信
            setTypeView(0)
            setPayTypeUi(true)
        } else {
            payType = 0//支付宝
            setTypeView(0)
            setPayTypeUi(true)
        }
    }


    /**
     * Null and empty both hide the badge, so an old label never stays on screen.
     */
    private fun setLabel(label1: String?) {
        if (label1.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.label).visibility=View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.label).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.label).text = label1
        }
    }

    /**
     * Latest combo response, null until the first non-null result. Card taps, the pay button,
     * realPay and the detainment dialogs all read it.
     */
    var data: VipTypeBean? = null
    private fun initView(

    ) {
        // Kept so the reconfirm callback can tick the agreement before calling realPay.
        mcheckbox=requireView().findViewById(R.id.checkbox)

        // The banner rotates three bundled images; the lifecycle observer ties its auto-play to
        // this fragment.
        val banner=requireView().findViewById<Banner<Int, ImageAdapter>>(R.id.banner)
        banner.addBannerLifecycleObserver(this)
            .setAdapter(
                ImageAdapter(
                    mutableListOf(
                        R.mipmap.vip_banner1,
                        R.mipmap.vip_banner2,
                        R.mipmap.vip_banner3
                    )
                )
            )
        // Starts ButtonAnimUtils' animation on the pay button once, at setup.
        ButtonAnimUtils.startAnim(requireView().findViewById<TextView>(R.id.btn_pay_vip))

        requireView().findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            BigDataReportV2Help.reportWIndex("c_c", source.toString())
            // onBackPressed returns true for non-members after opening the detainment dialog, so
            // router.back runs only when the base class returns false.
            if (!onBackPressed()) router.back()
        }

        requireView().findViewById<LinearLayout>(R.id.type1).setOnClickListener {
            // Highlighting the card also updates vipType and payProType before the "sel_c" report
            // names the combo.
            setTypeView(0);
            BigDataReportV2Help.reportWIndex(
                "sel_c",
                source.toString(),
                "",
                data?.combos?.get(0)?.name!!
            )
            setPayTypeUi(false)
        }

        requireView().findViewById<LinearLayout>(R.id.type2).setOnClickListener {
            setTypeView(1)
            BigDataReportV2Help.reportWIndex(
                "sel_c",
                source.toString(),
                "",
                data?.combos?.get(1)?.name!!
            )
            setPayTypeUi(false)
        }

        requireView().findViewById<LinearLayout>(R.id.type3).setOnClickListener {
            setTypeView(2)
            BigDataReportV2Help.reportWIndex(
                "sel_c",
                source.toString(),
                "",
                data?.combos?.get(2)?.name!!
            )
            setPayTypeUi(false)
        }

        // Bound once at setup with the payProType of that moment. Later card changes reach the
        // view through show(payProType).
        requireView().findViewById<ReconfrimPayView>(R.id.reconfirmPay).bind(payProType, source)
        requireView().findViewById<ReconfrimPayView>(R.id.reconfirmPay).setOnConfirmFun {
            // Confirming in the reconfirm view counts as agreeing, so the box is ticked first and
            // realPay's check passes.
            mcheckbox?.isChecked=true
            realPay()
        }

        requireView().findViewById<TextView>(R.id.btn_pay_vip).setOnClickListener {
            // "but_c" sends "1" for Alipay or "2" for WeChat, the selected combo's name, "0" for
            // tourists and "1" for others, and the channel.
            BigDataReportV2Help.reportWIndex(
                "but_c",
                source.toString(),
                if (payType == 0) "1" else "2",
                data?.combos?.get(vipType)?.name!!,
                if (Constants.IS_TOURIST) "0" else "1",
                Constants.CHANNEL
            )
            // When the FK check is on, an unticked box opens the reconfirm view instead of paying;
            // that view's confirm callback then pays.
            if (FKUtils.getFKCheckValue(requireContext(), 0)) {
                if (!requireView().findViewById<CheckBox>(R.id.checkbox).isChecked) {
                    requireView().findViewById<ReconfrimPayView>(R.id.reconfirmPay).show(payProType)
                    return@setOnClickListener
                }
            }
            // When the FK check is off, the box was hidden and pre-ticked at setup, so realPay
            // goes straight to ordering.
            realPay()
        }
        // The crossed-out price fields show the original price beside real_price.
        requireView().findViewById<TextView>(R.id.price1).paint.flags =
            Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        requireView().findViewById<TextView>(R.id.price2).paint.flags =
            Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        requireView().findViewById<TextView>(R.id.price3).paint.flags =
            Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG

        val fkCheckValue = FKUtils.getFKCheckValue(requireContext(), 0)
        // The "s" report sends "0" when the agreement box is shown unticked and "1" when it is
        // hidden.
        BigDataReportV2Help.reportWIndex(
            "s",
            source.toString(),
            if (fkCheckValue) "0" else "1",
            Constants.videoName
        )

        // The same FK value decides here whether the user must tick the box themselves.
        if (fkCheckValue) {
            requireView().findViewById<CheckBox>(R.id.checkbox).visibility = View.VISIBLE
            requireView().findViewById<CheckBox>(R.id.checkbox).isChecked = false
        } else {
            requireView().findViewById<CheckBox>(R.id.checkbox).visibility = View.GONE
            requireView().findViewById<CheckBox>(R.id.checkbox).isChecked = true
        }

        //用户点击协议的时候
        requireView().findViewById<CheckBox>(R.id.checkbox)
            .setOnCheckedChangeListener(ReportCheckedChangeListener)
        //支付方式
        requireView().findViewById<RelativeLayout>(R.id.alipay_bg).setOnClickListener {
            // Every tap is reported, even when Alipay is already selected; only a change of
            // payType refreshes the UI.
            BigDataReportV2Help.reportWIndex("sel_ff", source.toString(), "1")
            if (payType == 0) {
                return@setOnClickListener
            }
            payType = 0
            setPayTypeUi(true)
        }
        requireView().findViewById<RelativeLayout>(R.id.wechat_bg).setOnClickListener {
            // Same as the Alipay handler, for WeChat (payType 1).
            BigDataReportV2Help.reportWIndex("sel_ff", source.toString(), "2")
            if (payType == 1) {
                return@setOnClickListener
            }
            payType = 1
            setPayTypeUi(true)
        }

        // Any Throwable from the lookups or the report is caught, so this event cannot interrupt
        // setup.
        try {
            var isCombind = 0
            // A stored protocol click counts as combined right away. Otherwise the device's OAID
            // is checked against the FK list.
            if (!Kue.kue.getSp().getBoolean("is_user_protocol_click", false)) {
                isCombind = if (FKUtils.isExistList(
                        requireContext(),
                        MagicOAID.get(MyApplication.instance)
                    )
                ) 1 else 0
            } else {
                isCombind = 1
            }

            // "gx_re" sends the channel, the package status, "1" if any of the three application
            // flags is set, and "1" when combined.
            BigDataReportV2Help.reportOneEvent(
                "w_idex",
                "gx_re",
                Constants.CHANNEL,
                LauncherSDK.getPackageStatus().toString(),
                if (MyApplication.instance?.isLocalBB == true || MyApplication.instance?.isAbsoluteWhite == true || MyApplication.instance?.hasBlackShowID == true
                ) "1" else "0", if (isCombind != 0) "1" else "0"
            )
        } catch (e: Throwable) {
        }
    }

    /**
     * Orders only with the agreement ticked. The selected card (vipType) picks the combo, and
     * payType picks the channel.
     */
    private fun realPay() {
        if (requireView().findViewById<CheckBox>(R.id.checkbox).isChecked) {
            // With FK value 2 on, tourists go to phone login first, and nothing is ordered.
            if (FKUtils.getFKValue(2) && Constants.IS_TOURIST) {
                router.push("/qmdr_mine/phonelogin", mapOf("source" to 1))
            } else {
                var signGoodsId = 0
                // signGoodsId stays 0 when the combo has none. Only the Alipay path uses it.
                if (data?.combos?.get(vipType)?.sign_goods_id != null) {
                    signGoodsId = data?.combos?.get(vipType)?.sign_goods_id!!
                }
                if (payType == 1) {
                    // A missing WeChat app ends here with a toast and a "p_f" report, without
                    // falling back to Alipay.
                    if (!PayUtils.isWeiXinInstalled()) {
                        ToastUtils.toast("未安装微信~")
                        BigDataReportV2Help.reportWIndex(
                            "p_f",
                            source.toString(),
                            "2",
                            "wx-1",
                            "",
                            "",
                            mPaySource.toString()
                        )
                        return
                    }
                    // Reset to 0 because this screen's own button is the source; toWXPay and toPay
                    // store their paySource again.
                    mPaySource = 0
                    toWXPay(
                        data?.combos?.get(vipType)?.name,
                        data?.combos?.get(vipType)?.id
                    )
                } else {
                    mPaySource = 0
                    // A non-empty label1 is passed as isShowLimitVip, so toPay sends the
                    // signGoodsId request variant for those combos.
                    toPay(
                        data?.combos?.get(vipType)?.name,
                        data?.combos?.get(vipType)?.id,
                        data?.combos?.get(vipType)?.label1?.isNotEmpty(),
                        signGoodsId
                    )
                }
            }
        } else {
            ToastUtils.toast("请阅读并勾选同意此协议")
        }
    }

    /**
     * Banner pages made from drawable resource ids.
     */
    class ImageAdapter(resIds: MutableList<Int>) :
        BannerAdapter<Int, ImageAdapter.BannerViewHolder>(resIds) {
        inner class BannerViewHolder(view: ImageView) : RecyclerView.ViewHolder(view) {
            var imageView: ImageView = view
        }

        /**
         * Each page is a bare ImageView filling the banner.
         */
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            val imageView = ImageView(parent.context)
            imageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // CENTER_CROP fills the page while keeping the image's ratio, cropping any overflow.
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return BannerViewHolder(imageView)
        }

        override fun onBindView(
            holder: BannerViewHolder?,
            data: Int?,
            position: Int,
            size: Int
        ) {
            // A null id leaves the recycled ImageView with its previous image.
            if (data != null) {
                holder?.imageView?.setImageResource(data)
            }
        }
    }

    /**
     * Sends an order request with the second argument true and the given signGoodsId; a null id
     * sends nothing.
     */
    fun pay(id: Int?, isShowLimitVip: Boolean?, signGoodsId: Int = 0) {
        if (id != null) {
            viewModel.getVipOrderInfo(id, true, signGoodsId)
        }
    }

    //购买会员
    fun toPay(
        id: String?,
        id1: Int?,
        isShowLimitVip: Boolean?,
        signGoodsId: Int = 0,
        paySource: Int = 0,
        useDiscount: Int = 0
    ) {

        // Stored before the request, so later reports can tell which entry point started the
        // payment.
        mPaySource = paySource
        // "d_sf" with "1" marks the Alipay channel, the same code the "but_c" report uses.
        BigDataReportV2Help.reportWIndex(
            "d_sf",
            source.toString(),
            "1",
            if (Constants.IS_TOURIST) "0" else "1",
            "",
            "",
            paySource.toString()
        )

        // With a null combo id, only the report is sent.
        if (id1 != null) {
            // true sends signGoodsId. Any other value, null included, sends false with useDiscount
            // and leaves signGoodsId at its default.
            if (isShowLimitVip == true) {
                viewModel.getVipOrderInfo(id1, true, signGoodsId)
            } else {
                // Passes useDiscount by name and leaves signGoodsId at its default.
                viewModel.getVipOrderInfo(id1, false, useDiscount = useDiscount)
            }

        }
    }

    /**
     * WeChat counterpart of toPay; its "d_sf" report sends "2". The result arrives on
     * getWXVipInfoLiveData.
     */
    fun toWXPay(id: String?, id1: Int?, paySource: Int = 0, useDiscount: Int = 0) {
        mPaySource = paySource
        BigDataReportV2Help.reportWIndex(
            "d_sf",
            source.toString(),
            "2",
            if (Constants.IS_TOURIST) "0" else "1",
            "",
            "",
            paySource.toString()
        )
        if (id1 != null) {
            //微信支付的这个接口
            if (useDiscount == 1) {
                // id!! requires the combo name to be non-null whenever id1 is. useDiscount is
                // passed only when it is 1.
                viewModel.getWXVipOrderInfo(id1, id!!, useDiscount)
            } else {
                viewModel.getWXVipOrderInfo(id1, id!!)
            }
        }
    }


    /**
     * Selecting a card updates vipType, the button text, the border and the price colour, rebuilds
     * the agreement text, and sets payProType to type + 1. Any type other than 0 or 1 takes the
     * third-card branch.
     */
    private fun setTypeView(type: Int) {
        vipType = type
        if (type == 0) {
            requireView().findViewById<TextView>(R.id.btn_pay_vip).text =
                data?.combos?.get(0)?.label2
            requireView().findViewById<LinearLayout>(R.id.type1).background =
                requireContext().getDrawable(R.drawable.bg_corner6_red_border)

            requireView().findViewById<LinearLayout>(R.id.type2).background = null
            requireView().findViewById<LinearLayout>(R.id.type3).background = null

            requireView().findViewById<TextView>(R.id.money1)
                .setTextColor(android.graphics.Color.parseColor("#dddddd"))
            requireView().findViewById<TextView>(R.id.money2)
                .setTextColor(android.graphics.Color.parseColor("#999999"))
            requireView().findViewById<TextView>(R.id.money3)
                .setTextColor(android.graphics.Color.parseColor("#999999"))

            val ssb = SpannableStringBuilder()
            // Characters 8 to 14 of this text are 《会员协议》 with both brackets, the final six of its
            // fourteen. The two spans below cover exactly that part.
            ssb.append("开通会员代表接受《会员协议》")
            val redSpan = ForegroundColorSpan(Color.parseColor("#FA4040"))
            // MyClickSpan(1) opens the value-added agreement page when the link is tapped.
            ssb.setSpan(
                MyClickSpan(1),
                8,
                14,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(redSpan, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            requireView().findViewById<TextView>(R.id.tv_agreement_desc).text = ssb
            // LinkMovementMethod is what passes taps on to the ClickableSpan; without it the link
            // cannot be clicked.
            requireView().findViewById<TextView>(R.id.tv_agreement_desc).movementMethod =
                LinkMovementMethod.getInstance()

            // First card, payProType 1.
            payProType = 1
        } else if (type == 1) {
            requireView().findViewById<TextView>(R.id.btn_pay_vip).text =
                data?.combos?.get(1)?.label2

            requireView().findViewById<LinearLayout>(R.id.type3).background = null
            requireView().findViewById<LinearLayout>(R.id.type2).background =
                requireContext().getDrawable(R.drawable.bg_corner6_red_border)
            requireView().findViewById<LinearLayout>(R.id.type1).background = null

            requireView().findViewById<TextView>(R.id.money1)
                .setTextColor(android.graphics.Color.parseColor("#999999"))
            requireView().findViewById<TextView>(R.id.money2)
                .setTextColor(android.graphics.Color.parseColor("#dddddd"))
            requireView().findViewById<TextView>(R.id.money3)
                .setTextColor(android.graphics.Color.parseColor("#999999"))

            val ssb = SpannableStringBuilder()
            ssb.append("开通会员代表接受《会员协议》")
            val redSpan = ForegroundColorSpan(Color.parseColor("#FA4040"))
            ssb.setSpan(
                MyClickSpan(1),
                8,
                14,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(redSpan, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            requireView().findViewById<TextView>(R.id.tv_agreement_desc).text = ssb
            requireView().findViewById<TextView>(R.id.tv_agreement_desc).movementMethod =
                LinkMovementMethod.getInstance()

            // Second card, payProType 2.
            payProType = 2
        } else {
            requireView().findViewById<TextView>(R.id.btn_pay_vip).text =
                data?.combos?.get(2)?.label2

            requireView().findViewById<LinearLayout>(R.id.type1).background = null
            requireView().findViewById<LinearLayout>(R.id.type2).background = null
            requireView().findViewById<LinearLayout>(R.id.type3).background =
                requireContext().getDrawable(R.drawable.bg_corner6_red_border)

            requireView().findViewById<TextView>(R.id.money1)
                .setTextColor(android.graphics.Color.parseColor("#999999"))
            requireView().findViewById<TextView>(R.id.money2)
                .setTextColor(android.graphics.Color.parseColor("#999999"))
            requireView().findViewById<TextView>(R.id.money3)
                .setTextColor(android.graphics.Color.parseColor("#dddddd"))

            val ssb = SpannableStringBuilder()
            ssb.append("开通会员代表接受《会员协议》")
            val redSpan = ForegroundColorSpan(Color.parseColor("#FA4040"))
            ssb.setSpan(
                MyClickSpan(1),
                8,
                14,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(redSpan, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            requireView().findViewById<TextView>(R.id.tv_agreement_desc).text = ssb
            requireView().findViewById<TextView>(R.id.tv_agreement_desc).movementMethod =
                LinkMovementMethod.getInstance()
            // Third card, or any type other than 0 and 1, payProType 3.
            payProType = 3
        }
    }

    /**
     * With false nothing changes. With true, the chosen method's label turns white and its box is
     * ticked, while the other is greyed and unticked.
     */
    private fun setPayTypeUi(isClick: Boolean) {
        if (isClick) {
            if (payType == 0) {
                requireView().findViewById<TextView>(R.id.alipay_tv).setTextColor(Color.WHITE)
                requireView().findViewById<TextView>(R.id.wechat_tv)
                    .setTextColor(Color.parseColor("#FF999999"))
                requireView().findViewById<CheckBox>(R.id.alipay).isChecked = true
                requireView().findViewById<CheckBox>(R.id.wechat).setChecked(false)
            } else {
                requireView().findViewById<TextView>(R.id.alipay_tv)
                    .setTextColor(Color.parseColor("#FF999999"))
                requireView().findViewById<TextView>(R.id.wechat_tv).setTextColor(Color.WHITE)
                requireView().findViewById<CheckBox>(R.id.wechat).isChecked = true
                requireView().findViewById<CheckBox>(R.id.alipay).setChecked(false)
            }
        }
    }


    /**
     * Agreement link handler. index 0 reports "ag_c" and opens H5.AUTO_RENEWAL; any other index
     * reports "ag_hc" and opens H5.VALUE_ADDED.
     */
    inner class MyClickSpan(var index: Int) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (index == 0) {
                BigDataReportV2Help.reportWIndex(
                    "ag_c",
                    source.toString()
                )
                router.push("/qmdr_mine/secret", mapOf("url" to H5.AUTO_RENEWAL))
            } else {
                BigDataReportV2Help.reportWIndex(
                    "ag_hc",
                    source.toString()
                )
                router.push("/qmdr_mine/secret", mapOf("url" to H5.VALUE_ADDED))
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Keeps the base link styling but removes the underline, so the link is shown only by
            // the red ForegroundColorSpan.
            ds.isUnderlineText = false
        }
    }


    /**
     * Pauses or resumes the player when the fragment is hidden or shown. Unlike onResume, this
     * does not check the video view's visibility.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            requireView().findViewById<PlayerView>(R.id.video_view).player?.let {
                if (it.isPlaying) {
                    it.pause()
                }
            }
        } else {
            requireView().findViewById<PlayerView>(R.id.video_view).player?.let {
                if (!it.isPlaying) {
                    it.play()
                }
            }
        }
    }

    fun getValueString(value: String): String {
        // Uses the part after the first '.'. Example: "29.00" gives ["29", "00"], and "29" is
        // returned.
        val b = value.split(".").toTypedArray()[1].equals("00")
        if (b) {
            return value.split(".").toTypedArray()[0]
        } else {
            return value
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Calls PlayerView.onPause on a visible video view before the player is released.
        if (requireView().findViewById<PlayerView>(R.id.video_view).visibility == View.VISIBLE) {
            requireView().findViewById<PlayerView>(R.id.video_view).onPause()
        }
        // Frees the decoder and cache resources. The field keeps the released instance.
        player?.release()
    }

    var detainmentDialog: DetainmentDialog? = null
    /**
     * Members get the default back handling. Others get true, meaning consumed, after
     * showDetainmentDialog(1) runs.
     */
    override fun onBackPressed() = if (Constants.isVip()) super.onBackPressed() else true.also { showDetainmentDialog(1) }

    /**
     * Type 1 uses DetainmentDialog and other types use the bottom-sheet DetainmentDialog2. Without
     * combo data there is nothing to offer, so the screen closes.
     */
    fun showDetainmentDialog(type: Int) {
        if (type == 1) {
            if (data != null) {
                // Each dialog is built once. data and source are given only at creation, so later
                // shows reuse the first values.
                if (detainmentDialog == null) {
                    detainmentDialog = DetainmentDialog(this)
                    try {
                        if (detainmentDialog!!.isAdded) {
                            detainmentDialog!!.dismissAllowingStateLoss()
                        }
                        detainmentDialog!!.setData(data!!)
                        detainmentDialog!!.setSource(source)
                        // Shown on the current activity's fragment manager under the tag
                        // "detainmentDialog"; any failure here is ignored.
                        detainmentDialog!!.show(
                            BaseActivity.getActivity().supportFragmentManager,
                            "detainmentDialog"
                        )
                    } catch (ignored: Throwable) {
                    }
                } else {
                    // Re-shows the existing dialog without refreshing its data.
                    detainmentDialog!!.show(
                        BaseActivity.getActivity().supportFragmentManager,
                        "detainmentDialog"
                    )
                }
            } else {
                router.back()
            }
        } else {
            if (data != null) {
                if (detainmentDialog2 == null) {
                    try {
                        // Uses the BottomSheetDialogStyle theme. An exception during creation or
                        // show is ignored.
                        detainmentDialog2 =
                            DetainmentDialog2(this, requireContext(), R.style.BottomSheetDialogStyle)
                        detainmentDialog2!!.data = data
                        detainmentDialog2!!.source = source
                        detainmentDialog2!!.show()
                    } catch (ignored: Exception) {
                    }
                } else {
                    detainmentDialog2!!.show()
                }
            } else {
                router.back()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every observer this fragment added to the three LiveData objects, the
        // VipInfoObserver and WxVipInfoObserver instances included.
        viewModel.getVipTypeLiveData.removeObservers(this)
        viewModel.getVipInfoLiveData.removeObservers(this)
        viewModel.getWXVipInfoLiveData.removeObservers(this)



    }

}
