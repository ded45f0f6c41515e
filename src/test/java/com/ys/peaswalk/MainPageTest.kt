/*
 * Robolectric tests of the main screen. The class starts StubServer once, and each test opens the
 * main activity through launchMain. One test picks the bottom navigation items in a mixed order
 * and checks that only the matching child fragment is visible after each pick. The other drives
 * the back key from the home page: the first press only shows a hint toast, a press after the hint
 * window shows it again, and two quick presses start the launcher home while the activity stays
 * alive.
 */
package com.ys.peaswalk

import android.content.Intent
import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvivo.library_camera.WonderFulFragment
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainPageTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { startServer() }
    }

    /**
     * The home fragment is looked up by its route tag "/app/index". The cast fails if a fragment
     * of another type holds that tag.
     */
    private fun home(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("/app/index") as WonderFulFragment

    @Test
    fun bottomNavigationSwitchesTheThreeTabs() {
        val home = home(launchMain())
        val nav = home.requireView().findViewById<BottomNavigationView>(R.id.hw_bottom_navigation)
        val ids = listOf(R.id.hw_navigation_0, R.id.hw_navigation_1, R.id.hw_navigation_2)
        // Each index differs from the one before it, so every later step is a real switch, and the
        // loop ends back on tab 0.
        for (i in listOf(1, 2, 0)) {
            nav.selectedItemId = ids[i]
            // Idling lets the fragment transactions for the switch run before visibility is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(home.fragmentList[i]), home.fragmentList.filter { it.isVisible })
        }
    }

    @Test
    fun backTwiceInTimeLeaves_onceOrLateShowsHint() {
        val main = launchMain()
        // The test waits until the router settles on /qmdr_mine/vip, then backs out of it before
        // any key presses.
        idleUntil { main.mRouter.currentLocation == "/qmdr_mine/vip" }
        main.mRouter.back()
        fun press(): Intent? { main.onBackPressed(); return shadowOf(main).nextStartedActivity }
        assertNull(press())
        assertTrue(ShadowToast.showedToast("再按一次退出程序"))
        // Three seconds of looper time pass, so the next press counts as a first press again and
        // only hints. The press right after it starts the home intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(press())
        assertTrue(press()!!.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(main.isFinishing)
    }
}
