/*
 * Every request goes through the companion's post, which targets one path and passes the reply to
 * a callback. store turns a successful reply into the signed-in user and applies it app-wide. A
 * failure reaches the UI either as a toast plus a PhoneLoginFailLiveData event, or as an entity
 * that carries the error.
 */
package com.valvivo.library_camera.mine.viewmodule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zm.common.Kue
import com.zm.common.utils.ToastUtils
import com.zm.module_scan.repository.UserDatabaseHelper
import configs.Constants
import configs.Resp
import configs.TokenHelper
import configs.get
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp
import entity.UserInfoEntity
import livedata.UserLiveData

/** Account calls: SMS code, phone login, user info, guest init and log-out; each stored user becomes the online one. */
class UserInfoViewModel : ViewModel() {
    val userInfoEntity = MutableLiveData<UserInfoEntity>()
    val bindPhoneLiveData = MutableLiveData<UserInfoEntity?>()

    fun sendCode(phone: String) = post("xfxjsend_codexfcame", mapOf("mobile" to phone)) {
        if (it.getErrorCode() != 0) fail(it.getErrorMessage())
    }

    fun userLogin(phone: String, code: String) = post("xfxjloginxfcame", mapOf("mobile" to phone, "code" to code)) {
        val user = store(it)
        if (user.errorCode != 0) fail(user.errorMessage)
        // Posted even on failure, with errorCode and errorMessage set by store, so observers must
        // check errorCode before using the user.
        userInfoEntity.postValue(user)
    }

    /**
     * Only store's side effects remain; the user is not posted anywhere.
     */
    fun getUserInfo() = post("xfxjuser_infoxfcame") { store(it) }

    fun initUser() {
        if (Constants.IS_TOURIST) initGuest(1, false)
    }

    fun logOut() = post("xfxjlogoutxfcame") {
        // On failure the token stays. On success it is cleared and a new guest is requested
        // asynchronously.
        if (it.getErrorCode() != 0) ToastUtils.toast(it.getErrorMessage()) else {
            TokenHelper.setToken("")
            initGuest(1, false)
        }
    }

    private fun fail(message: String?) {
        ToastUtils.toast(message)
        PhoneLoginFailLiveData.postValue(true)
    }

    companion object {
        /** Guest init (also behind IMineService.initUserTemp); blocking when [sync], true once a user is stored. */
        fun initGuest(source: Int, sync: Boolean = true): Boolean {
            var ok = false
            // ok is set only inside the callback, so the result reflects the reply only if the
            // callback has run by the time post returns, which is what sync asks for.
            post("xfxjinit_userxfcame", mapOf("source" to source, "udi" to Constants.UDI), sync) { ok = store(it).errorCode == 0 }
            return ok
        }

        private fun post(path: String, body: Map<String, Any?> = emptyMap(), sync: Boolean = false, done: (Resp) -> Unit) =
            Kue.kue.getHttp().post {
                url = "xfxjcommonxfcame/xfxjuserxfcame/$path"
                data = body
                synch = sync
                then(done)
            }

        /** Keeps the user of a successful reply (token, Constants, Room, UserLiveData); otherwise returns its code and message. */
        private fun store(r: Resp): UserInfoEntity = try {
            // error throws with the reply's message, so both a failed reply and a failed parse end
            // in the catch below.
            if (r.getErrorCode() != 0) error(r.getErrorMessage() ?: "")
            r.get(UserInfoEntity::class.java).also {
                it.errorCode = 0
                // A reply without a token keeps the current one.
                if (!it.token.isNullOrEmpty()) TokenHelper.setToken(it.token!!)
                Constants.UID = it.id
                Constants.IS_TOURIST = it.tourist == 1
                UserDatabaseHelper.getInstance().saveOnlineUser(it)
                UserLiveData.postValue(it.id)
            }
        } catch (e: Exception) {
            // Example: code 1001 keeps 1001 and the reply's message. Code 0 with an unparsable
            // body gives -1 and the exception's message, so a failure never reads as 0.
            UserInfoEntity().apply { errorCode = r.getErrorCode().takeIf { it != 0 } ?: -1; errorMessage = e.message }
        }
    }
}
