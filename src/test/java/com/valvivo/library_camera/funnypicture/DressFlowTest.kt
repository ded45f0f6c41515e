/*
 * Drives the dress feature through the app's main activity under Robolectric, against a stub
 * server that serves dress lists, accepts video jobs and fused pictures, and hosts media files.
 * Navigation goes through the activity's router. start() reaches the main page with the guest VIP
 * page closed. mix() and openDress() reach the dress grid and the change-clothing page. make()
 * stores a photo and presses make as a member. The tests read the stub server's private JOBS and
 * FUSED maps by reflection to see what was submitted, and they hold or stop the server to produce
 * failures. FileDownloader's service is run by hand so saves finish. The Room and FileProvider
 * caches are reset before each test and VIP status after it.
 */
package com.valvivo.library_camera.funnypicture

import android.Manifest.permission.*
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jl.module_camera.funnypic.fragment.*
import com.liulishuo.filedownloader.services.FileDownloadService
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valvivo.library_camera.*
import com.valvivo.library_camera.core.data.DressInfo
import com.valvivo.library_camera.dialog.SaveProgressDialog
import com.valvivo.library_camera.funnypicture.fragment.*
import com.valvivo.library_camera.funnypicture.room.*
import com.valvivo.library_camera.funnypicture.widget.*
import configs.Constants
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import stubserver.StubServer
import testsupport.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DressFlowTest {
    companion object {
        /**
         * Base URL from startServer, ending in a slash. Media URLs are built on it, and its port
         * is reused to restart the server.
         */
        lateinit var base: String
        @BeforeClass @JvmStatic fun server() { base = startServer() }
        /**
         * Submitted video jobs, keyed by job id. Tests read or clear the map only while
         * synchronized on the StubServer class object.
         */
        @Suppress("UNCHECKED_CAST")
        val JOBS = StubServer::class.java.getDeclaredField("JOBS").apply { isAccessible = true }.get(null) as MutableMap<String, Any>
        /**
         * Fused-picture results. Its size serves as a count of pictures the server has made.
         */
        @Suppress("UNCHECKED_CAST")
        val FUSED = StubServer::class.java.getDeclaredField("FUSED").apply { isAccessible = true }.get(null) as Map<String, Any>
        /**
         * The five names each stub dress tab is expected to list, e.g. names("k") gives k1 to k5.
         */
        fun names(k: String) = (1..5).map { "$k$it" }
    }

    private lateinit var main: com.ys.peaswalk.MainActivity
    private val r get() = main.mRouter
    private val app get() = RuntimeEnvironment.getApplication()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Unchecked cast: a wrong T fails only where the result is first used as T.
     */
    @Suppress("UNCHECKED_CAST") private fun <T> top() = r.currentFragment as T
    /**
     * Idles the main looper after the click so posted work such as navigation has run before the
     * next assertion.
     */
    private fun View.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun tap(id: Int) = dialog().findViewById<View>(id).performClick().also { idle() }
    /**
     * Waits until position i has a bound view holder, which appears only after a layout pass on
     * the main looper.
     */
    private fun RecyclerView.row(i: Int): View { idleUntil { findViewHolderForAdapterPosition(i) != null }; return findViewHolderForAdapterPosition(i)!!.itemView }
    private fun photo(n: String) = File(app.filesDir, n).apply { outputStream().use { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
    /**
     * Stored photos, newest first (sorted by negated timestamp), as type and image pairs, in the
     * form the bottom strip's data is compared in.
     */
    private fun stored() = FunnyPicDataBase.getDatabase(app).CCTemplateDao().loadAllPic1().sortedBy { -it.timestamp }.map { it.itemType to it.image }
    /** Per-process caches that would outlive this test's app: the Room instance and FileProvider's roots. */
    @Before fun fresh() {
        // Closes the cached database before dropping the reference, so the next getDatabase builds
        // a new instance for this test's app.
        FunnyPicDataBase::class.java.getDeclaredField("instance").run { isAccessible = true; (get(null) as FunnyPicDataBase?)?.close(); set(null, null) }
        FileProvider::class.java.getDeclaredField("sCache").run { isAccessible = true; (get(null) as MutableMap<*, *>).clear() }
    }
    /**
     * The VIP flag is process-wide, so it is cleared after every test.
     */
    @After fun notMember() { Constants.setVip(false) }

    /** The main page with the guest's VIP offer closed. */
    private fun start() {
        main = launchMain()
        // A guest launch lands on the VIP page. The test waits for it, then goes back to the main
        // page.
        idleUntil { r.currentLocation == "/qmdr_mine/vip" }
        r.back(); idle()
    }
    /** The dress tab of the main page, on [tab]. */
    private fun mix(tab: Int): MixFragment {
        start()
        main.findViewById<BottomNavigationView>(R.id.hw_bottom_navigation).selectedItemId = R.id.hw_navigation_0; idle()
        // On the first bottom tab, the first child of WonderFulFragment is the dress fragment.
        val mix = top<WonderFulFragment>().fragmentList[0] as MixFragment
        // runCatching counts an access that throws, such as one made before the adapter exists, as
        // not ready yet.
        idleUntil { runCatching { mix.mDressAdapter.data.size == 5 }.getOrDefault(false) }
        // tab 0, 1 and 2 select tab1, tab2 and tab3.
        mix.requireView().click(listOf(R.id.tab1, R.id.tab2, R.id.tab3)[tab])
        return mix
    }
    private fun openDress(tab: Int, row: Int): ChangeClothingFragment {
        mix(tab).requireView().findViewById<RecyclerView>(R.id.rv_dress).row(row).performClick(); idle()
        return top()
    }
    /** Runs FileDownloader's started service, then waits for [done]. */
    private fun download(done: () -> Boolean) {
        // Drains the shadow's queue of started services; generateSequence stops at the first null.
        // Each FileDownloader SharedMainProcessService intent is run by building the service and
        // delivering startCommand, because Robolectric does not run started services by itself.
        generateSequence { shadowOf(app).nextStartedService }.filter { it.component!!.className.endsWith("SharedMainProcessService") }
            .forEach { Robolectric.buildService(FileDownloadService.SharedMainProcessService::class.java, it).create().startCommand(0, 1) }
        idleUntil(done = done)
    }
    /**
     * Takes the last started activity, checks that it is a chooser, and returns the share intent
     * wrapped inside it.
     */
    private fun shared(): Intent = generateSequence { shadowOf(main).nextStartedActivity }.last().also { assertEquals(Intent.ACTION_CHOOSER, it.action) }
        .getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    private fun gallery() = shadowOf(app.contentResolver).insertStatements.last()
    /**
     * Opens a make page directly with a new photo, the given dress id and type 3, skipping the
     * change-clothing page.
     */
    private fun makePage(path: String, id: Int) =
        r.push(path, mapOf("imagePath" to photo("me.png"), "dressInfo" to DressInfo(id, "写真"), "position" to 0, "type" to 3)).also { idle() }
    /**
     * The failure state is a showing DialogView that contains the error button.
     */
    private fun failureShown() = idleUntil { (ShadowDialog.getLatestDialog() as? DialogView)?.run { isShowing && findViewById<View>(R.id.item_makepic_error_btn) != null } == true }

    @Test fun dressTabShowsServerListPerTab_refreshReloads_tapOpensChangeClothing() {
        val mix = mix(0); val v = mix.requireView()
        fun shown() = mix.mDressAdapter.data.map { it.name }
        assertEquals(names("推荐"), shown())
        v.click(R.id.tab2); assertEquals(names("精选"), shown())
        v.click(R.id.tab3); assertEquals(names("写真"), shown())
        // Empties the list and adapter by hand, so only the refresh can bring the names back.
        mix.mList.clear(); mix.mDressAdapter.notifyDataSetChanged()
        v.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        idleUntil { shown() == names("写真") }
        val grid = v.findViewById<RecyclerView>(R.id.rv_dress)
        // On the third tab, row 1 opens the picture variant with the whole list, position 1 and
        // type 3. On the first tab, row 3 opens the video variant with type 1.
        grid.row(1).performClick(); idle()
        assertEquals("/funny_pic/change_clothing_picture", r.currentLocation)
        top<ChangeClothingFragment>().run { assertEquals(listOf(names("写真"), 1, 3), listOf(data.map { it.name }, position, type)) }
        r.back(); idle(); v.click(R.id.tab1)
        grid.row(3).performClick(); idle()
        assertEquals("/funny_pic/change_clothing", r.currentLocation)
        top<ChangeClothingFragment>().run { assertEquals(listOf("推荐4", 3, 1), listOf(data[position].name, position, type)) }
    }

    @Test fun dressTabTappedBeforeTheListArrivesIsFilledOnArrival() {
        // check fails the test at once unless the mine service's initUserTemp(2) returns true.
        check((com.zm.common.router.KueRouter.service("/mine/service") as service.IMineService).initUserTemp(2))
        // The activity is built and the second tab tapped inside repliesHeld. Afterwards the grid
        // must fill with the second tab's names once the list arrives.
        val mix = repliesHeld {
            main = Robolectric.buildActivity(com.ys.peaswalk.MainActivity::class.java).setup().get(); idle()
            (top<WonderFulFragment>().fragmentList[0] as MixFragment).also { it.requireView().click(R.id.tab2) }
        }
        idleUntil { mix.mDressAdapter.data.map { it.name } == names("精选") }
    }

    @Test fun changeClothingPagesVideos_addTileIsMembersOnly_photosFromAlbumAndCameraGoToRoom() {
        val cc = openDress(0, 0)
        val pager = main.findViewById<ViewPager2>(R.id.view_pager2)
        // ViewPager2 keeps its pages in an inner RecyclerView, its child 0.
        fun page(i: Int) = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(i) as RecyclerItemNormalHolder
        fun playing(i: Int) = page(i).playerView!!.player!!.playWhenReady
        // Moving to a page starts its player, and leaving a page stops that page's player.
        pager.setCurrentItem(1, false); idleUntil { playing(1) }
        pager.setCurrentItem(2, false); idleUntil { playing(2) && !playing(1) }
        assertEquals("推荐3", page(2).textView!!.text.toString())
        val strip = cc.requireView().findViewById<RecyclerView>(R.id.item_change_clothing_checkpic)
        fun add() { strip.row(0).click(R.id.check_pic_add) }
        // With no stored photos, the strip holds only the add tile: FIRST_TYPE with an empty
        // image.
        assertEquals(listOf(AddPicEntity.FIRST_TYPE to ""), cc.mBottomAdapter.data.map { it.itemType to it.image })
        add()
        // For a guest the add tile opens the VIP page with source 6.
        assertEquals(6, top<VipPageFragment>().source)
        r.back(); idle(); Constants.setVip(true)
        // The picker's result listener is static. It is cleared so the null check below shows that
        // no picker opened while permissions were denied.
        PictureSelectionConfig.listener = null
        // The first tap as a member shows a tips dialog first.
        add(); tap(R.id.dialog_change_clothing_tips_btn) // explained once
        tap(R.id.bottom_dialog_choose_pic); tap(R.id.dialog_authoriza_know_btn)
        assertEquals("请在系统设置界面打开相册权限!", ShadowToast.getTextOfLatestToast())
        assertNull(PictureSelectionConfig.listener)
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
        val shots = listOf(R.id.bottom_dialog_choose_pic to photo("album.png"), R.id.bottom_dialog_take_pic to photo("camera.png"))
        for ((choice, path) in shots) {
            Thread.sleep(810) // the picker ignores opens within 800 ms
            add(); assertTrue(dialog() is BottomDialog)
            tap(choice); tap(R.id.dialog_authoriza_know_btn)
            // Delivers the chosen photo through the picker's static result listener, as a
            // LocalMedia carrying a compressPath.
            PictureSelectionConfig.listener!!.onResult(mutableListOf(LocalMedia().apply { compressPath = path })); idle()
        }
        // Newest first: the camera photo, then the album photo, both after the add tile. Room and
        // the strip must agree, and the newest photo ends up selected.
        val want = listOf(AddPicEntity.FIRST_TYPE to "", AddPicEntity.SECOND_TYPE to shots[1].second, AddPicEntity.SECOND_TYPE to shots[0].second)
        assertEquals(want, stored())
        idleUntil { want == cc.mBottomAdapter.data.map { it.itemType to it.image } }
        assertEquals(shots[1].second, cc.mFinalSelectItem!!.image)
    }

    /** Change clothing with one stored photo; making as a member reaches /funny_pic/make_video or make_picture. */
    private fun make(tab: Int, guestFirst: Boolean = false): ChangeClothingFragment {
        // Stores one photo beforehand, so the page has something to select.
        FunnyPicDataBase.getDatabase(app).CCTemplateDao().insertPic(AddPicEntity(AddPicEntity.SECOND_TYPE, photo("me.png"), System.currentTimeMillis()))
        val cc = openDress(tab, 1)
        idleUntil { cc.mFinalSelectItem != null }
        if (guestFirst) {
            cc.requireView().click(R.id.item_begin_make)
            assertEquals(6, top<VipPageFragment>().source)
            r.back(); idle()
        }
        Constants.setVip(true)
        // Emptied so that the next submission is the map's single key.
        synchronized(StubServer::class.java) { JOBS.clear() }
        cc.requireView().click(R.id.item_begin_make)
        // Reference comparison: waits until any other fragment is on top.
        idleUntil { r.currentFragment !== cc }
        return cc
    }

    @Test fun makeVideoIsMembersOnly_submitsPollsUntilDoneAndOpensSaveShare() {
        make(0, guestFirst = true)
        top<TakePhotoFragment>().run { assertEquals(listOf("推荐2", photo("me.png"), 1), listOf(dressInfo.name, imagePath, type)) }
        // Long timeout, because the video job is polled until the server reports it done.
        idleUntil(30_000) { r.currentLocation == "/funny_pic/qmdr_save_share_video" }
        val job = synchronized(StubServer::class.java) { JOBS.keys.single() }
        // The result URL is the stub's media path for the submitted job id.
        top<SaveShareFragment>().run { assertEquals(listOf("${base}media/out/$job.mp4", "推荐2"), listOf(video_url, dressInfo.name)) }
    }

    @Test fun jobTheServerLostShowsFailureDialogThatLeaves() {
        val cc = make(1)
        // Clears JOBS on the first idle pass that finds a job, so the app's later poll asks about
        // a job the server no longer has.
        idleUntil { synchronized(StubServer::class.java) { JOBS.isNotEmpty().also { if (it) JOBS.clear() } } }
        failureShown()
        tap(R.id.item_makepic_error_btn)
        // Dismissing the failure returns to the same change-clothing page instance.
        assertSame(cc, r.currentFragment)
    }

    @Test fun pictureErrorAfterTheBarOnlyFails_videoSubmitThatCannotBeSentFails() {
        start()
        repliesHeld {
            // The server's reply is held inside repliesHeld, while the looper is advanced six
            // seconds.
            makePage("/funny_pic/make_picture", 999) // no such dress: the server answers with an error
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6)) // after the bar's 5 s
        }
        failureShown()
        assertEquals("/funny_pic/make_picture", r.currentLocation)
        tap(R.id.item_makepic_error_btn)
        // The port is the number after the last colon of base, with the trailing slash removed.
        val port = base.trimEnd('/').substringAfterLast(':').toInt()
        // The server is stopped so the video submission cannot be sent. The finally block restarts
        // it on the same port for the other tests.
        StubServer.stop()
        try {
            makePage("/funny_pic/make_video", 101)
            failureShown()
        } finally {
            StubServer.start(port)
        }
        tap(R.id.item_makepic_error_btn)
        // Dismissing this failure goes back to the index page.
        assertEquals("/app/index", r.currentLocation)
    }

    @Test fun leavingAMakePageBeforeItsReplyIsSafe() {
        start()
        // For each make page, a counter of server-side results: fused pictures for make_picture
        // and jobs for make_video.
        for ((path, made) in listOf("/funny_pic/make_picture" to { FUSED.size }, "/funny_pic/make_video" to { synchronized(StubServer::class.java) { JOBS.size } })) {
            val n = made()
            repliesHeld {
                makePage(path, 301)
                // Leaves the page through back and the confirm dialog while the reply is still
                // held.
                main.onBackPressed(); idle(); tap(R.id.dialog_take_photo_back_confirm_btn)
            }
            // Waits until the request has reached the server, so its reply comes after the page is
            // gone.
            idleUntil { made() > n }
            Thread.sleep(500); idle() // the reply reaches the app
            assertEquals("/app/index", r.currentLocation)
        }
    }

    @Test fun leavingSavePagesMidDownloadStillStoresTheFiles() {
        start()
        // Baseline count of content-resolver inserts.
        val n = shadowOf(app.contentResolver).insertStatements.size
        for ((path, url) in listOf("/funny_pic/qmdr_save_share_video" to "${base}media/placeholder.mp4", "/funny_pic/qmdr_save_share_picture" to "${base}media/fg.png")) {
            r.push(path, mapOf("video_url" to url, "dressInfo" to DressInfo(101, "推荐1"), "module" to 1)); idle()
            // Starts a save, then leaves the page at once.
            r.currentFragment!!.requireView().click(R.id.fragment_mv_success_save_btn)
            r.back(); idle()
        }
        // Both files must still reach the gallery: two more inserts.
        download { shadowOf(app.contentResolver).insertStatements.size == n + 2 }
        assertEquals("/app/index", r.currentLocation)
    }

    @Test fun saveSharePlaysResult_savesOnceToGalleryWithProgress_thenShares() {
        start()
        r.push("/funny_pic/qmdr_save_share_video", mapOf("video_url" to "${base}media/placeholder.mp4", "dressInfo" to DressInfo(101, "推荐1"), "module" to 1)); idle()
        val f = top<SaveShareFragment>(); val v = f.requireView()
        assertTrue(v.findViewById<PlayerView>(R.id.fragment_mv_success_vv).player!!.playWhenReady)
        v.click(R.id.fragment_mv_success_save_btn)
        // A progress dialog shows while downloading. The save is finished when a DialogView shows.
        assertTrue((dialog() as SaveProgressDialog).isShowing)
        download { (dialog() as? DialogView)?.isShowing == true }
        // The saved file must equal the stub's media file byte for byte. The path is relative to
        // the test's working directory.
        assertEquals(File("stubs/server/media/placeholder.mp4").readBytes().toList(), File(f.sharePath).readBytes().toList())
        gallery().run { assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, uri); assertEquals(File(f.sharePath).name, contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)) }
        dialog().dismiss(); idle()
        v.click(R.id.fragment_mv_success_share_btn)
        // Sharing after a save starts no new download service.
        assertNull(shadowOf(app).nextStartedService)
        shared().run { assertEquals("video/*", type); assertEquals("com.ys.peaswalk.fileprovider", getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority) }
    }

    @Test fun pictureDressMakesFusedPicture_showsAndShares() {
        make(2)
        // The picture flow passes through make_picture, so that fragment is still in the manager.
        assertTrue(main.supportFragmentManager.fragments.any { it is TakePhotoPictureFragment }) // passed through make_picture
        idleUntil(30_000) { r.currentLocation == "/funny_pic/qmdr_save_share_picture" }
        val f = top<SaveSharePictureFragment>(); val v = f.requireView()
        assertEquals("写真2", f.dressInfo.name)
        idleUntil { v.findViewById<ImageView>(R.id.fragment_mv_success_vv).drawable != null }
        v.click(R.id.fragment_mv_success_share_btn)
        assertTrue((dialog() as SaveProgressDialog).isShowing)
        // Sharing an unsaved picture saves it first behind a progress dialog. f.isSave turns true
        // when the save is done.
        download { f.isSave }
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery().uri)
        assertEquals("image/*", shared().type)
    }
}
