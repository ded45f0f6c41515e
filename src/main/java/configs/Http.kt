package configs

import android.os.Handler
import android.os.Looper
import com.cp.sdk.common.network.JavaThreadPool
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.valvivo.library_camera.core.impl.CameraApiImpl
import com.zm.common.BaseApplication
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/** Server reply envelope {"error_code","error_message","data"}; code is null when the request failed. */
class Resp(val code: Int?, val message: String?, val data: JsonElement?)

class Req {
    var url: String = ""
    var data: Map<String, Any?>? = null
    @JvmField
    var synch: Boolean = false
    var isSynch: Boolean
        get() = synch
        set(value) { synch = value }
    internal var callback: ((Resp) -> Unit)? = null

    fun then(block: (Resp) -> Unit) {
        callback = block
    }
}

/**
 * The `post {}` DSL: POST <base>/<url> with the JSON body of `data` and the token header. With
 * `synch` the request and `then` run on the calling thread, otherwise on a worker thread with `then`
 * on the main thread. The base is CameraApiImpl.BASE_URL (set from app.base_url at start).
 */
object Http {
    internal val gson = Gson()
    private val client = OkHttpClient()
    private val json = MediaType.get("application/json")

    fun post(block: Req.() -> Unit) {
        val req = Req().apply(block)
        if (req.synch) {
            val resp = execute(req)
            req.callback?.invoke(resp)
        } else {
            JavaThreadPool.doIt {
                val resp = execute(req)
                Handler(Looper.getMainLooper()).post { req.callback?.invoke(resp) }
            }
        }
    }

    private fun execute(req: Req): Resp = try {
        val body = RequestBody.create(json, gson.toJson(req.data ?: emptyMap<String, Any?>()).toByteArray())
        val request = Request.Builder()
            .url(CameraApiImpl.BASE_URL.trimEnd('/') + "/" + req.url.trimStart('/'))
            .header("Authorization", TokenHelper.getToken(BaseApplication.app))
            .post(body)
            .build()
        client.newCall(request).execute().use { response ->
            val o = JsonParser.parseString(response.body()!!.string()).asJsonObject
            val code = o.get("error_code")?.takeIf { !it.isJsonNull }?.asInt
            val message = o.get("error_message")?.takeIf { !it.isJsonNull }?.asString
            Resp(code, message, o.get("data"))
        }
    } catch (e: Exception) {
        Resp(null, e.message, null)
    }
}
