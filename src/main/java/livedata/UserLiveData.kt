package livedata

import androidx.lifecycle.MutableLiveData

/** Posts the id of the user whenever the stored user changes (login, log-out, guest init, user info). */
object UserLiveData : MutableLiveData<Int>()
