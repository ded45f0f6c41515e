/*
 * Shows a finished video in a looping ExoPlayer and lets the user save it to the device or share
 * it, reporting each view and click through BigDataReportV2Help. Both buttons first set type (1
 * for save, 0 for share) and then call downLoadVideo. That method either reuses an earlier
 * download recorded in isSave and sharePath, or downloads video_url behind a progress dialog. When
 * the download completes, the file is stored and the type branch opens the share flow or a
 * save-success dialog whose buttons forward to other routes. Back navigation is intercepted so
 * that leaving with an unsaved video asks the user first, and lifecycle callbacks pause, resume
 * and release the player.
 */
package com.valvivo.library_camera.funnypicture.fragment

import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.VideoView

import app.MyApplication

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.android.sdk.lib.common.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.liulishuo.filedownloader.FileDownloader
import com.valvivo.library_camera.R
import com.valvivo.library_camera.core.data.DressInfo
import com.valvivo.library_camera.dialog.SaveProgressDialog
import com.valvivo.library_camera.funnypicture.CLog
import com.valvivo.library_camera.funnypicture.widget.DialogManger
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import com.zm.library_share.share.ShareUntil
import com.zm.myapplication.saveFile.AndroidDownloadManager
import com.zm.myapplication.saveFile.DownloadListener
import com.zm.myapplication.saveFile.FileUtils

import datareport.BigDataReportV2Help

import java.io.File

class SaveShareFragment : BaseFragment() {

    /**
     * Set to true only in a successful download callback and never reset, so every later save or
     * share tap skips the download.
     */
    var isSave: Boolean = false


    var player: SimpleExoPlayer? = null

    /**
     * Selects the action downLoadVideo takes: 0 shares, any other value shows the save dialog.
     * onSuccess reads the value when the download ends, so it reflects the most recent button tap
     * rather than the tap that started the download.
     */
    var type: Int = 0

    /**
     * Filled by ARouter's Autowired injection under the given key. Reading it before injection
     * throws UninitializedPropertyAccessException, and the player setup and the download both read
     * it.
     */
    @Autowired(name = "video_url")
    lateinit var video_url: String

    @Autowired(name = "videoHeight")
    @JvmField
    var videoHeight: Int = -1

    @Autowired(name = "videoWidth")
    @JvmField
    var videoWidth: Int = -1

    /**
     * Its name and id go into every analytics report in this class, so it must be injected before
     * the first report in onFragmentFirstVisible.
     */
    @Autowired(name = "dressInfo")
    lateinit var dressInfo: DressInfo


    @Autowired(name = "position")
    @JvmField
    var position: Int = -1

    /**
     * Holds the local path returned by the last successful download, and is reused when sharing
     * after isSave is true.
     */
    var sharePath: String = ""

    /**
     * Like the other Int extras, it keeps -1 when the key is absent, and that -1 is then sent as
     * the module string in reports.
     */
    @Autowired
    @JvmField
    var module: Int = -1


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_make_video_success, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        BigDataReportV2Help.reportHLXFISH(
            "s",
            "",
            dressInfo.name,
            dressInfo.id.toString(),
            module.toString()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initfView()
    }

    private lateinit var videoView: PlayerView

