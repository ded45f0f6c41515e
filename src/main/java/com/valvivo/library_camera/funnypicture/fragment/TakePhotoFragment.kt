/*
 * Shows a looping preview of the chosen dress video while it uploads the user's photo as a face
 * task, then polls for the result and opens a save-and-share page once the produced video can be
 * played. On first visibility the fragment binds its views, starts the preview with a cover image
 * on top, and submits the photo. The estimated time in the submit reply sets both a one-shot wait
 * before the first check and a progress animation up to 9500, which shows as 95%. Queued or
 * running jobs are checked again every 3 seconds; success finishes the bar and navigates, while
 * every failure reports and shows a dialog that leads back. The isDestroy flag, set in onDestroy,
 * makes late network callbacks stop early, and dressInfo and imagePath must be injected before
 * first visibility.
 */
package com.valvivo.library_camera.funnypicture.fragment

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import app.MyApplication

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cp.sdk.common.network.HttpResponse
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.Gson
import com.valvivo.library_camera.R
import com.valvivo.library_camera.core.data.DressInfo
import com.valvivo.library_camera.core.utils.BitmapHelper
import com.valvivo.library_camera.core.utils.CompressHelper
import com.valvivo.library_camera.funnypicture.CLog
import com.valvivo.library_camera.funnypicture.entity.CheckVideoResp
import com.valvivo.library_camera.funnypicture.entity.SubmitResp
import com.valvivo.library_camera.funnypicture.net.RequestApi
import com.valvivo.library_camera.funnypicture.widget.DialogManger
import com.valvivo.library_camera.funnypicture.widget.DialogView
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import com.zm.common.utils.ScreenUtils

import datareport.BigDataReportV2Help

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import magicx.device.DeviceRepository

class TakePhotoFragment:BaseFragment(){

    private lateinit var mPreVV: PlayerView
    private var gson:Gson? =null
    private lateinit var mPreIv:ImageView
    private lateinit var mContentTv:TextView
    private lateinit var mMakeVideoLl: LinearLayout
    /**
     * Holds the most recently started progress animator: first the 0 to 9500 run from setProgress,
     * later the 9500 to 10000 finish. onDestroyView cancels only the one held at that moment.
     */
    var animation: ObjectAnimator?=null
    private lateinit var mBackIv: ImageView
    lateinit var dressInfo: DressInfo
    /**
     * Passed unchanged to the save-and-share route as "position"; the injector fills it from the
     * "position" argument.
     */
    @JvmField
    var position =-1
    /**
     * Cleared in onCreateView and set in onDestroy; the submit and check callbacks test it before
     * they report, poll or show dialogs.
     */
    private var isDestroy = false
    lateinit var imagePath:String
    /**
     * Sent as the last field of every report call and as "module" in the route map. The injector
     * overwrites the default of 1 with the "type" argument.
     */
    @JvmField
    var type = 1
    /**
     * Keeps the last back-confirmation dialog so that it can be closed when the job ends in
     * success or failure. Those dismiss calls are wrapped in runCatching.
     */
    private var backConfrimDialog: DialogView? =null
    companion object{
        /**
         * Job status codes read from the check reply: 1 and 3 keep polling, 5 is a failure and 7
         * is success. Any other code matches the empty branch, so no further check is scheduled.
         */
        const val STATUSCODE_STAND_IN_LINE_1 = 1 //1 提交，排队中
        const val STATUSCODE_PROCESS_ING_3 = 3 //3 制作中（制作中。。。）
        const val STATUSCODE_PROCESS_FAILE_5 = 5 //5 制作失败
        const val STATUSCODE_PROCESS_SUCCESS_7 = 7 //7 生成成功
    }

    /**
     * Preview player built in dealPreLoad and attached to mPreVV; the lifecycle methods reach it
     * through mPreVV.player rather than through this field.
     */
    var player:SimpleExoPlayer? =null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Cleared each time a view is inflated, so that callbacks for the new view are not
        // skipped.
        isDestroy = false
        return inflater.inflate(R.layout.fragment_make_video,container,false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        // An "s" report marks that the page was shown. dressInfo is lateinit, so it must already
        // be set here or this line throws.
        BigDataReportV2Help.reportHLXING("s","",dressInfo.name,"" + dressInfo.id,"" + type)
        initfView()
        CLog.i("--------------> 视频地址"+dressInfo.video_url)

    }

