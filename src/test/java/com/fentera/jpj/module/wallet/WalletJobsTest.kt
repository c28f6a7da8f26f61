package com.fentera.jpj.module.wallet

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fentera.jpj.R
import com.fentera.jpj.TestBackend
import com.fentera.jpj.TestBackend.await
import com.fentera.jpj.TestBackend.findText
import com.fentera.jpj.TestBackend.tapRow
import com.fentera.jpj.TestBackend.texts
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.repository.entity.UserDaoBean
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.zxing.BinaryBitmap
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** T4's invite and wallet: points, recharge and VIP, transfer, commission, dividend rights, invoices. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // a screen tall enough for every row of the wallet's tabs
class WalletJobsTest {
    private val server = TestBackend.server
    private lateinit var user: UserDaoBean

    @Before
    fun fresh() = TestBackend.freshStart()

    @After
    fun settle() = TestBackend.settle()

    /** Main on T4 for a user logged in with this phone (holding these points and commission cents). */
    private fun mine(mobile: String, points: Long = 0, commission: Long = 0): View {
        user = TestBackend.loggedIn(mobile, "pass1234")
        if (points > 0) server.wallets.addIntegral(stored(), points)
        if (commission > 0) server.wallets.addCommission(stored(), commission)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rbOwn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main.window.decorView
    }

    private fun stored(mobile: String = user.mobile!!): JsonObject = server.accounts.byMobile(mobile)!!

    private fun ledger(token: String = user.authenticate!!): JsonObject = TestBackend.call("wallet/getWallet", token = token).getAsJsonObject("data")

