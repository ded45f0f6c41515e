package testsupport

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** Starts the server stand-in once per JVM and points the app's start setting (app.base_url) at it. */
fun startServer(): String =
    "http://127.0.0.1:${StubServer.start(0)}/".also { System.setProperty("app.base_url", it) }

/** Runs the main looper (and its delayed tasks) until [done] holds, giving background work real time. */
fun idleUntil(timeoutMs: Long = 15_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return
        if (System.currentTimeMillis() > end) fail("timed out")
        Thread.sleep(20)
    }
}
