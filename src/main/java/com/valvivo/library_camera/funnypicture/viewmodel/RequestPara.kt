/*
 * Builds signed headers for JSON requests, either as a map or as OkHttp Headers. Both carry the
 * content type, the token from TokenHelper, the app id, a timestamp and a sign. Each call takes a
 * fresh millisecond timestamp, so the sign differs between calls even for the same body.
 */
package com.valvivo.library_camera.funnypicture.viewmodel

import com.valvivo.library_camera.core.utils.Data
import com.valvivo.library_camera.funnypicture.CLog
import com.zm.common.BaseApplication

import configs.TokenHelper

import okhttp3.Headers

object RequestPara {


    private fun addHeader(body: String): Map<String, String> {
        val headMap = HashMap<String, String>()
        val timestamp = "" + System.currentTimeMillis().toString()

        val sign = "YOUR_SIGN_SECRET" + body + timestamp
        CLog.i("aaa","------------->header sign before --->$body ---  $timestamp  ---  $timestamp " )
        val sign2 = Data.MD5(Data.MD5(sign) + timestamp)

CLog.i("aaa","------------->header sign after --->$sign2 ---"+Data.MD5(sign) +" ---  $timestamp  ---  $timestamp " )
        headMap["Content-Type"] = "application/json"
        headMap["Authorization"] = TokenHelper.getToken(BaseApplication.getApp())
        headMap["app-id"] = "YOUR_APP_ID"
        headMap["timestamp"] = timestamp
        headMap["sign"] = sign2
        return headMap
    }


    fun setHeaders(body : String): Headers {


        val builder: Headers.Builder = Headers.Builder()
        val timestamp = System.currentTimeMillis().toString()
        // The sign applies Data.MD5 to a fixed prefix plus the body plus the timestamp. It then
        // applies Data.MD5 again to that result with the timestamp appended. The same timestamp is
        // sent as its own header.
        val sign = Data.MD5(Data.MD5("YOUR_SIGN_SECRET" + body + timestamp) + timestamp)
        builder.add("Content-Type", "application/json")
        builder.add("Authorization", TokenHelper.getToken(BaseApplication.getApp()))
        builder.add("app-id", "YOUR_APP_ID")
        builder.add("timestamp", timestamp)
        builder.add("sign", sign)

        CLog.i("----------------> header :"+builder.toString())
        return builder.build()

    }

}
