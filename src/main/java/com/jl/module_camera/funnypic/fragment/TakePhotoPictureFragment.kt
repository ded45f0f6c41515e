/*
 * Runs a photo-to-picture making screen. When the page first becomes visible, it shows the
 * template's cover, compresses the picked image to Base64 and submits it with the template id,
 * while a 5-second progress animation runs from 0 to 10000. The network callback and the animation
 * listener share isProgress and mData, and whichever finishes last pushes the save/share page once
 * mData holds the fused image URL. A failed response or a request error hides the progress and
 * shows a dialog whose button goes back. dressInfo and imagePath must be injected before
 * onFragmentFirstVisible, and isDestroy makes callbacks that arrive after onDestroy return early.
 */
package com.jl.module_camera.funnypic.fragment

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.cp.sdk.common.network.HttpResponse
import com.google.gson.Gson
import com.valvivo.library_camera.R
import com.valvivo.library_camera.core.data.DressInfo
import com.valvivo.library_camera.core.utils.BitmapHelper
import com.valvivo.library_camera.core.utils.CompressHelper
import com.valvivo.library_camera.funnypicture.CLog
import com.valvivo.library_camera.funnypicture.entity.SubmitPictureResp
import com.valvivo.library_camera.funnypicture.net.RequestApi
import com.valvivo.library_camera.funnypicture.widget.DialogManger
import com.valvivo.library_camera.funnypicture.widget.DialogView
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter

import datareport.BigDataReportV2Help

class TakePhotoPictureFragment : BaseFragment() {


    /**
     * Being lateinit, reading it before injection throws UninitializedPropertyAccessException, and
     * every report call reads its name and id.
     */
    @Autowired(name = "dressInfo")
    lateinit var dressInfo: DressInfo

    /**
     * Passed through unchanged as "position" to the save/share page.
     */
    @Autowired(name = "position")
    @JvmField
    var position = -1

    @Autowired(name = "imagePath")
    lateinit var imagePath: String

    /**
     * Sent as "module" to the next page and as the last field of every report call.
     */
    @Autowired(name = "type")
    @JvmField
    var type = 1

    /**
     * Reset to false in onCreateView and set to true in onDestroy; the network callbacks check it
     * before touching the page.
     */
    private var isDestroy = false

    private var gson: Gson? = null

    private lateinit var mPreIv: ImageView

    private lateinit var mBackIv: ImageView

    private lateinit var  mContentTv:TextView

    private lateinit var mMakeVideoLl: LinearLayout


    // 照片换脸 制作
    var isChange = true
    var isProgress = true
    /**
     * Stays empty until a successful response, so a non-empty value is the navigation condition in
     * both the callback and the animation listener.
     */
    var mData = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A recreated view clears the flag so callbacks for a new submission are handled again.
        isDestroy = false
        return inflater.inflate(R.layout.fragment_make_picture, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        BigDataReportV2Help.reportHLXING("s", "", dressInfo.name, dressInfo.id.toString(), type.toString())
        initfView()
        CLog.i("--------------> 视频地址" + dressInfo.video_url)
    }

    /**
     * Returning true consumes the back press, so the page is left only through the confirm
     * button's KueRouter.back(). Each press builds a new dialog and replaces backConfrimDialog.
     */
    override fun onBackPressed(): Boolean {
        CLog.i("aaa", "-----------> back click !")
        backConfrimDialog =
            DialogManger.create(requireContext(), R.layout.dialog_take_photo_back)
        backConfrimDialog?.apply {
            findViewById<Button>(R.id.dialog_take_photo_back_confirm_btn)
                .setOnClickListener {
                    BigDataReportV2Help.reportHLXCTIP1("c", "", dressInfo.name, dressInfo.id.toString(), type.toString())
                    KueRouter.back()
                    dismiss()
                }
            findViewById<Button>(R.id.dialog_take_photo_back_wait_btn)
                .setOnClickListener {
                    BigDataReportV2Help.reportHLXCTIP1("c1", "", dressInfo.name, dressInfo.id.toString(), type.toString())
                    dismiss()
                }
            show()
            BigDataReportV2Help.reportHLXCTIP1("s", "", dressInfo.name, dressInfo.id.toString(), type.toString())
        }
        return true
    }

