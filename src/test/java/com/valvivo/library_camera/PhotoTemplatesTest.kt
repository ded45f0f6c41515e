/*
 * Drives photo features through the real main activity under Robolectric: home kinds, photo
 * picking, age change, template cut-out, saving and the camera page. Each test starts with home()
 * and steers navigation through the activity's router. Photos arrive through PictureSelector's
 * static listener, permission answers by replaying the last request, and cameras through per-test
 * shadows. Native graphics mode yields real pixels, which near compares channel by channel.
 */
package com.valvivo.library_camera

import android.Manifest.permission.*
import android.content.pm.PackageManager
import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.os.Looper
import android.view.*
import android.widget.*
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.dialog.PictureCustomDialog
import com.luck.picture.lib.entity.LocalMedia
import com.sdks.layeredimageview.LayeredImageViewContainer
import com.valvivo.library_camera.core.CameraApi
import configs.Constants
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import testsupport.*
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.abs

private fun bmp(w: Int, h: Int, c: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(c) }

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoTemplatesTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { startServer() }
        /**
         * BLUE fills the picked photo, and GOLD is expected at the left edge of a cut-out
         * composite.
         */
        val BLUE = Color.rgb(48, 128, 192); val GOLD = Color.rgb(255, 215, 0)
    }

    /** The device's camera: shots are 48x64 green JPEGs. */
    @Implements(Camera::class)
    class JpegCamera : ShadowCamera() {
        /**
         * Hands a JPEG of a 48-wide, 64-tall green bitmap to the jpeg callback within this call;
         * the shutter and raw callbacks are never invoked. The portrait shape shows whether the
         * result was turned.
         */
        @Implementation override fun takePicture(s: Camera.ShutterCallback?, r: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) =
            jpeg!!.onPictureTaken(ByteArrayOutputStream().also { bmp(48, 64, Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray(), null)
    }

    /** A camera that another app holds: it cannot be opened. */
    @Implements(Camera::class)
    class BusyCamera {
        companion object {
            /**
             * Every open throws, so the camera page has to cope with the failure itself.
             */
            @JvmStatic @Implementation fun open(id: Int): Camera = throw RuntimeException("Fail to connect to camera service")
        }
    }

    private lateinit var main: com.ys.peaswalk.MainActivity
    private val r get() = main.mRouter
    /**
     * Robolectric holds posted main-thread work until idled, so clicks and pushes are followed by
     * this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The cast is unchecked and lands at the caller, so a wrong page on top fails there with
     * ClassCastException, which serves as an assertion.
     */
    @Suppress("UNCHECKED_CAST") private fun <T> top() = r.currentFragment as T
    private fun View.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView
    private fun View.pic(id: Int) = (findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap
    /**
     * Samples at fractions of the size, e.g. 60x80 at (.5, .5) reads pixel (30, 40); a fraction of
     * 1 would fall outside the bitmap.
     */
    private fun Bitmap.px(fx: Float, fy: Float) = getPixel((width * fx).toInt(), (height * fy).toInt())
    /**
     * Shifts by 16, 8 and 0 to compare red, green and blue, ignoring alpha; each channel must
     * differ by under 12. E.g. rgb(48,128,192) against rgb(55,120,200) passes, but against
     * rgb(60,128,192) it fails on red.
     */
    private fun near(a: Int, b: Int) = listOf(16, 8, 0).all { abs((a shr it and 255) - (b shr it and 255)) < 12 }
    /**
     * Membership lives in Constants beyond a single test, so every test ends as a non-member.
     */
    @After fun notMember() { Constants.setVip(false) }

    /** The main page's home tab, with the guest's VIP offer closed. */
    private fun home(): View {
        main = launchMain()
        // A guest's launch pushes the VIP page by itself; going back before it arrives would pop
        // the wrong page.
        idleUntil { r.currentLocation == "/qmdr_mine/vip" }
        r.back(); idle()
        main.findViewById<BottomNavigationView>(R.id.hw_bottom_navigation).selectedItemId = R.id.hw_navigation_1; idle()
        return top<WonderFulFragment>().fragmentList[1].requireView()
    }
    /**
     * Rewrites the same 60x80 blue PNG to files/me.png on every call, so the returned path stays
     * equal and can be compared later.
     */
    private fun photo() = File(main.filesDir, "me.png").apply { outputStream().use { bmp(60, 80, BLUE).compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
    /** [open] opens the picker; it answers with photo() as PictureSelector does, through its listener. */
    private fun pick(open: () -> Unit) {
        Thread.sleep(810) // the picker ignores opens within 800 ms
        // Cleared first so the !! below fails when open() did not open the picker and register a
        // fresh listener.
        PictureSelectionConfig.listener = null
        open()
        PictureSelectionConfig.listener!!.onResult(mutableListOf(LocalMedia().apply { compressPath = photo() })); idle()
    }
    /** Answers the last permission request as the system does. */
    private fun answer(granted: Boolean) = shadowOf(main).lastRequestedPermission.run {
        // Replies with the original request code and one result per requested permission, all
        // granted or all denied.
        main.onRequestPermissionsResult(requestCode, requestedPermissions, IntArray(requestedPermissions.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }); idle()
    }
    private fun grantStorage() = shadowOf(main.application).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)

    @Test fun homeKindsOpenTheirPagesWithTheirReports() {
        val home = home(); val titles = CameraApi.loadTitleList()
        // Cleared after home(), so only the reports from this test's clicks are compared below.
        ShadowLog.clear()
        listOf(R.id.kind1, R.id.kind2, R.id.kind3, R.id.kind4, R.id.kind5, R.id.kind6, R.id.kind7, R.id.kind8).forEachIndexed { i, id ->
            home.click(id)
            // Index 0 is kind1, which opens the age-change guide; kinds 2 to 8 open template lists
            // for titles[0] to titles[6].
            if (i == 0) assertTrue(top<Any>() is ChangeAgeGuideFragment) else top<TemplateListFragment>().requireView().run {
                assertEquals(titles[i - 1].title, findViewById<Toolbar>(R.id.toolbar).title)
                val shown = (findViewById<RecyclerView>(R.id.rv_template).adapter as SavePictureFragment.TemplateAdapter).data
                assertEquals(setOf(titles[i - 1].title), shown.map { it.title }.toSet())
            }
            r.back(); idle()
        }
        home.click(R.id.btn_enter_vip)
        assertEquals("/qmdr_mine/vip", r.currentLocation)
        // Eight reports are expected in this order: b_c, then c with indexes 1 to 7, each paired
        // with a template title.
        assertEquals(listOf("b_c", "c,1,生日纪念", "c,2,亲子情感", "c,3,春意盎然", "c,4,古典风格", "c,5,证件照", "c,6,旅行美照", "c,7,花海同款").map { "homePage($it)" },
            ShadowLog.getLogsForTag("DataReport").map { it.msg }.filter { it.startsWith("homePage") })
    }

    @Test fun topIconAsksForStorageOnceThenForSettings_guestPickGoesToVip() {
        val home = home()
        home.click(R.id.top_icon)
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        answer(false)
        assertEquals("请打开存储权限", ShadowToast.getTextOfLatestToast())
        home.click(R.id.top_icon)
        // After a denial, the second click no longer asks again but shows PictureCustomDialog
        // instead.
        assertTrue((ShadowDialog.getLatestDialog() as PictureCustomDialog).isShowing)
        grantStorage()
        // No setVip here, so the picked photo sends the guest to the VIP page with source 3.
        pick { home.click(R.id.top_icon) }
        assertEquals(3, top<VipPageFragment>().source)
    }

    @Test fun ageChangePicksPhotoAndShowsItAtTheChosenAge() {
        val home = home(); grantStorage()
        home.click(R.id.kind1)
        pick { top<ChangeAgeGuideFragment>().requireView().click(R.id.make) }
        val v = top<ChangeAgeFragment>().requireView()
        fun shown() = v.pic(R.id.iv_age_result).px(.5f, .5f)
        idleUntil { shown().let { Color.red(it) > Color.blue(it) } } // starts at 80: sepia
        v.findViewById<LinearLayout>(R.id.ll_ages).getChildAt(0).performClick() // 10
        // Age 10 must lean blue like the photo yet differ from plain BLUE, so an unprocessed copy
        // of the photo fails.
        idleUntil { shown().let { Color.red(it) < Color.blue(it) && it != BLUE } }
        // As a guest, saving opens the VIP page with source 4; after going back and becoming a
        // member, the same button opens the save page.
        v.click(R.id.btn_save)
        assertEquals(4, top<VipPageFragment>().source)
        r.back(); idle(); Constants.setVip(true)
        v.click(R.id.btn_save)
        assertTrue(near(shown(), top<SavePictureFragment>().requireView().pic(R.id.iv_example).px(.5f, .5f)))
    }

    @Test fun cutOutLaysPersonOverTemplateSwitchesAndSavesForMore() {
        val home = home(); grantStorage(); Constants.setVip(true)
        pick { home.click(R.id.top_icon) }
        val cut = top<CutOutFragment>(); val v = cut.requireView()
        assertEquals("精选1" to 1, cut.templateInfo!!.templateName to cut.pageSource)
        val layers = v.findViewById<LayeredImageViewContainer>(R.id.iv_cutout_result)
        val strip = v.findViewById<RecyclerView>(R.id.rv_sub_templates); val tabs = v.findViewById<RecyclerView>(R.id.rv_sub_title)
        fun tab() = (0 until tabs.childCount).map { tabs.getChildAt(it).findViewById<TextView>(R.id.tv_sub_title) }.single { it.isSelected }.text.toString()
        // Loads the template background from the app assets, taking the part of bgUrl after
        // "asset/" as the asset path, and reads its pixel (1, 1).
        fun bg() = main.assets.open(CameraApi.loadTemplateDetailInfo(cut.templateInfo).bgUrl.substringAfter("asset/")).use { BitmapFactory.decodeStream(it).getPixel(1, 1) }
        // person in the middle over the background, under the foreground's frame
        fun shown(p: Bitmap) = listOf(p.px(.5f, .5f), p.px(.2f, .2f), p.px(0f, .5f)).zip(listOf(BLUE, bg(), GOLD)).all { (a, b) -> near(a, b) }
        // Waits for exactly one role layer and for a composite that matches all three samples.
        idleUntil { layers.getRoles().size == 1 && shown(layers.makeBitmap(1f)) }
        assertEquals("精选", tab())
        // Clicking the third strip item makes it the current template, and the selected tab
        // follows to its subTitle.
        strip.row(2).performClick(); idle()
        assertSame((strip.adapter as CutOutFragment.SubTemplateAdapter).data[2], cut.templateInfo)
        assertEquals(cut.templateInfo!!.subTitle, tab())
        idleUntil { shown(layers.makeBitmap(1f)) }
        tabs.row(0).performClick(); idle()
        assertEquals("精选", tab())
        v.click(R.id.btn_save)
        // the save page shows the picture and offers templates to make another
        val save = top<SavePictureFragment>().requireView()
        assertTrue(shown(save.pic(R.id.iv_example)))
        val grid = save.findViewById<RecyclerView>(R.id.rv_template)
        val offered = (grid.adapter as SavePictureFragment.TemplateAdapter).data
        // Ten distinct templates are offered; the set catches repeats.
        assertEquals(10, offered.toSet().size)
        pick { grid.row(1).performClick() }
        // Picking from the second offered template reopens the cut-out page with that template,
        // the new photo's path and page source 4.
        top<CutOutFragment>().run { assertEquals(listOf(offered[1], photo(), 4), listOf(templateInfo, imgLocalPath, pageSource)) }
    }

    @Test @Config(shadows = [JpegCamera::class])
    fun cameraPreviewsFlipsLensAndTakesPhotoOnToCutOut() {
        listOf(90, 270).forEachIndexed { i, o -> ShadowCamera.addCameraInfo(i, Camera.CameraInfo().apply { facing = i; orientation = o }) } // back, front
        val home = home(); Constants.setVip(true)
        home.click(R.id.btn_camera)
        assertEquals(listOf(CAMERA), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        answer(true)
        val cam = top<MyCameraFragment>(); val v = cam.requireView()
        val sv = v.findViewById<SurfaceView>(R.id.surface_view)
        // The fake holder reports a 480x640 surface; lens() counts only a preview on this very
        // holder.
        shadowOf(sv).fakeSurfaceHolder.emitSurfaceChanged(0, 480, 640)
        fun lens() = shadowOf(cam.mCamera).let { if (it.isPreviewing && it.previewDisplay === sv.holder) ShadowCamera.getLastOpenedCameraId() else -1 }
        assertEquals(1, lens())
        v.click(R.id.iv_flip_lens)
        assertEquals(0, lens())
        // Taking a photo reopens the lens in use and moves on to the cut-out page with source 3.
        v.click(R.id.iv_take_photo)
        assertEquals(0, ShadowCamera.getLastOpenedCameraId()) // the same lens again
        val cut = top<CutOutFragment>()
        assertEquals(3, cut.pageSource)
        idleUntil { cut.mResultBitmap != null }
        cut.mResultBitmap!!.run { assertEquals(64 to 48, width to height); assertTrue(near(Color.GREEN, px(.5f, .5f))) } // turned upright for the back lens
    }

    @Test @Config(shadows = [BusyCamera::class])
    fun cameraThatCannotOpenLeavesThePageWithoutPreview() {
        val home = home(); home.click(R.id.btn_camera); answer(true)
        val cam = top<MyCameraFragment>()
        shadowOf(cam.requireView().findViewById<SurfaceView>(R.id.surface_view)).fakeSurfaceHolder.emitSurfaceChanged(0, 480, 640)
        assertNull(cam.mCamera); assertSame(cam, r.currentFragment)
    }
}