    /**
     * Finds the ids through the activity window, not through this fragment's view. It starts the
     * preview and then submits at once, so the upload runs while the preview loads.
     */
    private fun initfView(){
        gson = Gson()
        mPreVV = requireActivity().findViewById(R.id.fragment_make_video_pre_vv)
        mPreIv = requireActivity().findViewById(R.id.fragment_make_video_pre_iv)
        mContentTv = requireActivity().findViewById(R.id.fragment_mv_content_tv)
        mMakeVideoLl = requireActivity().findViewById(R.id.fragment_make_video_ll)
        mBackIv = requireActivity().findViewById(R.id.fragment_mv_back_iv)

        // The back icon goes through the same confirmation dialog as the system back.
        mBackIv.setOnClickListener {
            onBackPressed()
        }

        mContentTv.text = dressInfo.name
        dealPreLoad(dressInfo.video_url,dressInfo.cover_image_url)
        sendSubmitTask()

    }

    /**
     * Encodes the photo as a Base64 thumbnail and submits it with the dress id. A reply with
     * errorCode 0 starts the poll timer and the progress bar; any other code, or a transport
     * error, reports the failure and shows the fail dialog.
     */
    fun sendSubmitTask(){
        // The test is a plain substring match: a path containing "jpeg" anywhere gets the JPEG
        // compress format and the JPEG Base64 helper, and every other path gets the defaults.
        var imageStr: String = if (imagePath.contains("jpeg")){
            BitmapHelper.bitmapToBase64StringForJPEG(
                CompressHelper.getThumb(BitmapHelper.getBitmap(imagePath),Bitmap.CompressFormat.JPEG))
        }else{
            BitmapHelper.bitmapToBase64String(
                CompressHelper.getThumb(BitmapHelper.getBitmap(imagePath))) }
        CLog.i("--------------> TakePhtot 提交制作："+dressInfo.toString())
        CLog.i("--------------> imageSata 提交制作："+imageStr.length)
        BigDataReportV2Help.reportHLXZZS("ss","",dressInfo.name,"" + dressInfo.id,"" + type)
        RequestApi.getInstance().reqSubmitFaceTask(dressInfo.id,imageStr ,object : HttpResponse(){
            override fun onResponseStreamInUI(data: ByteArray?) {
                // The reply can arrive after the fragment is destroyed, and the code below needs
                // dressInfo, dialogs and views.
                if (isDestroy){
                    return
                }
                CLog.i("aaa","-----------------> onResponseStreamInUI "+data?.toString(Charsets.UTF_8))
                //发起查询任务
                var submitBean = SubmitResp(data?.toString(Charsets.UTF_8))
                // An error reply carries no job to poll.
                if (submitBean.errorCode != 0){
                    BigDataReportV2Help.reportHLXZZF("f","",dressInfo.name,"" + dressInfo.id,"" + type,submitBean.errorCode.toString(),submitBean.errorMessage)
                    showMakeFailDialog()
                    return
                }
                // estimatedProcessTime is in seconds. For example, a value of 20 gives a 20000 ms
                // wait before the first check and a 20000 ms progress run up to 95%.
                countDownTimerQueryTast(submitBean.estimatedProcessTime * 1000L,submitBean.jobId)
                setProgress(submitBean.estimatedProcessTime * 1000L)

                CLog.i("aaa", "-----------------> submitBean "+submitBean.toInfo().toJson())
            }

            override fun onResponseInUI(data: String?) {
                CLog.i("aaa","-----------------> onResponseInUI "+data)
            }

            // Transport errors get the same report and dialog as an error reply; a null errMsg is
            // reported as an empty string.
            override fun onExctionInUI(errCode: Int, errMsg: String?) {
                super.onExctionInUI(errCode, errMsg)
                if (isDestroy){
                    return
                }
                BigDataReportV2Help.reportHLXZZF("f","",dressInfo.name,"" + dressInfo.id,"" + type,errCode.toString(),errMsg ?: "")
                showMakeFailDialog()
            }

        })
    }

