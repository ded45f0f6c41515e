package app

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.Consts
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.valvivo.library_camera.core.impl.CameraApiImpl
import com.zm.common.BaseApplication
import configs.Constants
import magicx.device.DeviceRepository
import java.io.File

/**
 * The app's Application: base URL from the start setting `app.base_url` (JVM system property), the
 * route table and ARouter, the device context and the video cache.
 */
open class MyApplication : BaseApplication() {
    var isLocalBB = false
    var isAbsoluteWhite = false
    var hasBlackShowID = false

    override fun onCreate() {
        super.onCreate()
        instance = this
        DeviceRepository.context = this
        System.getProperty("app.base_url")?.takeIf { it.isNotEmpty() }?.let { CameraApiImpl.BASE_URL = it.trimEnd('/') }
        Constants.videoUrl = CameraApiImpl.BASE_URL + "/media/vip.mp4"
        Constants.coverImgUrl = CameraApiImpl.BASE_URL + "/media/vip_cover.png"
        registerRoutes()
        ARouter.init(this)
        cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(SimpleCache(File(cacheDir, "video"), LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024)))
            .setUpstreamDataSourceFactory(DefaultDataSourceFactory(this))
    }

    /**
     * Hands ARouter the hand-written route tables (com.alibaba.android.arouter.routes) the way its
     * class scan would, through its route-map cache (no annotation processor or register plugin here).
     */
    private fun registerRoutes() {
        val info = packageManager.getPackageInfo(packageName, 0)
        val routes = "com.alibaba.android.arouter.routes.ARouter$$"
        getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
            .putStringSet(Consts.AROUTER_SP_KEY_MAP, setOf(routes + "Root$\$arouterapi", routes + "Providers$\$arouterapi", routes + "Root$\$app"))
            .putString(Consts.LAST_VERSION_NAME, info.versionName)
            .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
            .commit()
    }

    companion object {
        var instance: MyApplication? = null
        var coldStartState = true
        var cacheDataSourceFactory: DataSource.Factory? = null

        fun consumeColdStartState() {
            coldStartState = false
        }
    }
}
