package com.valvivo.library_camera

import android.Manifest.permission.*
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.dialog.PictureCustomDialog
import com.luck.picture.lib.entity.LocalMedia
import com.sdks.layeredimageview.LayeredImageViewContainer
import com.valvivo.library_camera.core.CameraApi
import com.ys.peaswalk.MainActivity
import configs.Constants
import org.junit.After
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.*
import testsupport.*
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoTemplatesTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { startServer() }
        val BLUE = Color.rgb(48, 128, 192)
        val GOLD = Color.rgb(255, 215, 0)
    }

    /** The device camera: a 48x64 green JPEG for every shot. */
    @Implements(Camera::class)
    class JpegCamera : ShadowCamera() {
        @Implementation override fun takePicture(s: Camera.ShutterCallback?, r: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
            val out = ByteArrayOutputStream()
            Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }.compress(Bitmap.CompressFormat.JPEG, 100, out)
            jpeg!!.onPictureTaken(out.toByteArray(), null)
        }
    }

    private lateinit var main: MainActivity
    private val r get() = main.mRouter
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    @Suppress("UNCHECKED_CAST") private fun <T> top() = r.currentFragment as T
    private fun View.click(id: Int) { findViewById<View>(id).performClick(); idle() }
    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView
    private fun ImageView.px(fx: Float, fy: Float) = (drawable as BitmapDrawable).bitmap.px(fx, fy)
    private fun Bitmap.px(fx: Float, fy: Float) = getPixel((width * fx).toInt(), (height * fy).toInt())
    private fun near(a: Int, b: Int) = listOf(16, 8, 0).all { abs((a shr it and 255) - (b shr it and 255)) < 12 }
    @After fun notMember() { Constants.setVip(false) }

    /** The main page's home tab, the guest's VIP offer closed. */
    private fun home(): View {
        main = launchMain()
        idleUntil { r.currentLocation == "/qmdr_mine/vip" }
        r.back(); idle()
        main.findViewById<BottomNavigationView>(R.id.hw_bottom_navigation).selectedItemId = R.id.hw_navigation_1; idle()
        return (r.currentFragment as WonderFulFragment).fragmentList[1].requireView()
    }
    private fun photo() = File(main.filesDir, "me.png").apply {
        outputStream().use { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path
    /** Runs [open], which opens the picker, then answers it as PictureSelector does: its listener gets the compressed pick. */
    private fun pick(path: String, open: () -> Unit) {
        Thread.sleep(810) // the picker ignores opens within 800 ms
        PictureSelectionConfig.listener = null
        open()
        PictureSelectionConfig.listener!!.onResult(mutableListOf(LocalMedia().apply { compressPath = path }))
        idle()
    }
    /** Answers the last permission request as the system does. */
    private fun answer(granted: Boolean) {
        val q = shadowOf(main).lastRequestedPermission
        main.onRequestPermissionsResult(q.requestCode, q.requestedPermissions, IntArray(q.requestedPermissions.size) { if (granted) 0 else -1 })
        idle()
    }
    private fun grantStorage() = shadowOf(main.application).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)

    @Test fun homeKindsOpenTheirPagesWithTheirReports() {
        val home = home()
        val titles = CameraApi.loadTitleList()
        ShadowLog.clear()
        listOf(R.id.kind1, R.id.kind2, R.id.kind3, R.id.kind4, R.id.kind5, R.id.kind6, R.id.kind7, R.id.kind8).forEachIndexed { i, id ->
            home.click(id)
            if (i == 0) assertTrue(r.currentLocation, top<Any>() is ChangeAgeGuideFragment) else {
                assertEquals("/qmdr_mine/list", r.currentLocation)
                val list = top<TemplateListFragment>().requireView()
                assertEquals(titles[i - 1].title, list.findViewById<Toolbar>(R.id.toolbar).title)
                val items = (list.findViewById<RecyclerView>(R.id.rv_template).adapter as SavePictureFragment.TemplateAdapter).data
                assertEquals(setOf(titles[i - 1].title), items.map { it.title }.toSet())
            }
            r.back(); idle()
        }
        home.click(R.id.btn_enter_vip)
        assertEquals("/qmdr_mine/vip", r.currentLocation)
        assertEquals(listOf("b_c)", "c,1,生日纪念)", "c,2,亲子情感)", "c,3,春意盎然)", "c,4,古典风格)", "c,5,证件照)", "c,6,旅行美照)", "c,7,花海同款)").map { "homePage($it" },
            ShadowLog.getLogsForTag("DataReport").map { it.msg }.filter { it.startsWith("homePage") })
    }

    @Test fun topIconAsksForStorageOnceThenSettings_guestPickGoesToVip() {
        val home = home()
        home.click(R.id.top_icon)
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        answer(false)
        assertEquals("请打开存储权限", ShadowToast.getTextOfLatestToast())
        home.click(R.id.top_icon)
        assertTrue((ShadowDialog.getLatestDialog() as PictureCustomDialog).isShowing)
        grantStorage()
        pick(photo()) { home.click(R.id.top_icon) }
        assertEquals(3, top<VipPageFragment>().source)
    }

    @Test fun ageChangePicksPhotoAndShowsItAtTheChosenAge() {
        val home = home(); grantStorage()
        home.click(R.id.kind1)
        pick(photo()) { top<ChangeAgeGuideFragment>().requireView().click(R.id.make) }
        val v = top<ChangeAgeFragment>().requireView()
        val iv = v.findViewById<ImageView>(R.id.iv_age_result)
        idleUntil { iv.px(.5f, .5f).let { Color.red(it) > Color.blue(it) } } // starts at 80: sepia
        v.findViewById<LinearLayout>(R.id.ll_ages).getChildAt(0).performClick() // 10
        idleUntil { iv.px(.5f, .5f).let { Color.red(it) < Color.blue(it) && it != BLUE } }
        v.click(R.id.btn_save)
        assertEquals(4, top<VipPageFragment>().source)
        r.back(); idle()
        Constants.setVip(true)
        v.click(R.id.btn_save)
        val save = top<SavePictureFragment>()
        assertEquals(2, save.pageSource)
        assertTrue(near(iv.px(.5f, .5f), save.requireView().findViewById<ImageView>(R.id.iv_example).px(.5f, .5f)))
        r.back(); idle(); r.back(); idle()
        assertTrue(top<Any>() is WonderFulFragment) // the guide page was replaced
    }

    @Test fun cutOutLaysPersonOverTemplateSwitchesAndSaves() {
        val home = home(); grantStorage(); Constants.setVip(true)
        pick(photo()) { home.click(R.id.top_icon) }
        val cut = top<CutOutFragment>(); val v = cut.requireView()
        assertEquals("精选1" to 1, cut.templateInfo!!.templateName to cut.pageSource)
        val layers = v.findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result)
        val strip = v.findViewById<RecyclerView>(R.id.rv_sub_templates); val tabs = v.findViewById<RecyclerView>(R.id.rv_sub_title)
        fun tab() = (0 until tabs.childCount).map { tabs.getChildAt(it).findViewById<TextView>(R.id.tv_sub_title) }.single { it.isSelected }.text.toString()
        fun bg() = main.assets.open(CameraApi.loadTemplateDetailInfo(cut.templateInfo).bgUrl.substringAfter("asset/")).use { BitmapFactory.decodeStream(it).getPixel(1, 1) }
        fun shown(pic: Bitmap) = listOf(pic.px(.5f, .5f), pic.px(.2f, .2f), pic.px(0f, .5f)).zip(listOf(BLUE, bg(), GOLD)).all { (a, b) -> near(a, b) }
        idleUntil { layers.getRoles().size == 1 && shown(layers.makeBitmap(1f)) } // person over background, under foreground
        assertEquals("精选", tab())
        strip.row(2).performClick(); idle()
        assertEquals(strip.adapter.let { it as CutOutFragment.SubTemplateAdapter }.data[2], cut.templateInfo)
        assertEquals(cut.templateInfo!!.subTitle, tab())
        idleUntil { shown(layers.makeBitmap(1f)) }
        tabs.row(0).performClick(); idle()
        assertEquals("精选", tab())
        v.click(R.id.btn_save)
        val save = top<SavePictureFragment>()
        assertEquals(1, save.pageSource)
        assertTrue(shown((save.requireView().findViewById<ImageView>(R.id.iv_example).drawable as BitmapDrawable).bitmap))
    }

    @Test fun savePageShowsPictureAndOffersTemplatesToMakeAnother() {
        home()
        val dir = File(main.getExternalFilesDir(""), "generate_result_img").apply { mkdirs() }
        File(dir, "mine.jpg").outputStream().use { Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(BLUE) }.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        r.push("/qmdr_mine/save_img", mapOf("fileName" to "mine.jpg", "pageSource" to 1)); idle()
        val v = top<SavePictureFragment>().requireView()
        assertTrue(near(BLUE, v.findViewById<ImageView>(R.id.iv_example).px(.5f, .5f)))
        val grid = v.findViewById<RecyclerView>(R.id.rv_template)
        val offered = (grid.adapter as SavePictureFragment.TemplateAdapter).data
        assertEquals(10, offered.toSet().size)
        pick(photo()) { grid.row(0).performClick() }
        assertEquals(7, top<VipPageFragment>().source)
        r.back(); idle(); Constants.setVip(true)
        pick(photo()) { grid.row(1).performClick() }
        val cut = top<CutOutFragment>()
        assertEquals(listOf(offered[1], photo(), 4), listOf(cut.templateInfo, cut.imgLocalPath, cut.pageSource))
        r.back(); idle()
        v.click(R.id.btn_goon_make)
        assertTrue(top<Any>() is WonderFulFragment)
    }

    @Test @Config(shadows = [JpegCamera::class])
    fun cameraPreviewsFlipsLensAndTakesPhotoOnToCutOut() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT; orientation = 270 })
        val home = home(); Constants.setVip(true)
        home.click(R.id.btn_camera)
        assertEquals(listOf(CAMERA), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        answer(true)
        val cam = top<MyCameraFragment>(); val v = cam.requireView()
        val sv = v.findViewById<SurfaceView>(R.id.surface_view)
        shadowOf(sv).fakeSurfaceHolder.emitSurfaceChanged(0, 480, 640)
        fun lens() = shadowOf(cam.mCamera).let { if (it.isPreviewing && it.previewDisplay === sv.holder) ShadowCamera.getLastOpenedCameraId() else -1 }
        assertEquals(1, lens())
        v.click(R.id.iv_flip_lens)
        assertEquals(0, lens())
        v.click(R.id.iv_take_photo)
        val cut = top<CutOutFragment>()
        assertEquals(3, cut.pageSource)
        idleUntil { cut.mResultBitmap != null }
        cut.mResultBitmap!!.run { assertEquals(64 to 48, width to height); assertTrue(near(Color.GREEN, px(.5f, .5f))) } // turned upright by the lens
    }
}
