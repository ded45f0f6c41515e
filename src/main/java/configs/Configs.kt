/*
 * Top-level accessors compiled into a Configs class. Each helper has a Kue extension for Kotlin
 * and a @JvmName-renamed plain function for Java, covering SharedPreferences, the Http object and
 * the Resp fields.
 */
@file:JvmName("Configs")

package configs

import android.content.Context
import android.content.SharedPreferences
import com.zm.common.Kue

/** Path of the root page that MainActivity shows. */
var APP_MAIN: String = "/app/index"

@JvmName("sp")
fun getSp(kue: Kue): SharedPreferences = kue.getSp()

/**
 * Every sp accessor shares the single private file "kue_sp".
 */
fun Kue.getSp(): SharedPreferences = getSharedPreferences("kue_sp", Context.MODE_PRIVATE)

@JvmName("http")
fun getHttp(kue: Kue): Http = Http

fun Kue.getHttp(): Http = Http

val Kue.http: Http @JvmName("httpOf") get() = Http

fun Resp.getErrorCode(): Int? = code

@JvmName("errorCode")
fun getErrorCode(resp: Resp): Int? = resp.code

fun Resp.getErrorMessage(): String? = message

@JvmName("errorMessage")
fun getErrorMessage(resp: Resp): String? = resp.message

/** The reply's `data` parsed as [cls]. */
fun <T> Resp.get(cls: Class<T>): T = Http.gson.fromJson(data, cls)
