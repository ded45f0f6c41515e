/*
 * Sends HTTP POST requests for membership packages, order creation, membership status, orders,
 * renewal sign-ups and their cancellation, pay configuration, a dress list and messages, and
 * publishes each outcome to its own LiveData for the screen to observe. Each request method sets a
 * url, an optional data map and synch = false, then registers a then callback that reads the
 * response. That callback treats only an error code of exactly 0 as success and parses the body
 * into a bean. A nonzero or missing code shows the server's message as a toast and posts a failure
 * value; an exception during handling posts the failure value without a toast. The LiveData fields
 * are the only state, each written by one method, and postValue lets these callbacks publish
 * without being on the main thread.
 */
package com.valvivo.library_camera.mine.viewmodule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.valvivo.library_camera.core.data.MessageBean
import com.valvivo.library_camera.core.data.MessageInfo
import com.valvivo.library_camera.core.data.OrderOpenBean
import com.valvivo.library_camera.core.data.OrderOpenInfo
import com.valvivo.library_camera.core.data.OrderRenewBean
import com.valvivo.library_camera.core.data.OrderRenewInfo
import com.valvivo.library_camera.core.data.PayConfigBean
import com.valvivo.library_camera.core.data.UserVipBean
import com.valvivo.library_camera.core.data.VipInfoBean
import com.valvivo.library_camera.core.data.VipTypeBean
import com.valvivo.library_camera.core.data.WXVipInfoBean
import com.zm.common.Kue
import com.zm.common.utils.ToastUtils
import com.zm.sport_zy.bean.DressBean
import com.zm.sport_zy.bean.DressListInfo

import configs.get
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp

import entity.CloseInfo

class PayViewModel : ViewModel() {
    /**
     * Holds the VipTypeBean parsed by getVipType, or null after a failed or unparseable response.
     */
    val getVipTypeLiveData = MutableLiveData<VipTypeBean?>()
    val getVipInfoLiveData = MutableLiveData<VipInfoBean?>()
    val getWXVipInfoLiveData = MutableLiveData<WXVipInfoBean?>()
    val getUserVipLiveData = MutableLiveData<UserVipBean?>()
    /**
     * Carries only the items list of an OrderOpenBean, not the whole bean, so other fields of that
     * response never reach observers.
     */
    val getOrderOpenLiveData = MutableLiveData<MutableList<OrderOpenInfo>?>()
    val getOrderRenewLiveData = MutableLiveData<MutableList<OrderRenewInfo>?>()
    /**
     * Non-null Boolean: true only after cancelVip gets error code 0, false for any error code or
     * exception.
     */
    val cancelRenewLiveData = MutableLiveData<Boolean>()
    /**
     * Not fed by any request: only postData writes here, so it serves as a signal channel inside
     * this ViewModel.
     */
    val closeVipLiveData = MutableLiveData<CloseInfo?>()
    val getPayConfigLiveData = MutableLiveData<PayConfigBean?>()
    /**
     * Null also when the response parses but its level1 list is empty, so observers never receive
     * an empty list from getDressList.
     */
    val getDressListLiveData = MutableLiveData<List<DressBean>?>()
    val getMessageListLiveData = MutableLiveData<MutableList<MessageInfo>?>()

    /**
     * Posts with no data map and, on success, publishes the whole parsed VipTypeBean.
     */
    fun getVipType() {
        Kue.kue.getHttp().post {
            url = "xfxjcommonxfcame/xfxjorderxfcame/xfxjvip_packagesxfcame"
            synch = false
            then {
                try {
                    val errorCode = it.getErrorCode()
                    // A missing code counts as failure just like a nonzero one: a code of 1 or
                    // null toasts the server message and posts null, and only 0 reaches the parse
                    // below.
                    if (errorCode == null || errorCode != 0) {
                        ToastUtils.toast(it.getErrorMessage())
                        getVipTypeLiveData.postValue(null)
                        return@then
                    }
                    val bean = it.get(VipTypeBean::class.java)
                    getVipTypeLiveData.postValue(bean)
                } catch (e: Exception) {
                    getVipTypeLiveData.postValue(null)
                }
            }
        }
    }

