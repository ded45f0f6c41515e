// Host driver, the phone's stand-in for the README's start command: under Robolectric it starts the server stand-in,
// creates the Application, launches the manifest's launcher, agrees to the privacy dialog as a user would, lets the
// splash run on to the main activity, prints the page shown and saves a PNG of the screen to target/start-screen.png.
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.ys.peaswalk.MainActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            System.setProperty("app.base_url", "http://127.0.0.1:${StubServer.start(0)}/")
        }
    }

    private fun idle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        println("Started ${splash.javaClass.name}")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("Privacy dialog shown: agreeing")
            it.findViewById<View>(app.resources.getIdentifier("tv_agree", "id", app.packageName)).performClick()
        }
        var next: android.content.Intent? = null
        idle { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        val intent = next ?: error("the splash did not go on to the main activity")
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle { main.mRouter.currentFragment?.view != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("Page shown: ${main.mRouter.currentLocation} (${main.mRouter.currentFragment?.javaClass?.name})")
        val root = main.window.decorView
        val shot = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        val out = File("target/start-screen.png")
        out.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to ${out.absolutePath}")
    }
}