    /**
     * Looks the views up through the activity instead of the fragment's own view, so the ids must
     * be reachable from the activity's window.
     */
    private fun initfView() {
        videoView = requireActivity().findViewById(R.id.fragment_mv_success_vv)
        val backIv = requireActivity().findViewById<ImageView>(R.id.fragment_mv_success_back_iv)
        val saveBtn = requireActivity().findViewById<Button>(R.id.fragment_mv_success_save_btn)
        val shareBtn = requireActivity().findViewById<Button>(R.id.fragment_mv_success_share_btn)

        // Decoder fallback lets the renderer try another decoder if the preferred one fails to
        // initialise.
        player = SimpleExoPlayer.Builder(
            requireContext(),
            DefaultRenderersFactory(requireContext())
                .setEnableDecoderFallback(
                    true
                )
        )
            .build()
        videoView.setPlayer(player)

        player?.let {
            val mediaItem = MediaItem.fromUri(video_url)
            // The !! throws if MyApplication.cacheDataSourceFactory has not been set by the time
            // this view is created. Playback reads through that cache factory.
            val mediaSource =
                ProgressiveMediaSource.Factory(MyApplication.cacheDataSourceFactory!!)
                    .createMediaSource(mediaItem)
            it.setMediaSource(mediaSource)
            it.prepare()
            it.playWhenReady = true
            // REPEAT_MODE_ONE loops the single item indefinitely.
            it.repeatMode = Player.REPEAT_MODE_ONE
            it.addListener(object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                }
            })
        }
        CLog.i("---------------->SaveShareFragment url ${video_url} ")


        backIv.setOnClickListener {
            onBackPressed()
        }

        saveBtn.setOnClickListener {
            CLog.i("--------------> saveBtn")
            BigDataReportV2Help.reportHLXFISH(
                "c_s",
                "",
                dressInfo.name,
                dressInfo.id.toString(),
                module.toString()
            )
            // type must be assigned before downLoadVideo runs, because the method branches on it
            // immediately.
            type = 1
            downLoadVideo()
        }

        shareBtn.setOnClickListener {
            CLog.i("--------------> shareBtn 微信分享 ！")
            type = 0
            BigDataReportV2Help.reportHLXFISH(
                "c_f",
                "",
                dressInfo.name,
                dressInfo.id.toString(),
                module.toString()
            )
            downLoadVideo()
        }
    }

    /**
     * These callbacks reach the player through videoView, which is lateinit and assigned in
     * onViewCreated, so they rely on the view having been created.
     */
    override fun onPause() {
        super.onPause()
        videoView.player?.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView.player?.play()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        videoView.player?.release()
    }

    /**
     * On repeat taps after a successful download, share reopens the share sheet with sharePath and
     * save only re-shows the success toast and dialog. Neither path downloads again. Otherwise the
     * method falls through to a fresh download.
     */
    private fun downLoadVideo() {
        if (type == 0) {
            if (isSave) {
                ShareUntil.shareFileForWhichApp(requireContext(), sharePath)
                return
            }
        } else {
            if (isSave) {

                // The toast tells the user the video is already saved and can be found in the
                // album.
                ToastUtils.toast("视频已保存，请在相册查看")

                val saveTips =
                    DialogManger.create(requireActivity(), R.layout.dialog_save_success_tips)

                saveTips.findViewById<Button>(R.id.dialog_save_success_confirm_btn)
                    .setOnClickListener {
                        BigDataReportV2Help.reportHLXSA(
                            "c1",
                            "",
                            dressInfo.name,
                            dressInfo.id.toString(),
                            module.toString()
                        )
                        router.forward("/funny_pic/change_clothing")

                        saveTips.dismiss()
                    }

                saveTips.findViewById<Button>(R.id.dialog_save_success_wait_btn)
                    .setOnClickListener {
                        BigDataReportV2Help.reportHLXSA(
                            "c2",
                            "",
                            dressInfo.name,
                            dressInfo.id.toString(),
                            module.toString()
                        )
                        router.forward("")

                        saveTips.dismiss()
                    }
                saveTips.show()

                BigDataReportV2Help.reportHLXSA(
                    "s",
                    "",
                    dressInfo.name,
                    dressInfo.id.toString(),
                    module.toString()
                )
                return
            }
        }

        //下载
        val progressDialog =
            SaveProgressDialog.Builder(requireContext()).apply { setMessage("保存中...") }
                .create()
        progressDialog.show()

        // FileDownloader is set up on every call, just before the download starts.
        FileDownloader.setup(requireContext())
        AndroidDownloadManager.downloadVideo(video_url, object : DownloadListener {
            override fun onPrepare() {
                CLog.i("-----------------> onPrepare ")
            }

            override fun onDownload(progress: Int) {
                CLog.i("-----------------> onDownload ${progress}")
                // runCatching swallows any exception from updating a dialog that may no longer be
                // usable, for example after the screen has gone.
                runCatching {
                    progressDialog.setProgress(progress)
                }
            }

            // Before the isAdded check, the state is updated and the file is stored. The UI steps
            // after it are skipped when the fragment is no longer attached, since requireContext
            // and requireActivity would throw then.
            override fun onSuccess(path: String) {
                isSave = true
                runCatching {
                    progressDialog.dismiss()
                }
                sharePath = path
                CLog.i("-----------------> onSuccess file path: $path")
                // Runs before the type check, so a share also stores the video through
                // FileUtils.saveVideo, even when the user has left the screen meanwhile.
                FileUtils.saveVideo(BaseApplication.app, File(path))
                if (!isAdded) return
                if (type == 0) {
                    ShareUntil.shareFileForWhichApp(requireContext(), path)
                } else {
                    //保存提示
                    val saveTips =
                        DialogManger.create(requireActivity(), R.layout.dialog_save_success_tips)

                    saveTips.findViewById<Button>(R.id.dialog_save_success_confirm_btn)
                        .setOnClickListener {
                            BigDataReportV2Help.reportHLXSA(
                                "c1",
                                "",
                                dressInfo.name,
                                dressInfo.id.toString(),
                                module.toString()
                            )
                            // The confirm button goes to the change-clothing route. The wait
                            // button forwards with an empty route. Both buttons then dismiss the
                            // dialog.
                            router.forward("/funny_pic/change_clothing")

                            saveTips.dismiss()
                        }

                    saveTips.findViewById<Button>(R.id.dialog_save_success_wait_btn)
                        .setOnClickListener {
                            BigDataReportV2Help.reportHLXSA(
                                "c2",
                                "",
                                dressInfo.name,
                                dressInfo.id.toString(),
                                module.toString()
                            )
                            router.forward("")

                            saveTips.dismiss()
                        }
                    saveTips.show()

                    BigDataReportV2Help.reportHLXSA(
                        "s",
                        "",
                        dressInfo.name,
                        dressInfo.id.toString(),
                        module.toString()
                    )
                }
            }

            // A failed download only closes the dialog. isSave stays false, so the next tap tries
            // the download again.
            override fun onFailed(throwable: Throwable) {
                CLog.i("-----------------> onFailed ${throwable.message}")
                runCatching {
                    progressDialog.dismiss()
                }
            }
        })
    }


    /**
     * 加载视频view
     */
    fun loadPlayerView(playerView: PlayerView) {
        // frameOf(0) asks Glide for the frame at time 0 of the video, centre-cropped, and sets it
        // as the view background while playback prepares.
        Glide.with(requireActivity()).setDefaultRequestOptions(
            RequestOptions.frameOf(0).centerCrop()
        ).load(video_url).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(
                resource: Drawable,
                transition: com.bumptech.glide.request.transition.Transition<in Drawable>?
            ) {
                playerView.background = resource
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }

        })
        // This runs only if the PlayerView already has a player attached. Unlike initfView, it
        // sets the item directly and loops with REPEAT_MODE_ALL.
        playerView.player?.apply {
            setMediaItem(MediaItem.fromUri(video_url))
            prepare()
            repeatMode = SimpleExoPlayer.REPEAT_MODE_ALL
            addListener(object : Player.EventListener {
                override fun onPlaybackStateChanged(state: Int) {
                    super.onPlaybackStateChanged(state)
                }

                override fun onPlayerError(error: ExoPlaybackException) {
                    super.onPlayerError(error)
                }
            })
        }
    }


    fun dealVideo(videoView: VideoView, iv: ImageView, url: String) {
        videoView.setVideoPath(url)
        videoView.start()
        // The thumbnail from frame 0 covers the VideoView until the info listener below reports
        // that the first video frame has rendered, and then it is hidden.
        iv.visibility = View.VISIBLE
        Glide.with(requireContext()).setDefaultRequestOptions(
            RequestOptions
                .frameOf(0)
                .centerCrop()
        ).load(url).into(iv)


// 如果视频ok加载后
        videoView.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                mp.setOnInfoListener(object : MediaPlayer.OnInfoListener {
                    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) iv.setVisibility(
                            View.GONE
                        )
                        return true
                    }

                })
