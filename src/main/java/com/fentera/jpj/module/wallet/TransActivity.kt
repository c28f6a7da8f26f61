/*
 * Confirms a transfer of integral points to another user, whose number and amount arrive as intent
 * extras. initData reads transferUserNumber, so handleIntentArguments must already have stored it,
 * or the lateinit read throws. initData looks the recipient up by number and fills the id, name
 * and amount views. The confirm button then checks the password, the looked-up user and the
 * amount, encrypts the password, posts the transfer and closes the screen once it succeeds.
 */
package com.fentera.jpj.module.wallet

import android.app.Activity
import android.content.Intent
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.entity.TransIntegralModel
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.WaitHelper
import com.fentera.jpj.util.EncryptUtils
import kotlinx.android.synthetic.main.activity_trans_tergral.*

@Page(
    title = "转账信息确认",
    layoutId = R.layout.activity_trans_tergral,
    statusTextLightMode = true,
    statusTransparent = true,
    haveToolbarCloseBtn = true
)
class TransActivity : BaseActivity() {

    // Null until the lookup in initData succeeds. Confirming is refused while it is null, and its
    // guid addresses the transfer.
    var userInfo: UserDaoBean? = null
    lateinit var transferUserNumber: String
    // Kept as the raw extra string: it is displayed unchanged and parsed only when confirming.
    lateinit var transferIntegralNum: String

    override fun initData() {
        super.initData()
        // Only success is overridden here, so if the lookup never succeeds userInfo stays null and
        // the confirm button keeps refusing.
        Net.instance.getUserByNumber(transferUserNumber, CallbackHandler.createCallback(object: DataCallbackImp<ResultBean<UserDaoBean>>(){
            override fun success(result: ResultBean<UserDaoBean>?) {
                super.success(result)
                userInfo = result?.data
                tvId.text = userInfo?.number?: "无"

                // A missing surname or name becomes an empty string, so the name may show partly
                // or blank. A missing number shows "无" instead.
                tvUserName.text = ((userInfo?.surname?: "") + (userInfo?.name?: ""))
                // The amount is shown exactly as passed, for example "100", before any check that
                // it is numeric.
                tvIntegral.text = transferIntegralNum
            }
        }))
    }

    override fun bindListeners() {
        super.bindListeners()

        btnConfirm.setOnClickListener {
            // Trimming makes a whitespace-only entry count as empty.
            val password = etPassword.text.toString().trim()

            if (password.isEmpty()) {
                ToastUtils.show("请输入密码")
                return@setOnClickListener
            }

            if (userInfo == null) {
                ToastUtils.show("还未获取到账户信息")
                return@setOnClickListener
            }

            // The integral extra must be a whole-number string in the Int range, else confirming
            // is refused before any request is made.
            val integral = transferIntegralNum.toIntOrNull()
            if (integral == null) {
                ToastUtils.show("转账积分无效")
                return@setOnClickListener
            }

            // The wait dialog is dismissed in complete below rather than in success, so it is not
            // tied to the transfer succeeding.
            WaitHelper.showDialog(this)
            // The plain password is never placed in the model; only the EncryptUtils result is
            // sent.
            val encryptedPassword = EncryptUtils.encrypt(password, "YOUR_KEY")
            Net.instance.transferIntegral(TransIntegralModel(
                toUserGuid = userInfo?.guid,
                password = encryptedPassword,
                score = integral
            ),CallbackHandler.createCallback(object: DataCallbackImp<ResultBean<Any>>() {
                override fun success(result: ResultBean<Any>?) {
                    super.success(result)
                    ToastUtils.show("转出成功")
                    // The screen closes only on success, so the user stays here to try again
                    // otherwise.
                    finish()
                }

                override fun complete() {
                    super.complete()
                    WaitHelper.dismiss()
                }

            }))
        }
    }

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
        // Both extras are asserted non-null and throw if absent; start always puts both.
        transferUserNumber = arguments.getStringExtra(USER_ID_EXTRA)!!
        transferIntegralNum = arguments.getStringExtra(INTEGRAL_EXTRA)!!

    }

    companion object {
        private const val USER_ID_EXTRA = "t_u_id"
        private const val INTEGRAL_EXTRA = "integral"
        /**
         * Both values travel as strings, and the amount is parsed only on confirm.
         */
        fun start(activity: Activity, userNumber: String, integral: String) {
            val intent = Intent(activity, TransActivity::class.java)
            intent.putExtra(USER_ID_EXTRA, userNumber)
            intent.putExtra(INTEGRAL_EXTRA, integral)
            activity.startActivity(intent)
        }
    }


}
