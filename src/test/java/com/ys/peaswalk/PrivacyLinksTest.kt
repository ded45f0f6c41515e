/*
 * Checks the two clickable links in the splash privacy dialog. Each click must start
 * SecretsActivity, which is then built from that intent so its url and title can be read. The flag
 * is_user_protocol_click in the getSp(Kue.kue) preferences stays false after the first link alone,
 * even when it is clicked twice. It turns true once the second link is opened, and then StubServer
 * must come to hold one report.
 */
package com.ys.peaswalk

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.valvivo.library_camera.SecretsActivity
import com.zm.common.Kue
import configs.H5
import configs.getSp
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import testsupport.*

/** Its own class (own JVM): ARouter opens activities on the first Application of the JVM. */
@RunWith(RobolectricTestRunner::class)
class PrivacyLinksTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { startServer() }
    }

    @Test
    fun linksOpenSecretsPage_bothClickedStoreFlagAndReportDevice() {
        launchSplash()
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_private_content)
        // The assertions below expect span 0 to be the user agreement and span 1 the privacy
        // policy.
        val links = (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        fun open(i: Int): SecretsActivity {
            links[i].onClick(text)
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(SecretsActivity::class.java.name, intent.component!!.className)
            return Robolectric.buildActivity(SecretsActivity::class.java, intent).setup().get()
        }
        fun clicked() = getSp(Kue.kue).getBoolean("is_user_protocol_click", false)
        open(0).let { assertEquals(H5.USER_AGREEMENT to "用户协议", it.url to it.title) }
        // A second click on the same link must not set the flag, which is checked just after.
        open(0)
        assertFalse(clicked())
        open(1).let { assertEquals(H5.PRIVACE_POLICY to "隐私政策", it.url to it.title) }
        assertTrue(clicked())
        idleUntil { StubServer.REPORTS.size == 1 }
    }
}