    /**
     * Works as a one-shot delay: the interval equals the total, so onTick adds nothing and
     * onFinish runs a single check after delayTime ms. No reference to the timer is kept.
     */
    fun countDownTimerQueryTast(delayTime: Long,job_id:String){
        object :CountDownTimer(delayTime,delayTime){
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                queryVideoResult1(delayTime, job_id)
                cancel()
            }

        }.start()
    }

    /**
     * Moves the bar from 0 to 9500 with a decelerating curve over the estimated time. It slows
     * near the end and stays at 95% until the success path adds the last 500.
     */
    private fun setProgress(time: Long){
        val progressGroup = requireView().findViewById<ProgressBar>(R.id.progress_num)
        animation =
            ObjectAnimator.ofInt(progressGroup, "progress", 0, 9500)
        animation?.apply {
            duration = time
            interpolator = DecelerateInterpolator()
            start()
            // Each frame rewrites the bar and the label. Integer division drops the fraction, so a
            // value of 4399 reads as 43%.
            this.addUpdateListener { animation -> //获取 ofInt 中设置的数据
                val value = animation.animatedValue as Int
                val progressGroup = requireView().findViewById<ProgressBar>(R.id.progress_num)
                progressGroup?.progress = value
                val progressDetail = requireView().findViewById<TextView>(R.id.progress_detail)
                progressDetail?.text = "AI制作中 ${value / 100}%"
            }
        }
    }
    /**
     * describe : 查询合成结果
     */
    fun queryVideoResult1(delayTime:Long,job_id:String) {
        CLog.i("--------------> TakePhtot 查询结果job_id："+job_id)
        // Each call checks the job once. It chooses the next step by errorCode first and then by
        // jobStatusCode, and polling continues only when this method schedules another timer.
        RequestApi.getInstance().reqCheckFaceTask(job_id,object : HttpResponse(){
            override fun onResponseStreamInUI(data: ByteArray?) {
                if (isDestroy){
                   return
                }
                CLog.i("aaa","---------------> queryVideoResult1 "+data?.toString(Charsets.UTF_8))
                val checkVideoResp =
                    CheckVideoResp(data?.toString(Charsets.UTF_8))
                CLog.i("aaa","-------------> "+checkVideoResp.videoUrl+"  "+checkVideoResp.jobStatusCode)
                // Only a reply with errorCode 0 has a meaningful job status; any other code goes
                // straight to the failure report.
                if (checkVideoResp.errorCode == 0){
                    when (checkVideoResp.jobStatusCode) {
                        STATUSCODE_PROCESS_SUCCESS_7 -> {
                            // A back dialog the user left open is closed, because the page is
                            // about to move on.
                            runCatching { backConfrimDialog?.dismiss() }
                            //播放成功的视频
                            GlobalScope.launch(Dispatchers.Main) {
                                val renderersFactory = DefaultRenderersFactory(BaseApplication.app.applicationContext)
                                    .setEnableDecoderFallback(true)
                                // This player is separate from the preview and is attached to a
                                // view that is never shown. playWhenReady is not set here, so it
                                // only buffers. Reaching STATE_READY is the signal that the result
                                // video can be loaded, and the end of this player.
                                val exoPlayer = SimpleExoPlayer.Builder(BaseApplication.app.applicationContext, renderersFactory).build()
                                PlayerView(BaseApplication.app.applicationContext).also {
                                    it.player = exoPlayer
                                }
                                exoPlayer?.apply {
                                    val mediaItem = MediaItem.fromUri(checkVideoResp.videoUrl)
                                    // Both players read through
                                    // MyApplication.cacheDataSourceFactory. It must be set before
                                    // this runs, or the !! throws inside the coroutine.
                                    val mediaSource = ProgressiveMediaSource.Factory(MyApplication.cacheDataSourceFactory!!)
                                        .createMediaSource(mediaItem)
                                    setMediaSource(mediaSource)
                                    prepare()
                                    //是否循环播放
                                    repeatMode = Player.REPEAT_MODE_ONE
                                    addListener(object : Player.EventListener {
                                        override fun onPlayerStateChanged(
                                            playWhenReady: Boolean,
                                            playbackState: Int,
                                        ) {
                                            when(playbackState){
                                                Player.STATE_READY ->{
                                                    // Ready is all this player is for, so it is released
                                                    // here, also when the user has already left.
                                                    exoPlayer.release()
                                                    // If the view is already gone, the handler stops
                                                    // right after the release, with no animation or
                                                    // navigation.
                                                    val progressGroup = view?.findViewById<ProgressBar>(R.id.progress_num) ?: return
                                                    // Finishes the bar from 9500 to 10000 in 200 ms.
                                                    // This replaces the animation field, so
                                                    // onDestroyView then cancels this animator and not
                                                    // the first one.
                                                    animation =
                                                        ObjectAnimator.ofInt(progressGroup, "progress", 9500, 10000)
                                                    animation?.apply {
                                                        duration = 200L
                                                        interpolator = AccelerateInterpolator()
                                                        start()
                                                        this.addUpdateListener { animation -> //获取 ofInt 中设置的数据
                                                            val value = animation.animatedValue as Int
                                                            val progressGroup = requireView().findViewById<ProgressBar>(
                                                                R.id.progress_num)
                                                            progressGroup.progress = value
                                                            val progressDetail =
                                                                requireView().findViewById<TextView>(R.id.progress_detail)
                                                            progressDetail.text =
                                                                "AI制作中 ${value / 100}%"
                                                            // This is true only on the final animation frame, so
                                                            // the report and navigation happen once; the player
                                                            // is released at its first STATE_READY.
                                                            if (value >= 10000){
                                                                BigDataReportV2Help.reportHLXZZS("s","",dressInfo.name,"" + dressInfo.id,"" + type)
                                                                router.push("/funny_pic/qmdr_save_share_video", mapOf("video_url" to checkVideoResp.videoUrl,
                                                                    "videoHeight" to checkVideoResp.videoHeight,
                                                                    "videoWidth" to checkVideoResp.videoWidth,
                                                                    "dressInfo" to dressInfo,
                                                                    "position" to position,
                                                                    "module" to type
                                                                ))
                                                                mPreVV.player?.release()
                                                            }
                                                        }
                                                    }
                                                }
                                                else -> {

                                                }
                                            }
                                        }
                                    })
                                }

                            }


                        }
                        // Queued (1) or in progress (3): wait 3000 ms and check again. The shown
                        // code sets no limit on the number of attempts.
                        STATUSCODE_STAND_IN_LINE_1,
                        STATUSCODE_PROCESS_ING_3 -> {
                            //3s 轮询查询结果
                            countDownTimerQueryTast(3 * 1000L,job_id)
                        }
                        // A failed job reports its status code and the job's own error text in the
                        // code and message fields.
                        STATUSCODE_PROCESS_FAILE_5 -> {
                            BigDataReportV2Help.reportHLXZZF("f","",dressInfo.name,"" + dressInfo.id,"" + type,checkVideoResp.jobStatusCode.toString(),checkVideoResp.joberrormsg)
                            showMakeFailDialog()
                        }
                        else -> {}
                    }
                }else{
                    // A nonzero errorCode is reported with the reply's errorMessage; the job
                    // status is not examined.
                    BigDataReportV2Help.reportHLXZZF("f","",dressInfo.name,"" + dressInfo.id,"" + type,checkVideoResp.errorCode.toString(),checkVideoResp.errorMessage)
                    showMakeFailDialog()
                }
            }

            // A transport error while polling ends the flow the same way as a failed job; no retry
            // is scheduled.
            override fun onExctionInUI(errCode: Int, errMsg: String?) {
                super.onExctionInUI(errCode, errMsg)
                if (isDestroy){
                    return
                }
                BigDataReportV2Help.reportHLXZZF("f","",dressInfo.name,"" + dressInfo.id,"" + type,errCode.toString(),errMsg ?: "")
                showMakeFailDialog()
                CLog.i("-------------------->  onExctionInUI  "+errCode+" --  "+errMsg)
            }
        })
    }

    /**
     * Common end state for every failure: it closes any open back dialog, reports "s" when the
     * dialog is shown and "c" on the button, and the button leaves the page and releases the
     * preview player.
     */
    internal fun showMakeFailDialog(){
        runCatching { backConfrimDialog?.dismiss() }
        val builder = DialogManger.create(requireContext(), R.layout.item_makepic_error)
        val confirmBtn = builder.findViewById<Button>(R.id.item_makepic_error_btn)
        confirmBtn.setOnClickListener {
            BigDataReportV2Help.reportHLXFP("c","",dressInfo.name,"" + dressInfo.id,"" + type)
            builder.dismiss()
            KueRouter.back()
            mPreVV.player?.release()
        }
        builder.show()
        BigDataReportV2Help.reportHLXFP("s","",dressInfo.name,"" + dressInfo.id,"" + type)
    }

    /**
     * Always returns true, so the default back handling is consumed. Leaving happens only through
     * the confirm button, and wait just closes the dialog. Each press builds a new dialog and
     * stores it in backConfrimDialog.
     */
    override fun onBackPressed():Boolean {
        CLog.i("aaa","-----------> back click !")
        val dialog = DialogManger.create(requireContext(), R.layout.dialog_take_photo_back)
        backConfrimDialog = dialog
        val confirmBtn = dialog.findViewById<Button>(R.id.dialog_take_photo_back_confirm_btn)
        val waitBtn = dialog.findViewById<Button>(R.id.dialog_take_photo_back_wait_btn)
        confirmBtn.setOnClickListener {
            BigDataReportV2Help.reportHLXCTIP1("c","",dressInfo.name,"" + dressInfo.id,"" + type)
            //返回
            KueRouter.back()
            mPreVV.player?.release()
            dialog.dismiss()
        }
        waitBtn.setOnClickListener {
            BigDataReportV2Help.reportHLXCTIP1("c1","",dressInfo.name,"" + dressInfo.id,"" + type)
            dialog.dismiss()
        }
        dialog.show()
        BigDataReportV2Help.reportHLXCTIP1("s","",dressInfo.name,"" + dressInfo.id,"" + type)
        return true
    }

    /**
     * Uses the same error layout as showMakeFailDialog, but the button only closes the dialog,
     * with no report and no navigation.
     */
    private fun showTakePhoteErrorDialog() {
        val builder = DialogManger.create(requireContext(), R.layout.item_makepic_error)
        val confirmBtn = builder.findViewById<Button>(R.id.item_makepic_error_btn)
        confirmBtn.setOnClickListener {
            builder.dismiss()
        }
        builder.show()
    }

    /**
     * Shows the cover image while the looping preview prepares. Whenever the player reports
     * STATE_READY, the cover fades out over 500 ms and is then set to GONE.
     */
    fun dealPreLoad(url: String, coverImageUrl: String) {

        mPreIv.visibility = View.VISIBLE
        Glide.with(DeviceRepository.context)
            .load(coverImageUrl)
            .addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide handle the failure itself; the cover height is
                    // left as it is.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    val intrinsicWidth =
                        resource!!.intrinsicWidth
                    val intrinsicHeight =
                        resource!!.intrinsicHeight
                    // Scales the height to fill the screen width at the image's aspect ratio. For
                    // example, a 1080 x 1920 image on a 720-wide screen gets 720 * 1920 / 1080 =
                    // 1280. The multiplication comes first, so integer division loses less.
                    val sHeight = ScreenUtils.screenWidth * intrinsicHeight / intrinsicWidth
                    mPreIv.layoutParams.height = sHeight
                    // Returning false lets Glide go on to put the drawable into mPreIv.
                    return false
                }

            })
            .into(mPreIv)

        val renderersFactory = DefaultRenderersFactory(requireContext())
          .setEnableDecoderFallback(true)
        player = SimpleExoPlayer.Builder(requireContext(), renderersFactory).build()
        mPreVV.player = player
        player?.apply {
            val mediaItem = MediaItem.fromUri(url)
            val mediaSource = ProgressiveMediaSource.Factory(MyApplication.cacheDataSourceFactory!!)
                .createMediaSource(mediaItem)
            setMediaSource(mediaSource)
            prepare()
            //设置是否自动播放
            playWhenReady = true
            //是否循环播放
            repeatMode = Player.REPEAT_MODE_ONE
            addListener(object : Player.EventListener{
                override fun onPlayerStateChanged(
                    playWhenReady: Boolean,
                    playbackState: Int,
                ) {
                    when(playbackState){
                       Player.STATE_READY ->{
                           val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
                           alphaAnimation.duration = 500
                           alphaAnimation.setAnimationListener(object : Animation.AnimationListener{
                               override fun onAnimationRepeat(animation: Animation?) {
                               }

                               override fun onAnimationEnd(animation: Animation?) {
                                   mPreIv.visibility = View.GONE
                               }

                               override fun onAnimationStart(animation: Animation?) {
                               }

                           })
                           mPreIv.startAnimation(alphaAnimation)
                       }
                        else -> {

                        }
                    }
                }

            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Plays only while this fragment is the router's current page; otherwise the preview stays
        // paused after onPause.
        if (router.currentFragment == this){
            mPreVV.player?.play()
        }
    }

    override fun onPause() {
        super.onPause()
        mPreVV.player?.pause()
    }

    /**
     * Releases the preview and cancels the latest progress animator. The result player is released
     * only by its own STATE_READY handler.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPreVV.player?.release()
        animation?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // From here on, submit and check callbacks return without acting.
        isDestroy = true
    }
}