    /**
     * Kept so showMakeFailDialog can dismiss a back dialog that is still open when an error
     * arrives.
     */
    private var backConfrimDialog: DialogView? = null

    @SuppressLint("StringFormatMatches", "SetTextI18n")
    private fun initfView() {
        Glide.with(requireContext()).load(dressInfo.cover_image_url)
            .into(view!!.findViewById<ImageView>(R.id.fragment_make_video_pre_iv))

        gson = Gson()
        // These lookups go through the activity's view hierarchy, which finds the fragment's views
        // once it is attached.
        mPreIv = requireActivity()!!.findViewById(R.id.fragment_make_video_pre_iv)
        mContentTv = requireActivity()!!.findViewById(R.id.fragment_mv_content_tv)
        mMakeVideoLl = requireActivity()!!.findViewById(R.id.fragment_make_video_ll)
        mBackIv = requireActivity()!!.findViewById(R.id.fragment_mv_back_iv)
        // The back icon reuses onBackPressed, so it shows the same confirmation dialog as the
        // system back button.
        mBackIv.setOnClickListener { onBackPressed() }
        mContentTv.text = dressInfo.name
        sendSubmitTask()

    }


    // 照片换脸提交 制作
    @SuppressLint("SetTextI18n")
    fun sendSubmitTask() {

        var mImage : Bitmap? = null
        // The branch is chosen by substring. For example, "/a/b.jpeg" takes the JPEG path, while
        // "/a/b.jpg" does not contain "jpeg" and uses getThumb's other format with the plain
        // Base64 encoder.
        val imageSata : String = if(imagePath!!.contains("jpeg")){
            mImage =  CompressHelper.getThumb(BitmapHelper.getBitmap(imagePath), Bitmap.CompressFormat.JPEG)

            BitmapHelper.bitmapToBase64StringForJPEG(mImage)
        }else{
            mImage = CompressHelper.getThumb(BitmapHelper.getBitmap(imagePath))
            BitmapHelper.bitmapToBase64String(mImage)
        }
        CLog.i("--------------> TakePhtot 照片换脸 提交制作：$dressInfo")
        CLog.i("--------------> imageSata 提交制作：" + imageSata.length)
        // Reset before submitting. isChange is cleared when a response arrives, isProgress when the
        // bar reaches its end; navigation waits for the bar's end and a result in mData.
        isChange = true
        isProgress = true
        // Starts a 5000 ms bar animation that runs alongside the request; its end is one of the
        // two conditions for navigation.
        setProgress(5000)
        BigDataReportV2Help.reportHLXZZS("ss", "", dressInfo.name, dressInfo.id.toString(), type.toString())
        RequestApi.getInstance().reqSubmitFacePictureTask(dressInfo.id, imageSata, object :  HttpResponse(){
            override fun onResponseStreamInUI(data: ByteArray?) {
                // A reply that arrives after the user left finds no page to show it on.
                if (isDestroy) return
                CLog.i("aaa","-----------------> onResponseStreamInUI ${if(data != null) String(data) else null}")
                // The raw bytes are decoded as a string and parsed; a null body is passed on as
                // null.
                val resp = SubmitPictureResp( if(data != null) String(data) else null)
                val options1 = RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                // Success needs both errorCode 0 and a non-null body. Otherwise the failure is
                // reported and the error dialog shown, and mData keeps its previous value.
                if(resp.errorCode == 0 && data != null){
                    mData = resp.fusedImage

                }else {
                    BigDataReportV2Help.reportHLXZZF("f", "", dressInfo.name, dressInfo.id.toString(), type.toString(), resp.errorCode.toString(), resp.errorMessage)
                    showMakeFailDialog()
                }
                CLog.i("aaa","-----------------> mData = $mData")
                // Preloads the fused image with the DATA disk strategy so the next page can load
                // it from cache; this call is also reached on failure, with whatever mData holds.
                Glide.with(requireContext()).load(mData).apply(options1).preload()

                CLog.i("aaa","-----------------> onResponseStreamInUI 预加载")
                isChange = false

                // Whichever finishes last navigates. If the animation already ended, a successful
                // response pushes the next page here. Otherwise the animation's update listener
                // does it at 10000.
                if(!isProgress && mData.length > 0){
                    // Success is reported here only when the response arrives after the animation;
                    // otherwise the animation listener reports it.
                    BigDataReportV2Help.reportHLXZZS("s", "", dressInfo.name, dressInfo.id.toString(), type.toString())
                    router
                        .push(
                            "/funny_pic/qmdr_save_share_picture",
                            mapOf("video_url" to mData, "dressInfo" to dressInfo, "position" to position,"module" to type)
                        )
                }
            }


            // Only logs; the result is handled in onResponseStreamInUI.
            override fun onResponseInUI(data: String?) {
                CLog.i("aaa","-----------------> onResponseInUI " + data)
            }

            @SuppressLint("SetTextI18n")
            override fun onExctionInUI(errCode: Int, errMsg: String?) {
                super.onExctionInUI(errCode, errMsg)
                // A null errMsg is reported as an empty string.
                if (isDestroy) return
                BigDataReportV2Help.reportHLXZZF("f", "", dressInfo.name, dressInfo.id.toString(), type.toString(), errCode.toString(), errMsg ?: "")
                showMakeFailDialog()

            }
        })


    }

