/*
 * Tests the membership page and its neighbours through the real main activity: server packages,
 * the agreement link, paying through PayUtils, the offers shown on leaving unpaid, recreation,
 * cancelling signings, refunds and the cut-out and save dialogs. Pay outcomes are read from
 * StubServer.PAY_LOG, and logged() waits for a new entry after an action. Most tests begin with
 * openVip(), which relies on a guest's launch pushing the page.
 */
package com.valvivo.library_camera

import android.app.Dialog
import android.content.ClipboardManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.*
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvivo.library_camera.core.data.DressInfo
import com.valvivo.library_camera.core.data.template.TemplateInfo
import com.valvivo.library_camera.core.impl.CameraApiImpl
import com.valvivo.library_camera.core.utils.Data
import com.valvivo.library_camera.core.utils.SpCache
import com.valvivo.library_camera.dialog.*
import com.valvivo.library_camera.mine.viewmodule.PayViewModel
import com.youth.banner.Banner
import com.ys.pay.PayUtils
import com.ys.pay.callback.PayCallback
import configs.Constants
import configs.H5
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import testsupport.*
import java.io.File
import java.util.function.BiConsumer

@RunWith(RobolectricTestRunner::class)
class VipPageTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { startServer() }
    }

    private lateinit var main: com.ys.peaswalk.MainActivity
    private val dialog: Dialog get() = ShadowDialog.getLatestDialog()
    /**
     * Inline and reified so the is-check against T works; polls until such a dialog is the latest,
     * then casts it.
     */
    private inline fun <reified T : Dialog> waitDialog(): T = idleUntil { ShadowDialog.getLatestDialog() is T }.let { dialog as T }
    /**
     * Copies the log while holding the StubServer class monitor, giving a snapshot that later
     * appends cannot change.
     */
    private fun log() = synchronized(StubServer::class.java) { StubServer.PAY_LOG.toList() }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun toast() = idle().let { ShadowToast.getTextOfLatestToast() }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    private fun Dialog.view(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /** A guest's main page pushes /qmdr_mine/vip with source 1 itself; waits for the packages. */
    private fun openVip(): VipPageFragment {
        main = launchMain()
        // Waits until the third package's name is filled in, a sign that the packages have
        // arrived.
        idleUntil { (main.mRouter.currentFragment as? VipPageFragment)?.view?.text(R.id.name3)?.isNotEmpty() == true }
        return main.mRouter.currentFragment as VipPageFragment
    }

    /** Runs [act] and waits for the payment result it logs to the server. */
    private fun logged(act: () -> Unit): Map<String, Any?> = log().size.let { n -> act(); idleUntil { log().size > n }; log().last() }

    @After fun notMember() { Constants.setVip(false) }

    @Test fun packagesFromServerFillThePageAndAgreementOpens() {
        val vip = openVip(); val v = vip.requireView()
        // Source 1 marks the launch's own opening of the page.
        assertEquals(1, vip.source)
        // Each package shows four texts: name, money, price and unit. chunked(4) groups the twelve
        // ids per package into one readable string.
        assertEquals("连续包月 19.90 30.00 /月|季度会员 45 68.00 /季|年度会员 98 198.00 /年",
            listOf(R.id.name1, R.id.money1, R.id.price1, R.id.unit1, R.id.name2, R.id.money2, R.id.price2, R.id.unit2,
                R.id.name3, R.id.money3, R.id.price3, R.id.unit3).chunked(4).joinToString("|") { r -> r.joinToString(" ") { v.text(it) } })
        assertEquals("自动续费 VIP会员试用仅需19.90元 立即开通", listOf(R.id.label, R.id.vip_tip, R.id.btn_pay_vip).joinToString(" ") { v.text(it) })
        // Alipay starts checked, and the first package starts marked by a background on type1.
        assertTrue(v.findViewById<CheckBox>(R.id.alipay).isChecked)
        assertNotNull(v.findViewById<View>(R.id.type1).background)
        idleUntil { v.findViewById<View>(R.id.video_view).visibility == View.VISIBLE }
        idleUntil { v.findViewById<ImageView>(R.id.cover_bg).drawable != null }
        assertEquals(3, v.findViewById<Banner<*, *>>(R.id.banner).realCount)

        v.click(R.id.type3)
        // Choosing type3 moves the mark: type3 gains a background and type1 loses it.
        assertNotNull(v.findViewById<View>(R.id.type3).background); assertNull(v.findViewById<View>(R.id.type1).background)

        val desc = v.findViewById<TextView>(R.id.tv_agreement_desc)
        (desc.text as Spanned).getSpans(0, desc.text.length, ClickableSpan::class.java).single().onClick(desc)
        // Robolectric records the started intent without launching it, so the page is built from
        // that intent.
        val page = Robolectric.buildActivity(SecretsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(H5.VALUE_ADDED, shadowOf(page.findViewById<WebView>(R.id.contentView)).lastLoadedUrl)
    }

    @Test fun alipayOrderIsAnsweredUnpaidLoggedAndUserStaysNoMember() {
        val vip = openVip()
        val e = logged { vip.requireView().click(R.id.btn_pay_vip) }
        // With PayUtils' default answer, the logged order has a NO-prefixed pay_sign and code
        // 6001.
        assertTrue(e["pay_sign"].toString().startsWith("NO"))
        assertEquals("6001" to "未支付,", e["code"] to e["msg"])
        assertEquals("支付失败", toast())
        assertSame(vip, main.mRouter.currentFragment)
        assertFalse(Constants.isVip()); assertNotEquals(true, vip.vipViewModel.vipState.value)
    }

    @Test fun payAsksForAgreementAndWeChatNeedsItsApp() {
        val vip = openVip(); val v = vip.requireView(); val n = log().size
        // Without the agreement ticked, payment stops at a toast before any order is logged.
        v.findViewById<CheckBox>(R.id.checkbox).isChecked = false
        v.click(R.id.btn_pay_vip)
        assertEquals("请阅读并勾选同意此协议", toast())
        v.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        v.click(R.id.wechat_bg)
        v.click(R.id.btn_pay_vip)
        // With no WeChat app installed, choosing it ends at this toast.
        assertEquals("未安装微信~", toast())
        // The sleep and idle give any late order time to be logged; the log size must stay
        // unchanged.
        Thread.sleep(1000); idle()
        assertEquals(n, log().size)
        // the WeChat order as realPay places it once WeChat is there: submitted, handed to the stand-in, logged unpaid
        val e = logged { vip.toWXPay("季度会员", 2) }
        // The logged pay_sign holds the order as JSON, whose real_price must be 45.00.
        assertEquals("6001", e["code"]); assertTrue(e["pay_sign"].toString().contains("\"real_price\":\"45.00\""))
    }

    @Test fun paidStandInSetsMemberAndShowsPaySuccess() {
        // Swaps PayUtils' private static answer for one that reports 9000, and restores the
        // original in finally so later tests get unpaid answers again.
        val f = PayUtils::class.java.getDeclaredField("answer").apply { isAccessible = true }
        val unpaid = f.get(null)
        f.set(null, BiConsumer<String, PayCallback> { _, cb -> cb.onResult(0, "9000", "", "") })
        try {
            val vip = openVip(); val v = vip.requireView()
            v.click(R.id.type2)
            v.click(R.id.btn_pay_vip)
            // Success shows PaySuccessDialog with the type2 price of 45.00, sets membership and
            // moves off the VIP page.
            val ok = waitDialog<PaySuccessDialog>()
            assertTrue(ok.isShowing); assertEquals("45.00", ok.view(R.id.money_txt))
            assertTrue(Constants.isVip()); assertEquals(true, vip.vipViewModel.vipState.value)
            assertNotSame(vip, main.mRouter.currentFragment)
            ok.click(R.id.to_make); assertFalse(ok.isShowing)
            // a member sees the contact entry on the main page; its dialog copies the numbers
            val contact = main.findViewById<View>(R.id.contact_layout)
            assertEquals(View.VISIBLE, contact.visibility)
            contact.performClick(); idle()
            val c = dialog as ContactUsDialog
            val clip = main.getSystemService(ClipboardManager::class.java)
            c.click(R.id.copy); assertEquals("010-55501234", clip.primaryClip!!.getItemAt(0).text)
            c.click(R.id.copy2); assertEquals("13800000000", clip.primaryClip!!.getItemAt(0).text)
            assertEquals("复制成功", toast())
            c.click(R.id.close); assertFalse(c.isShowing)
            // a member leaves the page (here with source 5) without being detained
            main.mRouter.push("/qmdr_mine/vip", mapOf("source" to 5)); idle()
            val again = main.mRouter.currentFragment as VipPageFragment
            idleUntil { again.data != null }; assertEquals(5, again.source)
            again.requireView().click(R.id.ic_back)
            assertNotSame(again, main.mRouter.currentFragment); assertTrue(ShadowDialog.getLatestDialog() === c)
        } finally {
            f.set(null, unpaid)
        }
    }

    @Test fun leavingUnpaidOffersDetainmentDialogsAndOrderDialogPays() {
        val vip = openVip(); val v = vip.requireView()
        v.click(R.id.ic_back)
        // Going back while unpaid adds DetainmentDialog as a fragment tagged detainmentDialog; its
        // window must carry the fullscreen flag.
        val d1 = main.supportFragmentManager.findFragmentByTag("detainmentDialog") as DetainmentDialog
        assertNotEquals(0, d1.requireDialog().window!!.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN)
        assertEquals("获得19.90元试用会员权益", d1.requireView().text(R.id.txt_title))
        logged { d1.requireView().click(R.id.pay) }
        // Closing the first offer removes its fragment and shows DetainmentDialog2, a plain Dialog
        // with the lower price.
        d1.requireView().click(R.id.iv_close)
        assertFalse(d1.isAdded)
        val d2 = dialog as DetainmentDialog2
        assertEquals("限时优惠价 9.90 元（原价19.90元）", d2.view(R.id.money))
        logged { d2.click(R.id.pay) }
        // Paying there closes the second offer while the VIP page stays on top.
        assertFalse(d2.isShowing); assertSame(vip, main.mRouter.currentFragment)

        // Built by hand from the server's combos, attached to vip.orderDialog and shown; it must
        // read 98.00 and end with the 19.90 text.
        val od = OrderDialog(vip, main).apply { setData(vip.data!!.combos); setData2(1, true, 11, 1) }
        vip.orderDialog = od; od.show(); idle()
        assertTrue(od.view(R.id.time).endsWith("：19.90元开启连续包月"))
        assertEquals("98.00", od.view(R.id.money))
        logged { od.click(R.id.btn_pay_vip) }
        assertFalse(od.isShowing)

        // A second back re-adds the same DetainmentDialog. Closing it reshows the same second
        // offer, and only closing that leaves the page.
        main.onBackPressed(); idle()
        assertTrue(d1.isAdded)
        d1.requireView().click(R.id.iv_close)
        assertTrue(d2.isShowing)
        d2.click(R.id.iv_close)
        assertNotSame(vip, main.mRouter.currentFragment)
    }

    @Test fun recreatedScreenClosesTheRestoredOffer() {
        // Creates the guest through the /mine/service router service before launching, so the
        // launch sees a guest; check fails the test if creation fails.
        check((com.zm.common.router.KueRouter.service("/mine/service") as service.IMineService).initUserTemp(2))
        val c = Robolectric.buildActivity(com.ys.peaswalk.MainActivity::class.java).setup()
        main = c.get()
        idleUntil { (main.mRouter.currentFragment as? VipPageFragment)?.view?.text(R.id.name3)?.isNotEmpty() == true }
        main.mRouter.currentFragment!!.requireView().click(R.id.ic_back)
        assertNotNull(main.supportFragmentManager.findFragmentByTag("detainmentDialog"))
        main = c.recreate().get(); idle() // e.g. a rotation
        // The detainment fragment restored with the recreated activity must be closed, not shown
        // again.
        assertNull(main.supportFragmentManager.findFragmentByTag("detainmentDialog"))
    }

    @Test fun mineScreensCancelTheSigningAndApplyForRefund() {
        val vip = openVip()
        logged { vip.requireView().click(R.id.btn_pay_vip) }
        main.mRouter.back(); idle()
        val wf = main.mRouter.currentFragment as WonderFulFragment
        // Going back lands on WonderFulFragment; bottom item 2 shows the mine tab at
        // fragmentList[2].
        main.findViewById<BottomNavigationView>(R.id.hw_bottom_navigation).selectedItemId = R.id.hw_navigation_2; idle()
        val mine = wf.fragmentList[2].requireView()
        var c: Dialog? = null; var cancelled = 0
        while (true) { // the guest account may hold signings from earlier orders: cancel each, then none is left
            mine.click(R.id.btn_cancel_subscribe)
            // Waits for a new CancelSubscribeDialog instance, not the one already handled, so each
            // round reads fresh state.
            idleUntil { ShadowDialog.getLatestDialog().let { it is CancelSubscribeDialog && it !== c } }
            c = dialog; assertTrue(c.isShowing)
            if (c.view(R.id.tv_title) != "取消订阅") break
            c.click(R.id.btn_sure); idleUntil { !c.isShowing }
            assertEquals("取消订阅成功", toast()); cancelled++
        }
        assertTrue(cancelled > 0); assertEquals("当前没有订阅", c!!.view(R.id.tv_title))
        c.click(R.id.btn_i_know); assertFalse(c.isShowing)

        // Open orders, page 1, are fetched directly through a new PayViewModel, and the first one
        // is refunded.
        val orders = PayViewModel().apply { getOrderOpenList(1) }.getOrderOpenLiveData
        idleUntil { orders.value != null }
        val o = orders.value!![0]
        main.mRouter.push("/qmdr_mine/refund", mapOf("order" to o.order_no, "money" to o.order_money, "orderId" to o.id)); idle()
        val refund = main.mRouter.currentFragment!!.requireView()
        refund.findViewById<EditText>(R.id.name).setText("王小明"); refund.findViewById<EditText>(R.id.phone).setText("13800000001")
        refund.click(R.id.submit)
        waitDialog<ApplyDialog>().run { click(R.id.btn_i_know); assertFalse(isShowing) }
        // Submitting sends exactly one refund to the server and returns to WonderFulFragment once
        // the dialog is closed.
        assertEquals(1, StubServer.REFUNDS.size); assertSame(wf, main.mRouter.currentFragment)
    }

    @Test fun cutoutAsksWithTipsDialogAndSavingShowsProgress() {
        val vip = openVip()
        val img = File(main.filesDir, "me.png").apply { writeBytes(File("stubs/server/media/fg.png").readBytes()) }
        val t = TemplateInfo().apply { firstLevelId = Int.MIN_VALUE }
        val left = File(main.filesDir, "left.png").apply { writeBytes(File("stubs/server/media/bg_2.png").readBytes()) }
        repliesHeld { // the cut-out is answered after the user left its page
            main.mRouter.push("/qmdr_mine/cutout_img", mapOf("templateInfo" to t, "imgLocalPath" to left.path, "pageSource" to 2)); idle()
            main.mRouter.back(); idle()
        }
        // The held reply still lands in the grab cache, keyed by the left image's MD5, even though
        // its page is gone.
        idleUntil { SpCache.getInstance(main).getGrabImageCache(Data.MD5(left)) != null }
        main.mRouter.push("/qmdr_mine/cutout_img", mapOf("templateInfo" to t, "imgLocalPath" to img.path, "pageSource" to 2))
        val cut = main.mRouter.currentFragment as CutOutFragment
        idleUntil { cut.mResultBitmap != null }
        // Going back with a result shows TipsDialog; its close icon only dismisses it and keeps
        // the cut-out page.
        cut.requireView().click(R.id.iv_back)
        val tips = dialog as TipsDialog
        tips.click(R.id.iv_close)
        assertFalse(tips.isShowing); assertSame(cut, main.mRouter.currentFragment)
        // System back shows the same TipsDialog again. Its sure button goes to save_img, and its
        // close button leaves to the VIP page.
        main.onBackPressed(); idle()
        tips.click(R.id.btn_sure)
        assertEquals("/qmdr_mine/save_img", main.mRouter.currentLocation)
        main.mRouter.back(); idle()
        main.onBackPressed(); idle()
        tips.click(R.id.btn_close)
        assertSame(vip, main.mRouter.currentFragment)

        // The save-share page gets a media URL on the server and a dress; its save button must
        // show SaveProgressDialog.
        main.mRouter.push("/funny_pic/qmdr_save_share_picture", mapOf("video_url" to CameraApiImpl.BASE_URL + "/media/fg.png",
            "dressInfo" to DressInfo(101, "dress"), "module" to 1)); idle()
        main.mRouter.currentFragment!!.requireView().click(R.id.fragment_mv_success_save_btn)
        assertTrue((dialog as SaveProgressDialog).isShowing)
    }
}
