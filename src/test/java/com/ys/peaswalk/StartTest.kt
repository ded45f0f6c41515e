/*
 * Drives the launch path from the launcher intent: the splash with its privacy dialog, the guest
 * token fetch, and the hand-over to MainActivity. toMain waits for the splash's next started
 * activity and checks that it targets MainActivity and that the splash is finishing. It then
 * builds the main activity from that intent and waits until the router's current fragment has a
 * view. The tests cover agreeing on a first start and skipping the dialog on a second,
 * disagreeing, an unreachable server, and the dress list loaded while the splash is shown.
 */
package com.ys.peaswalk

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvivo.library_camera.WonderFulFragment
import com.valvivo.library_camera.core.impl.CameraApiImpl
import com.valvivo.library_camera.mine.viewmodule.PayViewModel
import com.zm.common.Kue
import configs.TokenHelper
import configs.getHttp
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.*
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { startServer() }
    }

    /**
     * Clicks a view in the most recent dialog; this needs a dialog to exist and to hold that id.
     */
    private fun click(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    private fun toMain(splash: SplashPageActivity): MainActivity {
        var next: Intent? = null
        // nextStartedActivity takes the intent off the shadow's queue, so it is kept in next when
        // it appears rather than read a second time.
        idleUntil { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertTrue(splash.isFinishing)
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get().also { m -> idleUntil { m.mRouter.currentFragment?.view != null } }
    }

    @Test
    fun firstStartAgreesFetchesGuestTokenAndShowsMain_secondStartGoesStraightToMain() {
        val splash = launchSplash()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // No token is stored before the user agrees.
        assertEquals("", TokenHelper.getToken(splash))
        click(R.id.tv_agree)
        val main = toMain(splash)
        val token = TokenHelper.getToken(splash)
        var code: Int? = null
        // With synch set, the call is expected to finish before code is read. A code of 0 means
        // the server accepted the token fetched during the splash.
        getHttp(Kue.kue).post { url = "xfxjcommonxfcame/xfxjuserxfcame/xfxjuser_infoxfcame"; synch = true; then { code = it.code } }
        assertEquals(0, code)
        val home = main.supportFragmentManager.findFragmentByTag("/app/index") as WonderFulFragment
        assertEquals(3, home.requireView().findViewById<BottomNavigationView>(R.id.hw_bottom_navigation).menu.size())
        // The agreement is now stored, so the second splash shows no dialog and keeps the same
        // token.
        val again = launchSplash()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        toMain(again)
        assertEquals(token, TokenHelper.getToken(again))
    }

    @Test
    fun disagreeClosesTheSplash() {
        val splash = launchSplash()
        click(R.id.tv_disagree)
        // Two seconds of looper time let a delayed finish run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun serverDownTwiceKeepsSplashWithToast() {
        val old = CameraApiImpl.BASE_URL
        CameraApiImpl.BASE_URL = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        try {
            val splash = launchSplash()
            click(R.id.tv_agree)
            // Waits for the network error toast; the splash must neither finish nor start an
            // activity, and no token is saved.
            idleUntil { ShadowToast.showedToast("网络不稳定或异常，请重试~") }
            assertFalse(splash.isFinishing)
            assertNull(shadowOf(splash).nextStartedActivity)
            assertEquals("", TokenHelper.getToken(splash))
        } finally {
            // The old URL is restored so later tests in the same JVM reach StubServer again.
            CameraApiImpl.BASE_URL = old
        }
    }

    @Test
    fun splashPreloadsDressListFromServer() {
        val list = ViewModelProviders.of(launchSplash()).get(PayViewModel::class.java).getDressListLiveData
        idleUntil { list.value != null }
        assertEquals(3, list.value!!.size)
        // The first image URL is the server's relative path joined to BASE_URL, so
        // "/media/dress_101.png" becomes BASE_URL + "/media/dress_101.png".
        assertEquals(CameraApiImpl.BASE_URL + "/media/dress_101.png", list.value!![0].level2[0].videos[0].image_url)
    }
}