// 视频播放结束后重新循环播放
                mp.isLooping = true
            }

        })

// 视频播放错误时调用赋值
        videoView.setOnErrorListener(object : MediaPlayer.OnErrorListener {
            // Returning true marks the error as handled, so VideoView does not run its default
            // error handling after playback is stopped.
            override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean { //移除不支持的格式播放
                videoView.stopPlayback()
                return true
            }
        })
    }

    /**
     * 计算视频的适应长宽
     */
    private fun calculateView(videoView: VideoView, videoWidth: Int, videoHeight: Int) {
        // The height is scaled to keep the video's aspect ratio at the view's current width. For
        // example, with 720x1280 and a view 540 wide, the ratio is 1280/720 ≈ 1.78 and the height
        // becomes 960. With both inputs at their default of -1, the ratio is 1. Any exception,
        // such as null layout params, is swallowed and the size stays unchanged.
        runCatching {
            var radio: Float = videoHeight.toFloat() / (videoWidth.toFloat())
            val width: Int = videoView.width
            var height = (width * radio).toInt()
            var params = videoView.layoutParams
            params.apply {
                this.height = height
            }
            videoView.layoutParams = params
        }
    }


    /**
     * Always returns true, so the back event counts as consumed. Once a save or share download has
     * succeeded, it forwards straight to the change-clothing route. Otherwise it shows a warning
     * dialog and reports that the dialog was shown.
     */
    override fun onBackPressed(): Boolean {
        BigDataReportV2Help.reportHLXFISH(
            "c_b",
            "",
            dressInfo.name,
            dressInfo.id.toString(),
            module.toString()
        )
        CLog.i("----------------> backIv 返回 ！")
        if (isSave) {
            router.forward("/funny_pic/change_clothing")
            return true
        }

        //保存提示
        val backTips =
            DialogManger.create(requireActivity(), R.layout.dialog_save_back_tips)

        // Confirm leaves for the change-clothing route. The wait button below only dismisses the
        // dialog, so the user stays on this screen.
        backTips.findViewById<Button>(R.id.dialog_save_tips_back_confirm_btn)
            .setOnClickListener {
                BigDataReportV2Help.reportHLXNOSA(
                    "c1",
                    "",
                    dressInfo.name,
                    dressInfo.id.toString(),
                    module.toString()
                )
                router.forward("/funny_pic/change_clothing")
                backTips.dismiss()
            }

        backTips.findViewById<Button>(R.id.dialog_sava_back_wait_btn)
            .setOnClickListener {
                BigDataReportV2Help.reportHLXNOSA(
                    "c2",
                    "",
                    dressInfo.name,
                    dressInfo.id.toString(),
                    module.toString()
                )
                backTips.dismiss()
            }
        backTips.show()

        BigDataReportV2Help.reportHLXNOSA(
            "s",
            "",
            dressInfo.name,
            dressInfo.id.toString(),
            module.toString()
        )
        return true
    }


}
