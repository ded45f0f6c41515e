/*
 * Covers the mine tab and its pages (settings, phone login, messages, orders, refunds, renewals
 * and feedback) in the main activity under Robolectric, against the stub server. start() gives
 * each test a new random UDI, so users and orders other tests left on the server do not show up.
 * It then launches the main page and closes the VIP page pushed for a guest. Helpers act on the
 * view of the router's current fragment and idle the main looper after each click. Toasts, the
 * clipboard and started activities are read from Robolectric shadows. Orders are placed by posting
 * through the app's HTTP client. The stub server's CODES, REFUNDS and FEEDBACK records show what
 * the app sent.
 */
package com.valvivo.library_camera.mine

import android.content.ClipboardManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.View.MeasureSpec.*
import android.webkit.WebView
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valvivo.library_camera.*
import com.valvivo.library_camera.R
import com.valvivo.library_camera.adapter.MessageListAdapter
import com.valvivo.library_camera.dialog.*
import com.zm.common.Kue
import com.zm.module_scan.repository.UserDatabaseHelper
import configs.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import stubserver.StubServer
import testsupport.*
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class MineTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { startServer() }
    }

    private lateinit var main: com.ys.peaswalk.MainActivity
    /**
     * The code the stub server issued for the test number; null until one is sent.
     */
    private val code get() = StubServer.CODES["13912345678"]
    private val r get() = main.mRouter
    /**
     * With a zero duration this runs only the tasks already due. A longer one advances the clock,
     * as the 60 s resend countdown needs.
     */
    private fun idle(d: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(d)
    private fun v(id: Int): View = r.currentFragment!!.requireView().findViewById(id)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    private fun text(id: Int) = r.currentFragment!!.requireView().text(id)
    private fun click(id: Int) = v(id).performClick().also { idle() }
    private fun type(id: Int, s: String) = (v(id) as EditText).setText(s)
    /**
     * Runs pending work, checks the latest toast, then resets the toasts so a later check cannot
     * match an old one.
     */
    private fun toasted(msg: String) = idle().let { assertEquals(msg, ShadowToast.getTextOfLatestToast()); ShadowToast.reset() }
    private fun clip() = main.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
    private fun open(path: String) { r.push(path); idleUntil { r.currentLocation == path && r.currentFragment?.view != null } }
    /**
     * Builds SecretsActivity from the intent the app last started, and returns its toolbar title
     * and the URL its WebView loaded.
     */
    private fun page(): Pair<String, String?> = Robolectric.buildActivity(SecretsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        .run { findViewById<TextView>(R.id.name_toolbar).text.toString() to shadowOf(findViewById<WebView>(R.id.contentView)).lastLoadedUrl }
    /**
     * Invokes the i-th ClickableSpan of the text directly, as a tap on that link would.
     */
    private fun TextView.link(i: Int) = (text as Spanned).getSpans(0, text.length, ClickableSpan::class.java)[i].onClick(this).also { idle() }
    /** An (unpaid) order placed as the VIP page does, straight to the server through the app's client. */
    private fun pay(vararg kv: Pair<String, Int>) = Kue.kue.getHttp().post { url = "xfxjcommonxfcame/xfxjorderxfcame/xfxjpayxfcame"; data = mapOf("pay_way" to 3, *kv); synch = true; then { } }
    /**
     * Finds the first child fragment of type T in the current page and returns its view together
     * with its record list.
     */
    private inline fun <reified T> tab() = r.currentFragment!!.childFragmentManager.fragments.first { it is T }.requireView().let { it to it.findViewById<RecyclerView>(R.id.rv_open_record) }
    private fun row(rv: RecyclerView, i: Int): View {
        // Scrolls, then measures and lays out at 1080x1920, so the holder for i exists without
        // waiting for a frame.
        rv.scrollToPosition(i); rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY)); rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** A new guest (own udi: server users persist across tests) at the main page, the VIP page it pushes closed. */
    private fun start() {
        Constants.UDI = UUID.randomUUID().toString()
        main = launchMain()
        idleUntil { r.currentLocation == "/qmdr_mine/vip" && r.currentFragment?.view != null }
        r.back(); idle()
    }

    private fun mine(): View {
        start()
        // Third bottom tab; its fragment is fragmentList[2].
        main.findViewById<BottomNavigationView>(R.id.hw_bottom_navigation).selectedItemId = R.id.hw_navigation_2; idle()
        return (r.currentFragment as WonderFulFragment).fragmentList[2].requireView()
    }

    @After fun notMember() { Constants.setVip(false) }

    @Test fun mineTabShowsGuestAndMemberStateAndOpensItsPages() {
        val m = mine()
        // The label text comes from server data, so the test waits for it.
        idleUntil { m.text(R.id.label) == "自动续费" }
        // A guest sees the UID, a guest name built from it, and the subscribe button.
        assertEquals(listOf("${Constants.UID}", "游客${Constants.UID}", "立即开通"), listOf(R.id.uid, R.id.name, R.id.content).map { m.text(it) })
        assertEquals(View.VISIBLE, m.findViewById<View>(R.id.tv_validate_desc2).visibility)
        for ((id, path) in listOf(R.id.message to "/qmdr_mine/message", R.id.btn_setting to "/qmdr_mine/setting", R.id.content to "/qmdr_mine/vip",
                R.id.btn_order_manage to "/qmdr_mine/order_manager", R.id.btn_apply_refund to "/qmdr_mine/order_manager")) {
            m.click(id); assertEquals(path, r.currentLocation); r.back(); idle()
        }
        m.click(R.id.btn_contact_kefu); assertTrue((ShadowDialog.getLatestDialog() as ContactUsDialog).isShowing)
        Constants.setVip(true); Constants.vipTime = "2030-01-01"
        // The test opens and closes settings so the mine tab is shown again with the member state
        // and expiry set.
        open("/qmdr_mine/setting"); r.back(); idle()
        assertEquals(listOf("有效期至 2030-01-01", "继续购买"), listOf(R.id.tv_validate_desc, R.id.content).map { m.text(it) })
        assertEquals(View.GONE, m.findViewById<View>(R.id.label).visibility)
    }

    @Test fun phoneLoginWithIssuedCodeUpdatesTabs_settingsLogsOut() {
        val m = mine()
        open("/qmdr_mine/phonelogin")
        assertEquals("手机登录", text(R.id.text_title))
        type(R.id.et_input_phone, "13912345678"); click(R.id.button_send_code)
        // Waits until the stub has issued a code for the number.
        idleUntil { code != null }
        // After sending, the button counts down and cannot be clicked.
        assertTrue(text(R.id.button_send_code).startsWith("重发(")); assertFalse(v(R.id.button_send_code).isClickable)
        // Sixty seconds later the button reads its original text and can be clicked again.
        idle(Duration.ofSeconds(60))
        assertEquals(main.getString(R.string.send_safe_code), text(R.id.button_send_code)); assertTrue(v(R.id.button_send_code).isClickable)
        // Appending a digit makes the code wrong: an error toast, still a guest, still on the
        // login page.
        type(R.id.et_input_safe, code + "0"); click(R.id.button_login)
        idleUntil { v(R.id.progressbar_loading).visibility == View.GONE }
        toasted("验证码错误"); assertTrue(Constants.IS_TOURIST); assertEquals("/qmdr_mine/phonelogin", r.currentLocation)
        type(R.id.et_input_safe, code!!); click(R.id.button_login)
        idleUntil { r.currentLocation == "/app/index" }
        assertFalse(Constants.IS_TOURIST)
        // The logged-in user is stored locally with the bound phone.
        assertEquals("13912345678", UserDatabaseHelper.getInstance().userDatabase.userInfoDao().getOnlineUser()!!.bingPhone)
        idleUntil { m.text(R.id.name) == "139****5678" }
        open("/qmdr_mine/setting")
        idleUntil { text(R.id.account) == "139****5678" }
        click(R.id.btn_logout)
        // Logging out returns settings and the mine tab to the guest state.
        idleUntil { Constants.IS_TOURIST && text(R.id.account) == "请登录" && m.text(R.id.name) == "游客${Constants.UID}" }
        assertEquals(View.GONE, v(R.id.btn_logout).visibility)
    }

    @Test fun phoneLoginChecksPhoneCodeAndAgreement_linksOpenPages() {
        start(); open("/qmdr_mine/phonelogin")
        // A ten-digit number is rejected before any request; the null check on CODES below
        // confirms none was sent.
        type(R.id.et_input_phone, "1391234567"); click(R.id.button_send_code)
        toasted(main.getString(R.string.phone_number_error))
        // The phone is checked before the code, so a valid code still gets the phone error.
        type(R.id.et_input_safe, "1234"); click(R.id.button_login)
        toasted(main.getString(R.string.phone_number_error))
        // With a valid phone, a three-digit code fails the code check.
        type(R.id.et_input_phone, "13900000000"); type(R.id.et_input_safe, "123"); click(R.id.button_login)
        toasted(main.getString(R.string.safe_code_error))
        (v(R.id.checkbox) as CheckBox).isChecked = false; type(R.id.et_input_safe, "1234"); click(R.id.button_login)
        toasted("请阅读并同意协议")
        assertNull(StubServer.CODES["1391234567"])
        val desc = v(R.id.tv_agreement_desc) as TextView
        // Span 0 opens the user agreement and span 1 the privacy policy.
        desc.link(0); assertEquals(H5.USER_AGREEMENT, page().second)
        desc.link(1); assertEquals(H5.PRIVACE_POLICY, page().second)
    }

    @Test fun settingsForGuestShowVersionAndOpenPages() {
        start(); open("/qmdr_mine/setting")
        idleUntil { text(R.id.account) == "请登录" }
        assertEquals(Constants.VERSION, text(R.id.tv_app_version)); assertEquals(View.GONE, v(R.id.btn_logout).visibility)
        click(R.id.btn_user_agreement); assertEquals("用户协议" to H5.USER_AGREEMENT, page())
        click(R.id.btn_privacy_policy); assertEquals("隐私政策" to H5.PRIVACE_POLICY, page())
        click(R.id.btn_deregister_account); assertEquals("/qmdr_mine/logoff", r.currentLocation); r.back(); idle()
        click(R.id.account_layout); assertEquals("/qmdr_mine/phonelogin", r.currentLocation)
    }

    @Test fun messagesFromServerRefreshAndLinkOpensPage() {
        start(); open("/qmdr_mine/message")
        val rv = v(R.id.rv_open_record) as RecyclerView; val srl = v(R.id.refresh_view) as SmartRefreshLayout
        // The stub serves three messages.
        idleUntil { rv.adapter!!.itemCount == 3 }
        assertEquals("会员权益说明 2024-03-01 10:00:00", row(rv, 0).run { text(R.id.title) + " " + text(R.id.time) })
        // autoLoadMore must return false, meaning no load-more starts on this list.
        assertFalse(srl.autoLoadMore())
        val a = rv.adapter as MessageListAdapter; val first = a.getItem(0)
        // A refresh replaces the items: the first item is a new object and the count stays 3.
        assertTrue(srl.autoRefresh()); idleUntil { a.getItem(0) !== first }
        assertEquals(3, a.itemCount)
        row(rv, 0).findViewById<TextView>(R.id.content).link(0)
        assertEquals(H5.AUTO_RENEWAL, page().second)
    }

    @Test fun openOrdersLoadMoreCopyEmailAndRefundOnce() {
        start()
        // 101 orders: the first page shows 100 and load-more brings the last one.
        repeat(101) { pay("goods_id" to 2) }
        open("/qmdr_mine/order_manager")
        val (tab, rv) = tab<OpenOrderFragment>()
        idleUntil { rv.adapter!!.itemCount == 100 }
        assertTrue(tab.findViewById<SmartRefreshLayout>(R.id.refresh_view).autoLoadMore())
        idleUntil { rv.adapter!!.itemCount == 101 }
        // The contact-email block is hidden on row 99. The last row's copy button puts the address
        // on the clipboard.
        assertEquals(View.GONE, row(rv, 99).findViewById<View>(R.id.email_layout).visibility)
        row(rv, 100).click(R.id.copy_email); assertEquals("support@mail.example", clip())
        val no = row(rv, 0).text(R.id.pay_order)
        assertEquals("季度会员 支付宝", row(rv, 0).run { text(R.id.name) + " " + text(R.id.pay_method) })
        // On an order not yet refunded, this button opens the refund page for that order number.
        row(rv, 0).click(R.id.copy)
        idleUntil { r.currentLocation == "/qmdr_mine/refund" && text(R.id.order_txt) == no }
        assertEquals("45.00", text(R.id.money_txt))
        val n = StubServer.REFUNDS.size
        // Checked in order: name present, phone present, phone format.
        for ((name, phone, msg) in listOf(Triple("", "", "请输入您的称呼"), Triple("王小明", "", "请输入您的手机号"), Triple("王小明", "1380000", "请检查您的手机号是否填写正确"))) {
            type(R.id.name, name); type(R.id.phone, phone); click(R.id.submit); toasted(msg)
        }
        // rd2 picks the reason the server later records.
        click(R.id.rd2); type(R.id.phone, "13800000001"); click(R.id.submit)
        idleUntil { ShadowDialog.getLatestDialog() is ApplyDialog }
        assertEquals(listOf("王小明", "13800000001", "误操作购买"), StubServer.REFUNDS.drop(n).single().let { listOf(it["user_name"], it["mobile"], it["refund_reason"]) })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_i_know).performClick(); idle()
        assertEquals("/qmdr_mine/order_manager", r.currentLocation)
        // After applying, the row's icon changes, and tapping it again stays on the order list.
        idleUntil { shadowOf(row(rv, 0).findViewById<ImageView>(R.id.copy).drawable).createdFromResId == R.mipmap.has_apply_refund_icon }
        row(rv, 0).click(R.id.copy); assertEquals("/qmdr_mine/order_manager", r.currentLocation)
    }

    @Test fun openOrdersKeepTheListWhenLoadMoreBringsNothing() {
        start()
        repeat(100) { pay("goods_id" to 2) }
        open("/qmdr_mine/order_manager")
        val (tab, rv) = tab<OpenOrderFragment>(); val srl = tab.findViewById<SmartRefreshLayout>(R.id.refresh_view)
        idleUntil { rv.adapter!!.itemCount == 100 }
        val f = r.currentFragment!!.childFragmentManager.fragments.first { it is OpenOrderFragment }
        // Watches the view model's LiveData directly, so an empty second page is seen even though
        // it adds no rows.
        val orders = androidx.lifecycle.ViewModelProviders.of(f).get(com.valvivo.library_camera.mine.viewmodule.PayViewModel::class.java).getOrderOpenLiveData
        val page1 = orders.value
        assertTrue(srl.autoLoadMore())
        idleUntil { orders.value !== page1 } // page 2 came back empty
        // The 100 rows stay, the list remains visible and the empty hint stays hidden.
        assertEquals(listOf(View.VISIBLE, View.GONE, 100), listOf(srl.visibility, tab.findViewById<View>(R.id.tv_empty_record).visibility, rv.adapter!!.itemCount))
    }

    @Test fun renewalListsSigningAndCancels() {
        start()
        // An order with sign_goods_id creates a renewal subscription.
        pay("goods_id" to 1, "sign_goods_id" to 11)
        open("/qmdr_mine/order_manager")
        (v(R.id.tl_charge) as TabLayout).getTabAt(1)!!.view.performClick(); idle()
        val (tab, rv) = tab<RenewOrderFragment>()
        idleUntil { rv.adapter!!.itemCount == 1 }
        assertEquals("连续包月 支付宝 19.90", row(rv, 0).run { listOf(R.id.name, R.id.pay_method, R.id.pay_money).joinToString(" ") { text(it) } })
        row(rv, 0).click(R.id.cancel)
        val d = ShadowDialog.getLatestDialog() as CancelSubscribeDialog
        assertEquals("取消订阅", d.findViewById<TextView>(R.id.tv_title).text)
        d.findViewById<View>(R.id.btn_sure).performClick()
        // After cancelling, the renewal list is empty and shows its empty hint.
        idleUntil { !d.isShowing && tab.findViewById<View>(R.id.tv_empty_record).visibility == View.VISIBLE }
        toasted("取消订阅成功")
    }

    @Test fun feedbackFromSettingsChecksContentAndPhoneThenSends() {
        start(); open("/qmdr_mine/setting")
        click(R.id.btn_feedback); assertEquals("/qmdr_mine/contact", r.currentLocation)
        click(R.id.copy); assertEquals("support@contact.example", clip())
        val n = StubServer.FEEDBACK.size
        // Checked in order: content present, phone present, phone format.
        for ((content, phone, msg) in listOf(Triple("", "13800000002", "内容不能为空"), Triple("太慢了", "", "手机号不能为空"), Triple("太慢了", "2380000000", "请检查您的手机号是否填写正确"))) {
            type(R.id.content, content); type(R.id.phone, phone); click(R.id.submit); toasted(msg)
        }
        // rd2 picks the category that the server records.
        click(R.id.rd2); type(R.id.phone, "13800000002"); click(R.id.submit)
        // A successful send returns to settings.
        idleUntil { r.currentLocation == "/qmdr_mine/setting" }
        toasted("感谢您的反馈，我们会在48小时内给您回复，请耐心等待~")
        assertEquals(listOf("使用问题", "太慢了", "13800000002"), StubServer.FEEDBACK.drop(n).single().let { listOf(it["category"], it["content"], it["mobile"]) })
    }
}