    /**
     * sign selects the third key of the body: true sends sign_goods_id, false sends use_discount,
     * so the other optional argument is ignored. For example getVipOrderInfo(5, true) sends
     * pay_way 3, goods_id 5, sign_goods_id 0. On success publishes a VipInfoBean.
     */
    fun getVipOrderInfo(
        id: Int,
        sign: Boolean,
        sign_goods_id: Int = 0,
        useDiscount: Int = 0,
    ) {
        Kue.kue.getHttp().post {
            url = "xfxjcommonxfcame/xfxjorderxfcame/xfxjpayxfcame"
            data = if (sign)
                mapOf<String, Int>(
                    "pay_way" to 3,
                    "goods_id" to id,
                    "sign_goods_id" to sign_goods_id,
                )
            else
                mapOf<String, Int>(
                    "pay_way" to 3,
                    "goods_id" to id,
                    "use_discount" to useDiscount,
                )

            synch = false
            then {
                try {
                    val errorCode = it.getErrorCode()
                    if (errorCode == null || errorCode != 0) {
                        ToastUtils.toast(it.getErrorMessage())
                        getVipInfoLiveData.postValue(null)
                        return@then
                    }
                    val bean = it.get(VipInfoBean::class.java)
                    getVipInfoLiveData.postValue(bean)
                } catch (e: Exception) {
                    getVipInfoLiveData.postValue(null)
                }
            }
        }
    }

    /**
     * The body mixes Int and String values, hence Map<String, Any>. order_type and pay_way are
     * fixed here; the caller chooses only the id, title text and use_discount. On success
     * publishes a WXVipInfoBean.
     */
    fun getWXVipOrderInfo(
        order_type_id: Int,
        title_body: String,
        useDiscount: Int = 0,
    ) {
        Kue.kue.getHttp().post {
            url = "xfxjcommonxfcame/xfxjorderxfcame/xfxjsubmitxfcame"
            data = mapOf<String, Any>(
                "order_type" to 3,
                "order_type_id" to order_type_id,
                "title_body" to title_body,
                "pay_way" to 1,
                "use_discount" to useDiscount,
            )

            synch = false
            then {
                try {
                    val errorCode = it.getErrorCode()
                    if (errorCode == null || errorCode != 0) {
                        ToastUtils.toast(it.getErrorMessage())
                        getWXVipInfoLiveData.postValue(null)
                        return@then
                    }
                    val bean = it.get(WXVipInfoBean::class.java)
                    getWXVipInfoLiveData.postValue(bean)
                } catch (e: Exception) {
                    getWXVipInfoLiveData.postValue(null)
                }
            }
        }
    }

    /**
     * Posts with no data map and publishes the parsed UserVipBean, or null on any failure.
     */
    fun getUserVip() {
        Kue.kue.getHttp().post {
            url = "xfxjcommonxfcame/xfxjuserxfcame/xfxjvip_infoxfcame"
            synch = false
            then {
                try {
                    val errorCode = it.getErrorCode()
                    if (errorCode == null || errorCode != 0) {
                        ToastUtils.toast(it.getErrorMessage())
                        getUserVipLiveData.postValue(null)
                        return@then
                    }
                    val bean = it.get(UserVipBean::class.java)
                    getUserVipLiveData.postValue(bean)
                } catch (e: Exception) {
                    getUserVipLiveData.postValue(null)
                }
            }
        }
    }

    /**
     * Success is judged by the error code alone; the response body is never parsed. A fixed
     * success toast is shown before true is posted, so the toast appears even if nobody observes
     * cancelRenewLiveData.
     */
    fun cancelVip(payment_sign_id: Int) {
        Kue.kue.getHttp().post {
            url = "xfxjcommonxfcame/xfxjorderxfcame/xfxjpayment_unsignxfcame"
            data = mapOf<String, Int>(
                "payment_sign_id" to payment_sign_id,
            )

            synch = false
            then {
                try {
                    val errorCode = it.getErrorCode()
                    if (errorCode == null || errorCode != 0) {
                        ToastUtils.toast(it.getErrorMessage())
                        cancelRenewLiveData.postValue(false)
                        return@then
                    }
                    ToastUtils.toast("取消订阅成功")
                    cancelRenewLiveData.postValue(true)
                } catch (e: Exception) {
                    cancelRenewLiveData.postValue(false)
                }
            }
        }
    }

    /**
     * page is sent unchanged and page_size is always 100; no page counter is kept here, so the
     * caller tracks which page it asked for. Each result replaces the previous LiveData value
     * rather than appending.
     */
    fun getOrderOpenList(page: Int) {
        Kue.kue.getHttp().post {
            url = "xfxjcommonxfcame/xfxjorderxfcame/xfxjorder_listxfcame"
            data = mapOf<String, Int>(
                "page" to page,
                "page_size" to 100,
            )

            synch = false
            then {
                try {
                    val errorCode = it.getErrorCode()
                    if (errorCode == null || errorCode != 0) {
                        ToastUtils.toast(it.getErrorMessage())
                        getOrderOpenLiveData.postValue(null)
                        return@then
                    }
                    val bean = it.get(OrderOpenBean::class.java)
                    getOrderOpenLiveData.postValue(bean.items)
                } catch (e: Exception) {
                    getOrderOpenLiveData.postValue(null)
                }
            }
        }
    }

