/*
 * Shows a live preview from the legacy android.hardware.Camera on a SurfaceView, then gets a
 * picture either by taking one or by picking one from the gallery, and routes to the cutout page
 * for VIP users or to the VIP page otherwise. On first visibility, initCamera opens the camera
 * before initView registers the surface callback. Because mHolder is still null at that point, the
 * first preview starts from surfaceCreated. The fields mCamera, mHolder and mCameraId are shared
 * by every path. Each path that reopens the camera releases the old instance first, because only
 * one open handle per camera id is allowed.
 */
package com.valvivo.library_camera

import android.graphics.BitmapFactory
import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valvivo.library_camera.core.data.template.TemplateInfo
import com.valvivo.library_camera.tools.CameraUtil
import com.valvivo.library_camera.tools.GlideEngine
import com.valvivo.library_camera.tools.ViewUtils
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ScreenUtils
import configs.Constants
import datareport.BigDataReportV2Help

class MyCameraFragment : BaseFragment(), SurfaceHolder.Callback {

    val TAG = "CameraFragment"
    var cameraInstance: CameraUtil? = null
    /**
     * Used directly as the id passed to Camera.open, so the preview starts on the camera whose
     * index equals the front-facing constant.
     */
    private var mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT
    private var picHeight = 0
    var picWidth = 0
    private var screenWidth = 0
    private var screenHeight = 0
    var mCamera: Camera? = null
    var mHolder: SurfaceHolder? = null
    private var isView = true
    private var light_type = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_custom_camera, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initCamera()
        initView()
        initListener()
        BigDataReportV2Help.reportFive("mt_tpic", "s", null, null, null, null, "3")
    }

    /**
     * Opens a camera only when none is held, so repeated calls from onResume or onHiddenChanged do
     * not reopen it. The preview starts here only if the surface holder already exists.
     */
    private fun initCamera() {
        cameraInstance = CameraUtil.getInstance()
        screenWidth = ScreenUtils.getScreenWidth()
        screenHeight = ScreenUtils.getScreenHeight()
        if (null == mCamera){
            mCamera = getCamera(mCameraId)
            mHolder?.let {
                startPreview(mCamera,mHolder!!)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        initCamera()
    }

    private fun initListener() {
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            BigDataReportV2Help.reportFive("mt_tpic", "c", "6", null, null, null, "3")
            router.back()
        }
        requireView().findViewById<ImageView>(R.id.iv_flip_lens).setOnClickListener {
            switchCamera()
            BigDataReportV2Help.reportFive("mt_tpic", "c", "3", null, null, null, "3")
        }
        requireView().findViewById<ImageView>(R.id.iv_take_photo).setOnClickListener {
            takePhoto()
            BigDataReportV2Help.reportFive("mt_tpic", "c", "1", null, null, null, "3")
        }
        requireView().findViewById<ImageView>(R.id.iv_enter_album).setOnClickListener {
            addPic()
            BigDataReportV2Help.reportFive("mt_tpic", "c", "2", null, null, null, "3")
        }
    }

    private fun addPic() {
        PictureSelector.create(this@MyCameraFragment)
            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .imageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(false)
            .isCompress(true)
            .isCamera(false)
            .isWeChatStyle(true)
            .forResult(MyResultCallback())//结果回调
    }

    /**
     * Reads the gallery result: only the first item is used, and an empty list does nothing.
     * Because of isCompress(true), the compressed file path is what gets stored and forwarded.
     */
    private inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: MutableList<LocalMedia>) {
            if (result.size > 0) {
                val localMedia = result[0]

                val path = localMedia.compressPath
                ViewUtils.setLOCAL_ALBUM_PATH(path)
                LogUtils.tag("Path").d(path)
                val info = TemplateInfo()
                // The album path marks the template with Int.MIN_VALUE and also passes the image
                // path. The camera path in takePhoto uses Int.MAX_VALUE and passes no path.
                info.firstLevelId = Int.MIN_VALUE
                if (Constants.isVip()) {
                    router.push("/qmdr_mine/cutout_img", mapOf("templateInfo" to info, "imgLocalPath" to path, "pageSource" to 3))
                } else {
                    KueRouter.push("/qmdr_mine/vip", mapOf("source" to 3))
                }
            }
        }

        override fun onCancel() {

        }
    }

    private fun initView() {
        mHolder = requireView().findViewById<SurfaceView>(R.id.surface_view)?.holder
        mHolder?.addCallback(this) //添加Callback()接口
    }

    /**
     * Applies the parameters, binds the surface, sets the display orientation for the current id,
     * and then starts the preview. Any exception, including one from a null camera, is caught and
     * printed, so the preview simply stays blank.
     */
    private fun startPreview(camera: Camera?, holder: SurfaceHolder?) {
        try {
            setupCamera(camera)
            camera?.setPreviewDisplay(holder)
            cameraInstance?.setCameraDisplayOrientation(requireActivity(), mCameraId, camera)
            camera?.startPreview()
            isView = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun switchCamera() {
        releaseCamera()
        // Cycles through the ids. For example, with two cameras, id 1 becomes (1+1)%2 = 0, and 0
        // becomes 1.
        mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras()
        mCamera = getCamera(mCameraId)
        startPreview(mCamera, mHolder)
    }

    private fun takePhoto() {
        // After takePicture, the platform stops the preview. That is why the callback ends by
        // releasing, reopening and restarting the camera.
        mCamera?.takePicture(null, null, Camera.PictureCallback { data, camera ->
            isView = false
            // If data is null, a length of 0 is passed to the decoder.
            val bp = BitmapFactory.decodeByteArray(data, 0, data?.size ?: 0)
            // Rotates the decoded frame to match the current camera id before it is saved.
            val newBitmap = cameraInstance?.setTakePicktrueOrientation(mCameraId, bp)
            // 保存图片
            newBitmap?.let {
                ViewUtils.saveCameraBitmapToFile(it, context)    
            }
            
            // Both bitmaps are recycled once the save returns. The routing below therefore depends
            // on the saved file, not on these objects.
            if (!bp!!.isRecycled) {
                bp.recycle()
            }
            if (newBitmap != null && !newBitmap.isRecycled) {
                newBitmap.recycle()
            }
            val info = TemplateInfo()
            info.firstLevelId = Int.MAX_VALUE
            if (Constants.isVip()) {
                router.push("/qmdr_mine/cutout_img", mapOf("templateInfo" to info, "pageSource" to 3))
            } else {
                KueRouter.push("/qmdr_mine/vip", mapOf("source" to 3))
            }
            releaseCamera()
            mCamera = getCamera(mCameraId)
            startPreview(mCamera, mHolder)
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            initCamera()
        }
    }

    private fun setupCamera(camera: Camera?) {
        // Continuous-picture focus is set only when the device lists it. Requesting an unsupported
        // mode would make the parameter set fail.
        val parameters = camera!!.parameters
        val focusModes =
            parameters.supportedFocusModes //获取所有支持的对焦模式
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE //设置自动对焦模式
        }
        parameters.jpegQuality = 100 //设置图片质量为最高

        // The preview and picture sizes are fixed at 640x480, a 4:3 frame.
        parameters.setPreviewSize(640, 480);

        parameters.setPictureSize(640, 480)

        camera.parameters = parameters

        //自适应屏幕的方式，其实就是根据预览图片大小，计算surfaceView大小
        val layoutParams = FrameLayout.LayoutParams(screenWidth, screenWidth * 4 / 3)
        // Sizes the surface to 4:3 in portrait to match the 640x480 frame. For example, a screen
        // width of 1080 gives 1080*4/3 = 1440 in height.
        requireView().findViewById<SurfaceView>(R.id.surface_view).layoutParams = layoutParams
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        startPreview(mCamera, holder)
    }

    /**
     * Stops the preview before restarting it, so the surface and orientation are set again for the
     * new size.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        mCamera?.stopPreview()
        startPreview(mCamera, holder)
    }

    /**
     * Releasing here clears mCamera, so the next onResume or unhide reopens the camera through
     * initCamera.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        releaseCamera()
    }

    /**
     * Returns null instead of throwing when the camera is busy or missing, and logs the message.
     */
    private fun getCamera(id: Int): Camera? {
        var camera: Camera? = null
        try {
            camera = Camera.open(id)
        } catch (e: Exception) {
            LogUtils.tag(TAG).d(e.message ?: "异常")
        }
        return camera
    }

    private fun releaseCamera() {
        LogUtils.tag(TAG).d("相机资源释放")
        if (mCamera != null) {
            // Clears any preview callback before stopping the preview and releasing the camera.
            // Setting the field to null lets initCamera and getCamera reopen later, and calling
            // this again when nothing is held does nothing.
            mCamera?.setPreviewCallback(null)
            mCamera?.stopPreview()
            mCamera?.release()
            mCamera = null
        }
    }

    /**
     * Releases the camera when the fragment is destroyed, even if the surface was never destroyed
     * first.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseCamera()
    }

}