    /**
     * Kept so onDestroyView can cancel it.
     */
    var  animation:ObjectAnimator? = null

    private fun setProgress(time :Long){
        // Animates the bar's "progress" property from 0 to 10000 using a decelerating curve.
        animation =  ObjectAnimator.ofInt(view!!.findViewById<ProgressBar>(R.id.progress_num), "progress", 0,10000)
        animation?.let {
            it.duration = time
            it.interpolator = DecelerateInterpolator()
            it.start()
            // The listener also writes the percentage text as intValue/100. For example, 4567
            // shows "45%" and 10000 shows "100%".
            it.addUpdateListener {
                val intValue = it.animatedValue as Int
                view!!.findViewById<ProgressBar>(R.id.progress_num)?.let {
                    it.progress = intValue
                }
                view!!.findViewById<TextView>(R.id.progress_detail)?.let {
                    it.text = "AI制作中 ${intValue/100}%"
                }
                // Only the final frame reaches 10000. It clears isProgress, then navigates if a
                // result is already stored; otherwise the response callback navigates later.
                if(intValue >= 10000){
                    isProgress = false
                    if (mData.length > 0) {

                        CLog.i("aaa", "-----------------> onResponseStreamInUI 跳转")
                        BigDataReportV2Help.reportHLXZZS("s", "", dressInfo.name, dressInfo.id.toString(), type.toString())
                        router
                            .push(
                                "/funny_pic/qmdr_save_share_picture",
                                mapOf(
                                    "video_url" to mData,
                                    "dressInfo" to dressInfo,
                                    "position" to position,
                                    "module" to type
                                )
                            )
                    }
                }
            }
        }



    }


    @SuppressLint("SetTextI18n")
    private fun showMakeFailDialog(){

        // runCatching keeps a missing view or widget from stopping the error dialog below; any
        // back dialog that is still open is closed first.
        runCatching {
            view!!.findViewById<ProgressBar>(R.id.progress_num).let{it.visibility = View.GONE}
            view!!.findViewById<TextView>(R.id.progress_detail).let{it.visibility = View.GONE}
            backConfrimDialog?.dismiss()
        }


        // Reports "s" when shown and "c" when its button is pressed; that button dismisses the
        // dialog and leaves the page.
        val dialog = DialogManger.create(requireContext(), R.layout.item_makepic_error)
        dialog.findViewById<Button>(R.id.item_makepic_error_btn).setOnClickListener {
            BigDataReportV2Help.reportHLXFP("c", "", dressInfo.name, dressInfo.id.toString(), type.toString())
            dialog.dismiss()
            KueRouter.back()
        }
        dialog.show()

        BigDataReportV2Help.reportHLXFP("s", "", dressInfo.name, dressInfo.id.toString(), type.toString())

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops the update listener, which calls view!!, from running after the view is
        // gone.
        if(animation != null && animation!!.isRunning){
            animation?.cancel()
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        // Read by the network callbacks so that a reply arriving after destruction is ignored.
        isDestroy = true
    }

}
