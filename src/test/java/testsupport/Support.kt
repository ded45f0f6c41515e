package testsupport

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** Starts the server stand-in once per JVM and points the app's start setting (app.base_url) at it. */
fun startServer(): String =
    "http://127.0.0.1:${StubServer.start(0)}/".also { System.setProperty("app.base_url", it) }

/** Holds back the server stand-in's replies (it answers under its class lock) while [act] runs, for 10 s at most. */
fun <T> repliesHeld(act: () -> T): T {
    val held = java.util.concurrent.CountDownLatch(1); val done = java.util.concurrent.CountDownLatch(1)
    kotlin.concurrent.thread { synchronized(StubServer::class.java) { held.countDown(); done.await(10, java.util.concurrent.TimeUnit.SECONDS) } }
    held.await()
    try { return act() } finally { done.countDown() }
}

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

/** As the splash hands over: a guest account from the server stand-in, then the main activity at APP_MAIN. */
fun launchMain(): com.ys.peaswalk.MainActivity {
    check((com.zm.common.router.KueRouter.service("/mine/service") as service.IMineService).initUserTemp(2))
    val main = org.robolectric.Robolectric.buildActivity(com.ys.peaswalk.MainActivity::class.java).setup().get()
    idleUntil { main.mRouter.currentFragment?.view != null }
    return main
}

/** Launches the manifest's launcher activity as a phone does. */
fun launchSplash(): com.ys.peaswalk.SplashPageActivity {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<com.ys.peaswalk.SplashPageActivity>
    return org.robolectric.Robolectric.buildActivity(cls, intent).setup().get()
}
