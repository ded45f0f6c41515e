package service

import com.alibaba.android.arouter.facade.template.IProvider

/** Account service at "/mine/service". */
interface IMineService : IProvider {
    /** Creates a guest account on the server and stores its token; blocking, true on success. */
    fun initUserTemp(source: Int): Boolean
}