    /**
     * Same paging rules as getOrderOpenList, but reads an OrderRenewBean and publishes only its
     * items list.
     */
    fun getOrderRenewList(page: Int) {
        Kue.kue.getHttp().post {
            url = "xfxjcommonxfcame/xfxjorderxfcame/xfxjpayment_sign_listxfcame"
            data = mapOf<String, Int>(
                "page" to page,
                "page_size" to 100,
            )

            synch = false
            then {
                try {
                    val errorCode = it.getErrorCode()
                    if (errorCode == null || errorCode != 0) {
                        ToastUtils.toast(it.getErrorMessage())
                        getOrderRenewLiveData.postValue(null)
                        return@then
                    }
                    val bean = it.get(OrderRenewBean::class.java)
                    getOrderRenewLiveData.postValue(bean.items)
                } catch (e: Exception) {
                    getOrderRenewLiveData.postValue(null)
                }
            }
        }
    }

    /**
     * Builds a fresh CloseInfo on every call. postValue keeps only the newest pending value, so
     * two quick calls before the main thread runs may deliver only the second to observers.
     */
    fun postData(isFinish: Boolean, flag: String) {
        val info = CloseInfo()
        info.finish = isFinish
        info.flag = flag
        closeVipLiveData.postValue(info)
    }

    /**
     * Posts with no data map and publishes the parsed PayConfigBean, or null on any failure.
     */
    fun getPayConfig() {
        Kue.kue.getHttp().post {
            url = "xfxjvideoxfcame/xfxjpay_confxfcame"
            synch = false
            then {
                try {
                    val errorCode = it.getErrorCode()
                    if (errorCode == null || errorCode != 0) {
                        ToastUtils.toast(it.getErrorMessage())
                        getPayConfigLiveData.postValue(null)
                        return@then
                    }
                    val bean = it.get(PayConfigBean::class.java)
                    getPayConfigLiveData.postValue(bean)
                } catch (e: Exception) {
                    getPayConfigLiveData.postValue(null)
                }
            }
        }
    }

    /**
     * Sends the three strings as the body and leaves the then block empty, so the reply, its error
     * code and any failure are ignored and no LiveData changes.
     */
    fun payLog(pay_sign: String, code: String, msg: String) {
        Kue.kue.getHttp().post {
            url = "xfxjvideoxfcame/xfxjpay_logxfcame"
            synch = false
            data = mapOf<String, String>(
                "pay_sign" to pay_sign,
                "code" to code,
                "msg" to msg
            )
            then { }
        }
    }

    /**
     * Posts with no data map and publishes the level1 list of the parsed DressListInfo.
     */
    fun getDressList() {
        Kue.kue.getHttp().post {
            url = "xfxjvideoxfcame/xfxjcameraxfcame/xfxjvideo_listxfcame"
            synch = false
            then {
                try {
                    val errorCode = it.getErrorCode()
                    if (errorCode == null || errorCode != 0) {
                        ToastUtils.toast(it.getErrorMessage())
                        getDressListLiveData.postValue(null)
                        return@then
                    }
                    val info = it.get(DressListInfo::class.java)
                    // An empty level1 is turned into null, so observers handle "no items" the same
                    // way as a failed request.
                    if (info.level1.isNotEmpty()) {
                        getDressListLiveData.postValue(info.level1)
                    } else {
                        getDressListLiveData.postValue(null)
                    }
                } catch (e: Exception) {
                    getDressListLiveData.postValue(null)
                }
            }
        }
    }

    /**
     * Same paging rules as getOrderOpenList: page passed through, page_size fixed at 100, and only
     * the items list of the parsed MessageBean is published.
     */
    fun getMessageList(page: Int) {
        Kue.kue.getHttp().post {
            url = "xfxjcommonxfcame/xfxjorderxfcame/xfxjapp_message_listxfcame"
            data = mapOf<String, Int>(
                "page" to page,
                "page_size" to 100,
            )

            synch = false
            then {
                try {
                    val errorCode = it.getErrorCode()
                    if (errorCode == null || errorCode != 0) {
                        ToastUtils.toast(it.getErrorMessage())
                        getMessageListLiveData.postValue(null)
                        return@then
                    }
                    val info = it.get(MessageBean::class.java)
                    getMessageListLiveData.postValue(info.items)
                } catch (e: Exception) {
                    getMessageListLiveData.postValue(null)
                }
            }
        }
    }
}
