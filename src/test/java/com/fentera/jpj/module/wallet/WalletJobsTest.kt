/*
 * Robolectric tests for the 我的 tab's invite page and wallet. They cover point and commission
 * balances and logs, recharge and VIP payment, point transfer, commission earned through invitees,
 * dividend rights, and invoice titles, requests and history. Each test logs a user in through
 * mine, which first seeds the server's wallet and then opens the 我的 tab. mine also sets the user
 * field that stored and ledger default to. Screens are followed through opened, which builds each
 * started activity from its intent and keeps its controller, so back can replay the lifecycle of a
 * user returning to it. Setup that another client would do, such as invitees registering or buying
 * packs with commission, goes straight to the server's endpoints. Results are checked both on
 * screen and in the server's ledger.
 */
package com.fentera.jpj.module.wallet

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fentera.jpj.R
import com.fentera.jpj.TestBackend
import com.fentera.jpj.TestBackend.await
import com.fentera.jpj.TestBackend.findText
import com.fentera.jpj.TestBackend.row
import com.fentera.jpj.TestBackend.tapRow
import com.fentera.jpj.TestBackend.texts
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.module.wallet.equity.EquityExchangeActivity
import com.fentera.jpj.module.integral.IntegralLogActivity
import com.fentera.jpj.module.purchase.PurchaseSVIPActivity
import com.fentera.jpj.module.purchase.PurchaseActivity
import com.fentera.jpj.module.home.mine.invite.InvitedLogActivity
import com.fentera.jpj.module.home.mine.invite.InviteActivity
import com.fentera.jpj.module.invoice.detail.InvoiceDetailActivity
import com.fentera.jpj.module.invoice.detail.InvoiceOrdersActivity
import com.fentera.jpj.module.invoice.history.InvoiceHistoryActivity
import com.fentera.jpj.module.invoice.manage.AddNewAddressActivity
import com.fentera.jpj.module.invoice.manage.ManageInvoicesActivity
import com.fentera.jpj.module.invoice.open.InvoiceSelectAddressActivity
import com.fentera.jpj.module.invoice.open.InvoiceSuccessActivity
import com.fentera.jpj.module.invoice.order.OrderActivity
import com.fentera.jpj.repository.entity.UserDaoBean
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The 我的 tab's invite and wallet: points, recharge and VIP, transfer, commission, dividend rights, invoices. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // a screen tall enough for every row of the wallet's tabs
class WalletJobsTest {
    /**
     * The shared TestBackend server, used to seed wallets and read back orders and accounts.
     */
    private val server = TestBackend.server
    /**
     * Set by mine; stored() and ledger() use it by default, so every test calls mine before them.
     */
    private lateinit var user: UserDaoBean

    @Before
    fun fresh() = TestBackend.freshStart()

    @After
    fun settle() = TestBackend.settle()

    /** Main on the 我的 tab for a user logged in with this phone (holding these points and commission cents). */
    private fun mine(mobile: String, points: Long = 0, commission: Long = 0): View {
        // Every test user shares the password pass1234, which the transfer test types as the right
        // one.
        user = TestBackend.loggedIn(mobile, "pass1234")
        // Balances are seeded before MainActivity starts, so its first load already shows them.
        if (points > 0) server.wallets.addIntegral(stored(), points)
        // Commission is counted in cents: 2345 shows as 23.45.
        if (commission > 0) server.wallets.addCommission(stored(), commission)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rbOwn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main.window.decorView
    }

    private fun stored(mobile: String = user.mobile!!): JsonObject = server.accounts.byMobile(mobile)!!

    /**
     * The server's wallet record for a token, read for its integral and commission fields.
     */
    private fun ledger(token: String = user.authenticate!!): JsonObject = TestBackend.call("wallet/getWallet", token = token).getAsJsonObject("data")