    /** The screen of this class the app started last, set up. */
    private fun <T : Activity> opened(type: Class<T>): T {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedActivity ?: throw AssertionError("${type.simpleName} was not started")
            if (intent.component?.className == type.name) return Robolectric.buildActivity(type, intent).setup().get()
        }
    }

    private fun root(activity: Activity): View = activity.window.decorView

    private fun rows(activity: Activity, id: Int = R.id.recycler): List<String> {
        val recycler = activity.findViewById<RecyclerView>(id)
        return (0 until recycler.childCount).flatMap { texts(recycler.getChildAt(it)) }
    }

    private fun click(activity: Activity, text: String) {
        findText(root(activity), text)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The wallet from T4's 我的钱包, on the tab of this title. */
    private fun wallet(home: View, tab: String): WalletActivity {
        tapRow(home, "我的钱包")
        val wallet = opened(WalletActivity::class.java)
        await("the balances") { wallet.findViewById<TextView>(R.id.tvMoney).text.isNotEmpty() }
        return wallet.also { tab(it, tab) }
    }

    private fun tab(wallet: WalletActivity, title: String) {
        val tabs = wallet.findViewById<TabLayout>(R.id.tabLayout)
        wallet.findViewById<ViewPager>(R.id.viewPager).setCurrentItem((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == title }, false)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A user registered on the invite page with this invite code; gives the token. */
    private fun invitee(mobile: String, code: String): String {
        TestBackend.call("account/registerSmsCode", "areaCode" to "86", "mobile" to mobile)
        return TestBackend.call("account/register", "mobile" to mobile, "code" to server.accounts.lastCode(mobile), "areaCode" to "86",
            "password" to "pass1234", "superCode" to code).getAsJsonObject("data").get("authenticate").asString
    }

    /** Goods bought with commission, as another client buys them. */
    private fun buy(token: String, goods: String) =
        TestBackend.call("wallet/payByCommission", token = token, json = JsonObject().apply { addProperty("goodsGuid", goods) })

    @Test
    fun invitePosterCarriesTheInviteCodeInItsQrAndListsWhoRegisteredWithIt() {
        val home = mine("13900001600")
        tapRow(home, "邀请好友")
        val invite = opened(com.fentera.jpj.module.home.mine.invite.InviteActivity::class.java)
        await("the invite") { invite.findViewById<TextView>(R.id.tvInviteCode).text.isNotEmpty() }
        val code = invite.findViewById<TextView>(R.id.tvInviteCode).text.toString()
        assertEquals("您已邀请0个用户", invite.findViewById<TextView>(R.id.tvInvitedFriend).text.toString())
        val qr = invite.findViewById<ImageView>(R.id.imgQR)
        await("the QR") { qr.drawable is BitmapDrawable }
        val bitmap = (qr.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
        assertEquals("https://ss.invite.example/register?superCode=$code", read.text)
        invitee("13900001601", code)
        invitee("13900001602", code)
        invite.findViewById<View>(R.id.tvInvitedFriend).performClick()
        val log = opened(com.fentera.jpj.module.home.mine.invite.InvitedLogActivity::class.java)
        await("the invited") { rows(log).containsAll(listOf("+86 139****1601", "+86 139****1602")) }
        assertEquals(2, rows(log).count { it == "邀请注册" })
    }

    @Test
    fun walletShowsTheLedgersBalancesAndTheRowsOfEachTab() {
        val home = mine("13900001603", points = 1234, commission = 2345)
        val wallet = wallet(home, "佣金")
        assertEquals("23.45", wallet.findViewById<TextView>(R.id.tvMoney).text.toString())
        assertEquals("佣金明细", wallet.findViewById<TextView>(R.id.btnToolbarRight).text.toString())
        await("the rows") { texts(wallet.findViewById(R.id.viewPager)).containsAll(listOf("贡献值", "佣金明细", "提现")) }
        tab(wallet, "孝心值")
        assertEquals("1,234", wallet.findViewById<TextView>(R.id.tvMoney).text.toString())
        await("the rows") { texts(wallet.findViewById(R.id.viewPager)).containsAll(listOf("孝心值明细", "充值", "发票", "转账")) }
    }

    @Test
    fun rechargeEndsUnpaidThroughWechatAndAlipayAndPaysWithEnoughCommission() {
        val home = mine("13900001604", commission = 3000)
        tapRow(wallet(home, "孝心值").findViewById(R.id.viewPager), "充值")
        val purchase = opened(com.fentera.jpj.module.purchase.PurchaseActivity::class.java)
        await("the packs") { rows(purchase).contains("60 孝心值") }
        assertEquals("0", purchase.findViewById<TextView>(R.id.tvMyCoinNum).text.toString())
        // WeChat, then Alipay: the order is made, the pay service answers unpaid, the order is cancelled
        for (way in listOf(R.id.rbPayWechat, R.id.rbPayAlipay)) {
            click(purchase, "立即充值")
            val pay = ShadowDialog.getLatestDialog()
            pay.findViewById<View>(way).performClick()
            pay.findViewById<View>(R.id.btnPayNow).performClick()
            await("the cancel") { server.wallets.orders.count { it.get("userGuid").asString == user.guid && it.get("state").asInt == 2 } == (if (way == R.id.rbPayWechat) 1 else 2) }
            assertEquals("支付取消", ShadowToast.getTextOfLatestToast())
        }
        assertEquals(0, ledger().get("integral").asInt)
        // commission: 6.00 of 30.00 buys 60 points, then 18.00 a month of VIP (with 100 points)
        click(purchase, "立即充值")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rbPayCommission).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPayNow).performClick()
        await("the payment") { ShadowToast.getTextOfLatestToast() == "支付成功" }
        await("the balance") { purchase.findViewById<TextView>(R.id.tvMyCoinNum).text.toString() == "60" }
        TestBackend.settle()
        tapRow(purchase.findViewById(R.id.recycler), "包月会员")
        click(purchase, "立即充值")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rbPayCommission).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPayNow).performClick()
        await("the balance") { purchase.findViewById<TextView>(R.id.tvMyCoinNum).text.toString() == "160" }
        assertEquals(600, ledger().get("commission").asInt)
        assertEquals("fda434b2b4f611e98ed800163f00f444", stored().get("vipTypeGuid").asString)
        // too little commission left for 300 points at 30.00 (once the page reloaded its packs)
        TestBackend.settle()
        tapRow(purchase.findViewById(R.id.recycler), "300 孝心值")
        click(purchase, "立即充值")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rbPayCommission).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPayNow).performClick()
        await("the refusal") { ShadowToast.getTextOfLatestToast() == "您当前佣金不足！" }
        assertEquals(600, ledger().get("commission").asInt)
    }

    @Test
    fun svipPageFromTheHeadersBadgeShowsThePlanAndRefusesToSellIt() {
        val home = mine("13900001605", commission = 200000)
        home.findViewById<View>(R.id.imgMineVip).performClick()
        val svip = opened(com.fentera.jpj.module.purchase.PurchaseSVIPActivity::class.java)
        await("the plan") { svip.findViewById<TextView>(R.id.tvMoney).text.toString() == "￥999" }
        assertEquals("8项", svip.findViewById<TextView>(R.id.tvEquityNum).text.toString())
        assertEquals("0", svip.findViewById<TextView>(R.id.tvSVIPRechargedNum).text.toString())
        svip.findViewById<View>(R.id.btnPurchaseVip).performClick()
        assertEquals("豪华会员不能在此购买", ShadowToast.getTextOfLatestToast())
        assertTrue(server.wallets.orders.none { it.get("userGuid").asString == user.guid })
        assertEquals(200000, ledger().get("commission").asInt)
    }

    @Test
    fun pointsLogListsEachCreditAndDebitAsItHappened() {
        val home = mine("13900001606", commission = 600)
        buy(user.authenticate!!, "g0000000000000000000000000000001")
        server.wallets.addIntegral(stored(), -20, "敬献祭品")
        tapRow(wallet(home, "孝心值").findViewById(R.id.viewPager), "孝心值明细")
        val log = opened(com.fentera.jpj.module.integral.IntegralLogActivity::class.java)
        await("the records") { rows(log).size >= 6 }
        assertEquals(listOf("-20", "敬献祭品", "+60", "充值60"), rows(log).take(6).filterIndexed { i, _ -> i % 3 != 2 })
    }

    /** The transfer page for this target ID and amount, from the wallet's 转账 row. */
    private fun transferPage(wallet: WalletActivity, to: String, points: String): TransActivity {
        tapRow(wallet.findViewById(R.id.viewPager), "转账")
        val dialog = (wallet as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<IntegralTransDialog>().last().requireView()
        dialog.findViewById<EditText>(R.id.etTransToUserId).setText(to)
        dialog.findViewById<EditText>(R.id.etIntegral).setText(points)
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = opened(TransActivity::class.java)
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
        val number = stored("13900001607").get("number").asString
        val wallet = wallet(mine("13900001608", points = 100), "孝心值")
        var page = transferPage(wallet, number, "30")
        confirm(page, "wrong123", "密码错误")
        page = transferPage(wallet, number, "500")
        confirm(page, "pass1234", "您当前孝心值不足！")
        page = transferPage(wallet, number, "30")
        confirm(page, "pass1234", "转出成功")
        assertTrue(page.isFinishing)
        assertEquals(70, ledger().get("integral").asInt)
        assertEquals(30, ledger(payee).get("integral").asInt)
    }

    @Test
    fun commissionLogAndPerformanceShowWhatInvitedFriendsBrought() {
        val home = mine("13900001609")
        val code = TestBackend.call("wallet/getInviteInfo", token = user.authenticate).getAsJsonObject("data").get("code").asString
        val friend = invitee("13900001610", code)
        server.wallets.addCommission(stored("13900001610"), 3600)
        buy(friend, "g0000000000000000000000000000002")
        buy(friend, "g0000000000000000000000000000001")
        val wallet = wallet(home, "佣金")
        assertEquals("3.6", wallet.findViewById<TextView>(R.id.tvMoney).text.toString())
        tapRow(wallet.findViewById(R.id.viewPager), "佣金明细")
        val log = opened(CommissionLogActivity::class.java)
        await("the records") { rows(log).size >= 4 }
        val friendNumber = stored("13900001610").get("number").asString
        assertEquals(listOf("+0.6", "好友${friendNumber}充值佣金", "+3", "好友${friendNumber}充值佣金"), rows(log).take(6).filterIndexed { i, _ -> i % 3 != 2 })
        tapRow(wallet.findViewById(R.id.viewPager), "贡献值")
        val performance = opened(PerformanceStatisticsActivity::class.java)
        await("the total") { texts(root(performance)).contains("36") }
        assertTrue(rows(performance).containsAll(listOf("+6", "+30", "好友${friendNumber}充值")))
        tapRow(wallet.findViewById(R.id.viewPager), "提现")
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dividendRightsOfTheCommissionWalletListTheHoldings() {
        val home = mine("13900001611")
        server.wallets.grantEquity(stored(), "首期分红权", 10)
        server.wallets.grantEquity(stored(), "二期分红权", 5)
        val wallet = wallet(home, "佣金")
        wallet.findViewById<View>(R.id.llBottomRight).performClick()
        val equity = opened(com.fentera.jpj.module.wallet.equity.EquityExchangeActivity::class.java)
        await("the holdings") { equity.findViewById<TextView>(R.id.tvEquityNum).text.toString() == "15" }
        assertTrue(rows(equity).containsAll(listOf("二期分红权", "首期分红权", "5", "10")))
    }
}
