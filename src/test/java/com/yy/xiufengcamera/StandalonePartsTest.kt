/*
 * Tests pieces that work without the app's own start-up. The plain Application is configured, so
 * each test builds its activities, bindings, layouts or assets directly. The tests check that a
 * set of activities shows a FrameLayout as content, and that eight static helpers each print
 * Hello. They also check that generated bindings inflate and attach, and that some R values under
 * com.minevan.sdks.liblayeredimageview equal the app's. Finally, they check that AssetsWrapper
 * returns a plain asset unchanged and decrypts AES data made with a given key.
 */
package com.yy.xiufengcamera

import android.app.Activity
import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cp.sdk.common.utils.AssetsWrapper
import com.ys.peaswalk.databinding.*
import com.yy.xiufengcamera.ui.atxynq16.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StandalonePartsTest {
    /**
     * The application context is wrapped in AppTheme, so layouts that read theme attributes can
     * resolve them even though the configured Application sets no app theme.
     */
    private val inflater get() = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.ys.peaswalk.R.style.AppTheme))

    @Test
    fun fillerActivitiesShowTheirLayouts() {
        listOf(DateActivity::class.java, DateLoopActivity::class.java, ErrorActivity::class.java, GreetingActivity::class.java,
            HelloActivity::class.java, LoopActivity::class.java, MixedDemoActivity::class.java, TimeCheckActivity::class.java,
            TimeLoopActivity::class.java).forEach { cls: Class<out Activity> ->
            val a = Robolectric.buildActivity(cls).setup().get()
            // The first child of the content root must be a FrameLayout. The class name is the
            // failure message, so a failure names the activity.
            assertTrue(cls.simpleName, a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is FrameLayout)
        }
    }

    @Test
    fun helperCallsPrintHello() {
        val out = ByteArrayOutputStream()
        val old = System.out
        // System.out is swapped for a buffer so the helpers' printing can be read, and it is
        // restored in finally even if a helper throws.
        System.setOut(PrintStream(out))
        try {
            val a = arrayOf<String>()
            HelloHelper.sayHello(a); HelloHelper.greet(a); HelloActivity.printHello(a); DateHelper.sayHello(a)
            DateTimeDemo.sayHello(a); HelloDateHelper.sayHello(a); LoopDemo.sayHello(a); GreetingActivity.greet(a)
        } finally {
            System.setOut(old)
        }
        // lines() yields an empty last item after a trailing newline, and the filter drops it.
        // Eight printed "Hello" lines must then give exactly eight entries.
        assertEquals(List(8) { "Hello" }, out.toString().lines().filter { it.isNotEmpty() })
    }

    @Test
    fun bindingsInflateAndBindTheirViews() {
        val main = FragmentMainBinding.inflate(inflater)
        assertNotNull(main.bottomNavigation); assertNotNull(main.mainPager)
        val splash = FragmentSplashPageBinding.inflate(inflater)
        // txtAppName must sit directly under the binding's root view.
        assertSame(splash.root, splash.txtAppName.parent)
        listOf(ComYyXiufengcameraUiZpjcmi8ActivityVrlxjo14Binding.inflate(inflater).tvText,
            ComYyXiufengcameraUiZpjcmi8ActivityVwecgp15Binding.inflate(inflater).tvText,
            ComYyXiufengcameraUiZpjcmi8ActivityVzypsk10Binding.inflate(inflater).tvText,
            ComYyXiufengcameraUiZpjcmi8ActivityXxdeku20Binding.inflate(inflater).tvText,
            ComYyXiufengcameraUiZpjcmi8ActivityZtdycf5Binding.inflate(inflater).tvText).forEach { assertNotNull(it) }
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // With attachToParent set to true, the binding's root is added to parent, so parent then
        // has one child.
        FragmentMainBinding.inflate(inflater, parent, true)
        assertEquals(1, parent.childCount)
    }

    @Test
    fun handWrittenLayeredViewIdsMatchTheResources() {
        // Each library R value must equal the app's; a mismatch would make library code load a
        // different resource.
        assertEquals(com.ys.peaswalk.R.drawable.girl, com.minevan.sdks.liblayeredimageview.R.drawable.girl)
        assertEquals(com.ys.peaswalk.R.dimen.role_op_box_size, com.minevan.sdks.liblayeredimageview.R.dimen.role_op_box_size)
        val controller = inflater.inflate(com.minevan.sdks.liblayeredimageview.R.layout.layout_role_controller, null)
        assertNotNull(controller.findViewById(com.minevan.sdks.liblayeredimageview.R.id.role_op_close))
    }

    @Test
    fun assetsWrapperOpensPlainAssetWithoutEncryption() {
        val ctx = RuntimeEnvironment.getApplication()
        val expected = ctx.assets.open("homePgae.txt").readBytes()
        // For a plain asset, AssetsWrapper must return exactly the bytes that AssetManager gives.
        assertArrayEquals(expected, AssetsWrapper.toByteArray(AssetsWrapper.getInstance(ctx).open("homePgae.txt")))
    }

    @Test
    fun aes128DecodeDecryptsAStreamMadeWithTheKey() {
        val key = "0123456789abcdef"
        // The 16-character key gives 16 bytes, which is AES-128. In ECB mode with PKCS5 padding,
        // the 13-byte plaintext fills one 16-byte block, and AES128Decode must reverse this.
        val c = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES")) }
        val plain = "layered asset".toByteArray()
        val decoded = AssetsWrapper.AES128Decode(key, ByteArrayInputStream(c.doFinal(plain)))
        assertArrayEquals(plain, AssetsWrapper.toByteArray(decoded))
    }
}
