/*
 * Builds the URLs of the agreement pages from CameraApiImpl.BASE_URL.
 */
package configs

import com.valvivo.library_camera.core.impl.CameraApiImpl

/** Agreement pages, served under the base URL. */
object H5 {
    /**
     * Getters rebuild the URL on each read, so a later change to BASE_URL takes effect; trimming
     * the trailing slash avoids "//h5".
     */
    private fun page(name: String) = CameraApiImpl.BASE_URL.trimEnd('/') + "/h5/$name.html"
    val USER_AGREEMENT get() = page("user_agreement")
    val PRIVACE_POLICY get() = page("privacy_policy")
    val AUTO_RENEWAL get() = page("auto_renewal")
    val VALUE_ADDED get() = page("value_added")
}