    /** The screen of this class the app started last, set up. */
    private fun <T : Activity> opened(type: Class<T>): T {
        // Robolectric queues every activity the app starts; the queue is shared across screens.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            // Intents for other screens are taken off the queue and dropped; if the queue runs out
            // first, the test fails naming the class.
            val intent = app.nextStartedActivity ?: throw AssertionError("${type.simpleName} was not started")
            if (intent.component?.className == type.name) {
                // Built from the app's own intent so the screen gets its extras.
                val controller = Robolectric.buildActivity(type, intent).setup()
                // The controller is kept so back can drive this screen's lifecycle later.
                return controller.get().also { controllers[it] = controller }
            }
        }
    }

    private fun root(activity: Activity): View = activity.window.decorView

    /**
     * No manual layout here: the h1000dp screen is tall enough for the rows to be bound.
     */
    private fun rows(activity: Activity, id: Int = R.id.recycler): List<String> {
        val recycler = activity.findViewById<RecyclerView>(id)
        return (0 until recycler.childCount).flatMap { texts(recycler.getChildAt(it)) }
    }

    private fun click(activity: Activity, text: String) {
        // The first view anywhere in the window showing the text; the !! fails the test if none
        // does.
        findText(root(activity), text)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The wallet from the 我的 tab's 我的钱包, on the tab of this title. */
    private fun wallet(home: View, tab: String): WalletActivity {
        tapRow(home, "我的钱包")
        val wallet = opened(WalletActivity::class.java)
        // An empty balance means the wallet has not loaded yet.
        await("the balances") { wallet.findViewById<TextView>(R.id.tvMoney).text.isNotEmpty() }
        return wallet.also { tab(it, tab) }
    }

    private fun tab(wallet: WalletActivity, title: String) {
        val tabs = wallet.findViewById<TabLayout>(R.id.tabLayout)
        // Picks the page by tab title and switches without animation; first() throws if no tab has
        // that title.
        wallet.findViewById<ViewPager>(R.id.viewPager).setCurrentItem((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == title }, false)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A user registered on the invite page with this invite code; gives the token. */
    private fun invitee(mobile: String, code: String): String {
        // The SMS code is read back from the server, since no phone receives it.
        TestBackend.call("account/registerSmsCode", "areaCode" to "86", "mobile" to mobile)
        // superCode links the new account to the inviter whose code is given.
        return TestBackend.call("account/register", "mobile" to mobile, "code" to server.accounts.lastCode(mobile), "areaCode" to "86",
            "password" to "pass1234", "superCode" to code).getAsJsonObject("data").get("authenticate").asString
    }

    /** Goods bought with commission, as another client buys them. */
    private fun buy(token: String, goods: String) =
        TestBackend.call("wallet/payByCommission", token = token, json = JsonObject().apply { addProperty("goodsGuid", goods) })

    /** What the QR code an image view shows reads, once it shows one. */
    private fun qrText(view: ImageView): String? {
        // null until the view holds a bitmap, which lets await poll until the QR is drawn.
        val bitmap = (view.drawable as? BitmapDrawable)?.bitmap ?: return null
        // The bitmap's ARGB pixels are copied into an array for ZXing's luminance source.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        return try {
            // TRY_HARDER has the reader spend more effort on a rendered QR.
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
                mapOf(DecodeHintType.TRY_HARDER to true)).text
        } catch (e: NotFoundException) {
            // A bitmap without a readable QR counts as no QR yet.
            null
        }
    }

    @Test
    fun invitePosterCarriesTheInviteCodeInItsQrAndListsWhoRegisteredWithIt() {
        val home = mine("13900001600")
        tapRow(home, "邀请好友")
        val invite = opened(InviteActivity::class.java)
        await("the invite") { invite.findViewById<TextView>(R.id.tvInviteCode).text.isNotEmpty() }
        val code = invite.findViewById<TextView>(R.id.tvInviteCode).text.toString()
        // A fresh user has invited nobody.
        assertEquals("您已邀请0个用户", invite.findViewById<TextView>(R.id.tvInvitedFriend).text.toString())
        val qr = invite.findViewById<ImageView>(R.id.imgQR)
        await("the QR") { qrText(qr) != null }
        // The QR must read as the register link carrying the same invite code the page prints.
        assertEquals("https://ss.invite.example/register?superCode=$code", qrText(qr))
        invitee("13900001601", code)
        invitee("13900001602", code)
        invite.findViewById<View>(R.id.tvInvitedFriend).performClick()
        val log = opened(InvitedLogActivity::class.java)
        // Invitees are listed by masked phone number.
        await("the invited") { rows(log).containsAll(listOf("+86 139****1601", "+86 139****1602")) }
        assertEquals(2, rows(log).count { it == "邀请注册" })
        // the wallet's commission tab counts them under 邀请好友
        assertEquals("2", wallet(home, "佣金").findViewById<TextView>(R.id.tvLeftNum).text.toString())
    }

    @Test
    fun walletShowsTheLedgersBalancesAndTheRowsOfEachTab() {
        // Seeds 1234 points and 23.45 commission.
        val home = mine("13900001603", points = 1234, commission = 2345)
        // 34 points are spent, 3.45 commission is taken, 2 dividend rights are granted and one
        // check-in adds 5 points.
        server.wallets.addIntegral(stored(), -34, "敬献祭品")
        server.wallets.addCommission(stored(), -345)
        server.wallets.grantEquity(stored(), "首期分红权", 2)
        TestBackend.call("task/checkIn", token = user.authenticate) // 5 points
        val wallet = wallet(home, "佣金")
        val card = { ids: List<Int> -> ids.map { wallet.findViewById<TextView>(it).text.toString() } }
        // balance, ever credited, ever debited, friends invited, the dividend rights' value
        assertEquals(listOf("20", "23.45", "3.45", "0", "200"), card(listOf(R.id.tvMoney, R.id.tvLeftMoney, R.id.tvRightMoney, R.id.tvLeftNum, R.id.tvRightNum)))
        assertTrue(texts(root(wallet)).containsAll(listOf("累计收入", "累计支出", "邀请好友", "分红权")))
        assertEquals("佣金明细", wallet.findViewById<TextView>(R.id.btnToolbarRight).text.toString())
        await("the rows") { texts(wallet.findViewById(R.id.viewPager)).containsAll(listOf("贡献值", "佣金明细", "提现")) }
        tab(wallet, "孝心值")
        // balance, ever credited, ever debited, days checked in
        assertEquals(listOf("1,205", "1,239", "34", "1"), card(listOf(R.id.tvMoney, R.id.tvLeftMoney, R.id.tvRightMoney, R.id.tvCenterNum)))
        assertTrue(texts(root(wallet)).containsAll(listOf("累计收入", "累计支出", "签到天数")))
        await("the rows") { texts(wallet.findViewById(R.id.viewPager)).containsAll(listOf("孝心值明细", "充值", "发票", "转账")) }
    }

    @Test
    fun rechargeEndsUnpaidThroughWechatAndAlipayAndPaysWithEnoughCommission() {
        // 300.00 of commission to pay with.
        val home = mine("13900001604", commission = 30000)
        tapRow(wallet(home, "孝心值").findViewById(R.id.viewPager), "充值")
        val purchase = opened(PurchaseActivity::class.java)
        await("the packs") { rows(purchase).contains("60 孝心值") }
        await("the balance") { purchase.findViewById<TextView>(R.id.tvMyCoinNum).text.toString() == "0" }
        // WeChat, then Alipay: the order is made, the pay service answers unpaid, the order is cancelled
        for (way in listOf(R.id.rbPayWechat, R.id.rbPayAlipay)) {
            click(purchase, "立即充值")
            val pay = ShadowDialog.getLatestDialog()
            pay.findViewById<View>(way).performClick()
            pay.findViewById<View>(R.id.btnPayNow).performClick()
            // WeChat and Alipay each leave one order in state 2 for this user, so the count is 1
            // after WeChat and 2 after Alipay.
            await("the cancel") { server.wallets.orders.count { it.get("userGuid").asString == user.guid && it.get("state").asInt == 2 } == (if (way == R.id.rbPayWechat) 1 else 2) }
            assertEquals("支付取消", ShadowToast.getTextOfLatestToast())
        }
        // No cancelled payment may credit any points.
        assertEquals(0, ledger().get("integral").asInt)
        // commission: 60.00 of 300.00 buys 60 points, then 18.00 a month of VIP (with 100 points)
        click(purchase, "立即充值")
        // The pack selected by default costs ￥60.
        assertEquals("应付：￥60", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvPayMoney).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rbPayCommission).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPayNow).performClick()
        await("the payment") { ShadowToast.getTextOfLatestToast() == "支付成功" }
        await("the balance") { purchase.findViewById<TextView>(R.id.tvMyCoinNum).text.toString() == "60" }
        // Lets the page's reloads finish before another pack is tapped.
        TestBackend.settle()
        tapRow(purchase.findViewById(R.id.recycler), "包月会员")
        click(purchase, "立即充值")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rbPayCommission).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPayNow).performClick()
        // The monthly VIP adds 100 points: 60 + 100 = 160.
        await("the balance") { purchase.findViewById<TextView>(R.id.tvMyCoinNum).text.toString() == "160" }
        // 30000 − 6000 − 1800 = 22200 cents.
        assertEquals(22200, ledger().get("commission").asInt)
        // The account now records this VIP type guid.
        assertEquals("fda434b2b4f611e98ed800163f00f444", stored().get("vipTypeGuid").asString)
        // too little commission left for 300 points at 300.00 (once the page reloaded its packs)
        TestBackend.settle()
        tapRow(purchase.findViewById(R.id.recycler), "300 孝心值")
        click(purchase, "立即充值")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rbPayCommission).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPayNow).performClick()
        // 222.00 is less than 300.00, so the payment is refused.
        await("the refusal") { ShadowToast.getTextOfLatestToast() == "您当前佣金不足！" }
        // A refused payment leaves the commission as it was.
        assertEquals(22200, ledger().get("commission").asInt)
    }

    @Test
    fun svipPageFromTheHeadersBadgeShowsThePlanAndRefusesToSellIt() {
        // 2000.00 of commission, more than the plan's ￥999, so the refusal cannot come from a
        // short balance.
        val home = mine("13900001605", commission = 200000)
        home.findViewById<View>(R.id.imgMineVip).performClick()
        val svip = opened(PurchaseSVIPActivity::class.java)
        await("the plan") { svip.findViewById<TextView>(R.id.tvMoney).text.toString() == "￥999" }
        assertEquals("8项", svip.findViewById<TextView>(R.id.tvEquityNum).text.toString())
        assertEquals("0", svip.findViewById<TextView>(R.id.tvSVIPRechargedNum).text.toString())
        TestBackend.settle() // the commission the page loads too
        svip.findViewById<View>(R.id.btnPurchaseVip).performClick()
        assertEquals("豪华会员不能在此购买", ShadowToast.getTextOfLatestToast())
        // Not even an unpaid order is created.
        assertTrue(server.wallets.orders.none { it.get("userGuid").asString == user.guid })
        assertEquals(200000, ledger().get("commission").asInt)
    }

    @Test
    fun pointsLogListsEachCreditAndDebitAsItHappened() {
        val home = mine("13900001606", commission = 6000)
        // 60.00 of commission buys 60 points, then 20 are spent.
        buy(user.authenticate!!, PACK_60)
        server.wallets.addIntegral(stored(), -20, "敬献祭品")
        tapRow(wallet(home, "孝心值").findViewById(R.id.viewPager), "孝心值明细")
        val log = opened(IntegralLogActivity::class.java)
        await("the records") { rows(log).size >= 6 }
        // Each record shows three texts, and the third of each is dropped. Newest comes first: the
        // −20 spend, then the +60 recharge.
        assertEquals(listOf("-20", "敬献祭品", "+60", "充值60"), rows(log).take(6).filterIndexed { i, _ -> i % 3 != 2 })
    }

    /** The transfer page for this target ID and amount, from the wallet's 转账 row. */
    private fun transferPage(wallet: WalletActivity, to: String, points: String): TransActivity {
        tapRow(wallet.findViewById(R.id.viewPager), "转账")
        // The transfer dialog is a child fragment of the wallet's pages; last() picks the most
        // recently added one.
        val dialog = wallet.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<IntegralTransDialog>().last().requireView()
        dialog.findViewById<EditText>(R.id.etTransToUserId).setText(to)
        dialog.findViewById<EditText>(R.id.etIntegral).setText(points)
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = opened(TransActivity::class.java)
        // The page loads the payee, so waiting for its ID shows it is ready.
        await("the payee") { page.findViewById<TextView>(R.id.tvId).text.toString() == to }
        return page
    }

    private fun confirm(page: TransActivity, password: String, outcome: String) {
        page.findViewById<EditText>(R.id.etPassword).setText(password)
        page.findViewById<View>(R.id.btnConfirm).performClick()
        await(outcome) { ShadowToast.getTextOfLatestToast() == outcome }
    }

    @Test
    fun transferMovesPointsWithTheRightPasswordAndRefusesAWrongOneOrTooMany() {
        val payee = TestBackend.registerUser("13900001607", "pass5678")
        // The payee's account number is the ID typed as the target.
        val number = stored("13900001607").get("number").asString
        // The payer starts with 100 points.
        val wallet = wallet(mine("13900001608", points = 100), "孝心值")
        var page = transferPage(wallet, number, "30")
        confirm(page, "wrong123", "密码错误")
        page = transferPage(wallet, number, "500")
        // 500 exceeds the 100 held.
        confirm(page, "pass1234", "您当前孝心值不足！")
        // 99999999999 is larger than the largest Int, and the page answers it with its
        // invalid-amount toast.
        page = transferPage(wallet, number, "99999999999")
        confirm(page, "pass1234", "转账积分无效")
        page = transferPage(wallet, number, "30")
        confirm(page, "pass1234", "转出成功")
        assertTrue(page.isFinishing)
        // 100 − 30 = 70 points left, and the payee holds 30.
        assertEquals(70, ledger().get("integral").asInt)
        assertEquals(30, ledger(payee).get("integral").asInt)
    }

    @Test
    fun commissionLogAndPerformanceShowWhatInvitedFriendsBrought() {
        val home = mine("13900001609")
        val code = TestBackend.call("wallet/getInviteInfo", token = user.authenticate).getAsJsonObject("data").get("code").asString
        val friend = invitee("13900001610", code)
        // The invitee gets 360.00 of commission and spends it on the 300 and 60 packs.
        server.wallets.addCommission(stored("13900001610"), 36000)
        buy(friend, PACK_300)
        buy(friend, PACK_60)
        val wallet = wallet(home, "佣金")
        // The inviter earns 30 + 6 = 36 from the two purchases.
        assertEquals("36", wallet.findViewById<TextView>(R.id.tvMoney).text.toString())
        tapRow(wallet.findViewById(R.id.viewPager), "佣金明细")
        val log = opened(CommissionLogActivity::class.java)
        await("the records") { rows(log).size >= 4 }
        val friendNumber = stored("13900001610").get("number").asString
        // Newest first: +6 for the 60 pack, then +30 for the 300 pack.
        assertEquals(listOf("+6", "好友${friendNumber}充值佣金", "+30", "好友${friendNumber}充值佣金"), rows(log).take(6).filterIndexed { i, _ -> i % 3 != 2 })
        tapRow(wallet.findViewById(R.id.viewPager), "贡献值")
        val performance = opened(PerformanceStatisticsActivity::class.java)
        // The performance page totals the invitee's 60 + 300 = 360.
        await("the total") { texts(root(performance)).contains("360") }
        assertTrue(rows(performance).containsAll(listOf("+60", "+300", "好友${friendNumber}充值")))
        tapRow(wallet.findViewById(R.id.viewPager), "提现")
        // Withdrawal only answers with a toast.
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dividendRightsOfTheCommissionWalletListTheHoldings() {
        val home = mine("13900001611")
        server.wallets.grantEquity(stored(), "首期分红权", 10)
        server.wallets.grantEquity(stored(), "二期分红权", 5)
        val wallet = wallet(home, "佣金")
        wallet.findViewById<View>(R.id.llBottomRight).performClick()
        val equity = opened(EquityExchangeActivity::class.java)
        // The holdings total 10 + 5 = 15.
        await("the holdings") { equity.findViewById<TextView>(R.id.tvEquityNum).text.toString() == "15" }
        assertTrue(rows(equity).containsAll(listOf("二期分红权", "首期分红权", "5", "10")))
    }

    companion object {
        /**
         * Goods guids of the 60-point and 300-point packs.
         */
        const val PACK_60 = "g0000000000000000000000000000001"
        const val PACK_300 = "g0000000000000000000000000000002"
    }

    /**
     * Filled by opened and read by back; it is initialised with the instance, before any test
     * runs.
     */
    private val controllers = mutableMapOf<Activity, ActivityController<*>>()

    /** The user comes back to this screen from the one above it. */
    private fun back(activity: Activity) {
        // The lifecycle of returning from a screen above, so work this screen does on restart,
        // start or resume runs again.
        controllers[activity]!!.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The orders to invoice (开具发票) from the wallet's 发票 row, once this many are shown. */
    private fun orders(home: View, count: Int): OrderActivity {
        tapRow(wallet(home, "孝心值").findViewById(R.id.viewPager), "发票")
        val page = opened(OrderActivity::class.java)
        // Each order row starts with 订单号：, so counting those counts the orders.
        await("the orders") { rows(page, R.id.invoiceRecyclerView).count { it.startsWith("订单号：") } == count }
        // the page loads once on creation and again on resume
        TestBackend.settle()
        return page
    }

    /** The invoice form for the order of this price, picked on the orders page. */
    private fun form(page: OrderActivity, price: String): InvoiceSelectAddressActivity {
        // The order is picked by its price text.
        tapRow(page.findViewById(R.id.invoiceRecyclerView), price)
        page.findViewById<View>(R.id.btnNext).performClick()
        return opened(InvoiceSelectAddressActivity::class.java)
    }

    /**
     * A type 1 title with a tax number; the personal title later is type 0.
     */
    private fun company(token: String, name: String) = TestBackend.call("invoice/addInvoice", token = token, json = JsonObject().apply {
        addProperty("title", name); addProperty("type", 1); addProperty("dutyParagraph", "91110000MA01234567"); addProperty("email", "fp@example.com")
        addProperty("mobile", "13900001699"); addProperty("address", "北京市海淀区"); addProperty("openingBank", "示例银行"); addProperty("name", "王会计")
    })

    /**
     * The order numbers still open for invoicing.
     */
    private fun paidOrders(token: String): List<String> = TestBackend.call("invoice/orderList", token = token)
        .getAsJsonObject("data").getAsJsonArray("list").map { it.asJsonObject.get("orderNumber").asString }

    private fun applications(token: String) = TestBackend.call("invoice/getInvoiceHistory", token = token).getAsJsonObject("data").getAsJsonArray("list")

    @Test
    fun invoiceIsRequestedForThePickedPaidOrderUnderTheDefaultTitle() {
        val home = mine("13900001612", commission = 36000)
        buy(user.authenticate!!, PACK_60)
        buy(user.authenticate!!, PACK_300)
        company(user.authenticate!!, "示例科技有限公司")
        val page = orders(home, 2)
        // Next with no order picked only raises a toast.
        page.findViewById<View>(R.id.btnNext).performClick()
        assertEquals("请选择需要开票的订单", ShadowToast.getTextOfLatestToast())
        // The first listed order, which must remain open once the ￥60 order is invoiced.
        val left = paidOrders(user.authenticate!!)[0]
        val form = form(page, "￥60")
        // The orders page counts one picked order.
        assertEquals("1", page.findViewById<TextView>(R.id.tvInvoiceNumber).text.toString())
        // The company title added by company() fills the form as the default.
        await("the title") { form.findViewById<TextView>(R.id.tvDetailHead).text.toString() == "发票抬头：示例科技有限公司" }
        assertEquals("60", form.findViewById<TextView>(R.id.tvTotalMoney).text.toString())
        form.findViewById<View>(R.id.btnEnter).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnInvoiceConfirm).performClick()
        await("the request") { applications(user.authenticate!!).size() == 1 }
        await("the success page") { form.isFinishing }
        opened(InvoiceSuccessActivity::class.java)
        val invoice = applications(user.authenticate!!)[0].asJsonObject
        // 6000 cents, the ￥60 order.
        assertEquals(6000, invoice.get("money").asInt)
        assertEquals("示例科技有限公司", invoice.get("title").asString)
        assertEquals(listOf(left), paidOrders(user.authenticate!!))
    }

    private fun fill(form: AddNewAddressActivity, vararg fields: Pair<Int, String>) {
        fields.forEach { (id, value) -> form.findViewById<EditText>(id).setText(value) }
        // The toolbar's right button saves the form.
        form.findViewById<View>(R.id.btnToolbarRight).performClick()
    }

    @Test
    fun invoiceTitlesAreAddedMadeDefaultEditedAndDeleted() {
        val home = mine("13900001613", commission = 6000)
        buy(user.authenticate!!, PACK_60)
        val form = form(orders(home, 1), "￥60")
        // With no title yet, the form shows its prompt to add one.
        await("no title") { form.findViewById<View>(R.id.llSelectAddress).visibility == View.VISIBLE }
        form.findViewById<View>(R.id.flAddress).performClick()
        var add = opened(AddNewAddressActivity::class.java)
        add.findViewById<View>(R.id.rbtnPersonal).performClick()
        fill(add, R.id.etRise to "张三", R.id.tvPersonalRight to "张三", R.id.tvPhoneRight to "13900001613", R.id.etNewPhone to "北京市")
        // The email is still missing, so saving is refused.
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast())
        // The fields already typed stay, so only the email is added.
        fill(add, R.id.tvEmailRight to "zs@example.com")
        await("the title") { ShadowToast.getTextOfLatestToast() == "添加成功" }
        // The form shows the new title only after it comes back into view.
        back(form)
        await("the title shown") { form.findViewById<TextView>(R.id.tvDetailHead).text.toString() == "发票抬头：张三" }
        form.findViewById<View>(R.id.flAddress).performClick()
        val manage = opened(ManageInvoicesActivity::class.java)
        val list = manage.findViewById<RecyclerView>(R.id.manageInvoicesRecycler)
        await("the titles") { texts(list).contains("发票抬头:张三") }
        manage.findViewById<View>(R.id.tvAdd).performClick()
        add = opened(AddNewAddressActivity::class.java)
        fill(add, R.id.etRise to "示例科技有限公司", R.id.etDutyParagraph to "91110000MA01234567", R.id.tvPersonalRight to "王会计",
            R.id.tvPhoneRight to "13900001699", R.id.etNewPhone to "北京市海淀区", R.id.etAddress to "示例银行", R.id.tvEmailRight to "fp@example.com")
        await("the title") { ShadowToast.getTextOfLatestToast() == "添加成功" }
        back(manage)
        await("both titles") { texts(list).containsAll(listOf("发票抬头:张三", "发票抬头:示例科技有限公司", "税号:91110000MA01234567")) }
        // The radio button in the company's row makes it the default.
        row(list, "发票抬头:示例科技有限公司").findViewById<View>(R.id.rbDefault).performClick()
        await("the default") { TestBackend.call("invoice/getInvoiceInfo", token = user.authenticate).getAsJsonObject("data").get("title").asString == "示例科技有限公司" }
        row(list, "发票抬头:示例科技有限公司").findViewById<View>(R.id.tvEdit).performClick()
        add = opened(AddNewAddressActivity::class.java)
        await("the title's fields") { add.findViewById<EditText>(R.id.etRise).text.toString() == "示例科技有限公司" }
        // Renames the company title.
        fill(add, R.id.etRise to "示例网络科技有限公司")
        await("the edit") { ShadowToast.getTextOfLatestToast() == "编辑成功" }
        back(manage)
        // a personal title is edited without a tax number and stays personal
        row(list, "发票抬头:张三").findViewById<View>(R.id.tvEdit).performClick()
        add = opened(AddNewAddressActivity::class.java)
        await("the title's fields") { add.findViewById<EditText>(R.id.etRise).text.toString() == "张三" }
        fill(add, R.id.tvPersonalRight to "张小三")
        await("the edit") { ShadowToast.getTextOfLatestToast() == "编辑成功" }
        val personal = TestBackend.call("invoice/getInvoiceList", token = user.authenticate).getAsJsonArray("data")
            .map { it.asJsonObject }.single { it.get("title").asString == "张三" }
        // Editing the personal title keeps type 0 and stores the new name.
        assertEquals(listOf(0, "张小三"), listOf(personal.get("type").asInt, personal.get("name").asString))
        back(manage)
        row(list, "发票抬头:张三").findViewById<View>(R.id.tvDelete).performClick()
        // Deleting asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirmOk).performClick()
        await("the list") { texts(list).contains("发票抬头:示例网络科技有限公司") && !texts(list).contains("发票抬头:张三") }
        val titles = TestBackend.call("invoice/getInvoiceList", token = user.authenticate).getAsJsonArray("data")
        assertEquals(1, titles.size())
        // The value typed into etAddress is stored as openingBank.
        assertEquals("示例银行", titles[0].asJsonObject.get("openingBank").asString)
    }

    @Test
    fun invoiceHistoryOpensTheDetailAndItsOrders() {
        val home = mine("13900001614", commission = 36000)
        buy(user.authenticate!!, PACK_60)
        buy(user.authenticate!!, PACK_300)
        val title = company(user.authenticate!!, "示例文化有限公司").let {
            TestBackend.call("invoice/getInvoiceInfo", token = user.authenticate).getAsJsonObject("data").get("guid").asString
        }
        // One application for both orders: 6000 + 30000 = 36000 cents.
        TestBackend.call("invoice/applyInvoice", token = user.authenticate, json = JsonObject().apply {
            addProperty("money", 36000); addProperty("orderIds", paidOrders(user.authenticate!!).joinToString(",")); addProperty("userInvoiceGuid", title)
        })
        // Both orders are now invoiced, so none are left to show.
        val page = orders(home, 0)
        page.findViewById<View>(R.id.btnToolbarRight).performClick()
        val history = opened(InvoiceHistoryActivity::class.java)
        // The history row shows the title, the pending state and 360.
        await("the invoices") { rows(history).containsAll(listOf("抬头：示例文化有限公司", "待开票", "360")) }
        tapRow(history.findViewById(R.id.recycler), "抬头：示例文化有限公司")
        val detail = opened(InvoiceDetailActivity::class.java)
        val order = detail.findViewById<TextView>(R.id.btnInvoiceOrder)
        // The detail sums it up as one invoice covering two orders.
        await("the detail") { order.text.toString() == "1 张发票，含 2 个订单" }
        assertEquals("示例文化有限公司", detail.findViewById<View>(R.id.includeTitle).findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals("待开票", detail.findViewById<TextView>(R.id.tvType).text.toString())
        order.performClick()
        val orders = opened(InvoiceOrdersActivity::class.java)
        await("the orders") { rows(orders).containsAll(listOf("￥60", "￥300")) }
    }
}
