/*
 * Exercises CameraApi under Robolectric with native graphics, against a stub server that
 * testsupport starts once for the class. The first test reads category and template pages from
 * bundled data, waits for a server reply to be stored in SpCache, calls init again and checks that
 * the stored reply is used from then on. The other tests drive the image calls through a recording
 * callback. Precondition failures come back through onFaile in a fixed order. Server answers
 * arrive later, and a repeat of the same request is answered at once.
 */
package com.valvivo.library_camera.core

import android.graphics.*
import com.valvivo.library_camera.core.data.template.TitleInfo
import com.valvivo.library_camera.core.impl.*
import com.valvivo.library_camera.core.utils.SpCache
import configs.TokenHelper
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import testsupport.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraApiTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { startServer() }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Writes a solid 40x60 PNG of colour c to one fixed file name and returns its path, so each
     * call overwrites the last picture; pixel 20,30 is its centre.
     */
    private fun pic(c: Int) = File(app.filesDir, "p.png").apply { outputStream().use { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(c) }.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
    /**
     * Keeps the latest callback: which action reported it, the bitmap on success and the
     * throwable's message on failure. While ok and err are both null, the request is still
     * pending.
     */
    private class Cb : CameraApi.ImageCallback() {
        var action = 0; var ok: Bitmap? = null; var err: String? = null
        override fun onSuccess(a: Int, code: Int, b: Bitmap?) { action = a; ok = b }
        override fun onFaile(a: Int, t: Throwable?) { action = a; err = t?.message }
    }
    /**
     * The callback is returned as soon as the call returns, so a synchronous answer is already in
     * it and a server answer arrives later.
     */
    private fun age(path: String, a: Int) = Cb().also { CameraApi.changeAge(path, a, it) }
    private fun grab(path: String) = Cb().also { CameraApi.grab(path, it) }

    @Test fun homeDataFromBundledAssetOnFirstRunThenFromStoredServerReply() {
        val titles = CameraApi.loadTitleList()
        assertEquals(listOf("生日纪念", "亲子情感", "春意盎然", "古典风格", "证件照", "旅行美照", "花海同款", ""), titles.map { it.title })
        // first = true restarts a category. Each category keeps its own cursor: reading the second
        // category leaves the first one's cursor at two, so the next page holds the remaining cake
        // and the one after is null.
        fun page(t: Int, n: Int, first: Boolean) = CameraApi.loadMainDataWhitPageSize(titles[t], n, first)?.map { it.templateName }
        assertEquals(listOf("蛋糕1", "蛋糕2"), page(0, 2, true))
        assertEquals(listOf("家庭1", "家庭2"), page(1, 2, false))
        assertEquals(listOf("蛋糕3"), page(0, 2, false))
        assertNull(page(0, 2, false))
        assertEquals(listOf("蛋糕1", "蛋糕2"), page(0, 2, true))
        // An unknown category gives null, not an empty list.
        assertNull(CameraApi.loadMainDataWhitPageSize(TitleInfo(0, "无此分类"), 1, false))
        // After the restart the cursor stands past two cakes, so this page of one holds the third
        // cake template.
        val cake = CameraApi.loadMainDataWhitPageSize(titles[0], 1, false)[0]
        // The test expects the sub-template list to begin with the category's first template, and
        // seven sub-titles, each of whose startIndex points at a sub-template carrying that
        // sub-title.
        CameraApi.getSubInfos(cake, 7).run {
            assertEquals(listOf("蛋糕1", "蛋糕", "7"), listOf(subTemplateList[0].templateName, subTitleList[0].subTitle, "${subTitleList.size}"))
            subTitleList.forEach { assertEquals(it.subTitle, subTemplateList[it.startIndex].subTitle) }
        }
        CameraApi.loadTemplateDetailInfo(cake).run { assertEquals("b101.png f.png", "${bgUrl.substringAfterLast('/')} ${fgUrl.substringAfterLast('/')}") }

        // Waits until a server reply has been written to SpCache's lastReqData.
        idleUntil { SpCache.getInstance(app).lastReqData.isNotEmpty() }
        // Sets ImageJob's private static imageJob to null by reflection before init runs again.
        // The asserts after it expect the stored reply: one cake page of two and a bgUrl under
        // BASE_URL.
        ImageJob::class.java.getDeclaredField("imageJob").apply { isAccessible = true }.set(null, null) // the next start
        CameraApi.init(app)
        assertEquals(listOf("蛋糕1", "蛋糕2"), page(0, 2, true))
        assertNull(page(0, 2, false))
        assertEquals(CameraApiImpl.BASE_URL + "/media/bg_1.png", CameraApi.loadTemplateDetailInfo(cake).bgUrl)
    }

    @Test fun checksRunInOrderAndReportThroughOnFaile() {
        val p = pic(Color.RED)
        // With no token set, a call without a callback must still return without throwing.
        CameraApi.changeAge(p, 30, null)
        // The token check runs first, so even a missing file reports the token error, and action
        // names which call failed.
        assertEquals(CameraApi.ACTION_AGE to "token is null", age("/none", 25).run { action to err })
        assertEquals(CameraApi.ACTION_GRAB to "token is null", grab(p).run { action to err })
        TokenHelper.setToken("t")
        // With a token, the path is checked before the age. 25 is rejected because ageList holds
        // only 10, 20 … 80.
        assertEquals("image path is null or file not exists imagePath:/none", age("/none", 25).err)
        assertEquals("age is invaild age:25", age(p, 25).err)
        assertEquals((10..80 step 10).toList(), CameraApi().ageList)
        grab(File(app.filesDir, "x.png").apply { writeText("x") }.path).run { assertNull(ok); assertNotNull(err) } // no picture: fails before any request
    }

    @Test fun goodRequestsAreAnsweredByServerThenRepeatsFromCache() {
        TokenHelper.setToken("t")
        // Blue is above red in the input, so a result whose red is above blue shows the server
        // changed the picture.
        val c = Color.rgb(48, 128, 192); val p = pic(c)
        val aged = age(p, 80)
        // The first age request goes to the server, so nothing is in the callback when changeAge
        // returns.
        assertNull(aged.ok)
        idleUntil { aged.ok != null }
        assertEquals(CameraApi.ACTION_AGE, aged.action)
        aged.ok!!.getPixel(20, 30).let { assertTrue(Color.red(it) > Color.blue(it)) } // sepia of the upload
        val cut = grab(p)
        idleUntil { cut.ok != null }
        assertEquals(CameraApi.ACTION_GRAB, cut.action)
        // The grab result's corner is fully transparent while the centre keeps the input colour.
        assertEquals(listOf(0, c), listOf(Color.alpha(cut.ok!!.getPixel(0, 0)), cut.ok!!.getPixel(20, 30))) // oval cut
        // the same picture again: answered at once from the cache; another age asks the server
        assertTrue(age(p, 80).ok!!.sameAs(aged.ok))
        assertTrue(grab(p).ok!!.sameAs(cut.ok))
        assertNull(age(p, 10).ok)
    }
}
