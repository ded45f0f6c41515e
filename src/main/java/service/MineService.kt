/*
 * Implements IMineService by handing guest-account creation to UserInfoViewModel.initGuest; init
 * does nothing.
 */
package service

import android.content.Context
import com.valvivo.library_camera.mine.viewmodule.UserInfoViewModel

class MineService : IMineService {
    override fun init(context: Context?) {}

    override fun initUserTemp(source: Int): Boolean = UserInfoViewModel.initGuest(source)
}
