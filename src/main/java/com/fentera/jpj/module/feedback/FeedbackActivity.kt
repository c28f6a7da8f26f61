/*
 * Serves two forms chosen by the type extra: "feedback" sends the text and an email to the server,
 * and any other value shows an account-cancellation note. handleIntentArguments sets type before
 * initView adjusts the hints and visible fields, and the toolbar's right button submits. Feedback
 * goes through Net with a waiting callback that closes the screen on success. Cancellation only
 * asks for confirmation, then closes with a notice.
 */
package com.fentera.jpj.module.feedback

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.util.TextUtil
import com.fentera.jpj.repository.entity.FeedbackRequest

@Page(haveToolbarCloseBtn = true, haveToolbarRightBtn = true,
    layoutId = R.layout.activity_feedback, title = "意见反馈", toolbarRightBtnTitle = "提交")
class FeedbackActivity : BaseActivity() {

    // 传入类型确定是注销还是意见反馈
    private lateinit var type: String

    override fun initView() {
        super.initView()
        if (type == "feedback") {
            findViewById<EditText>(R.id.etContent).hint = "请输入反馈内容："
            findViewById<EditText>(R.id.etEmail).visibility = View.VISIBLE
        } else {
            findViewById<EditText>(R.id.etContent).hint = "请输入注销说明："
            findViewById<LinearLayout>(R.id.llText).visibility = View.VISIBLE
        }
    }

    override fun onToolbarRightClick() {
        if (type == "feedback") {
            // Each check returns null on empty or invalid input and the method stops there; the
            // content is checked before the email.
            val content = TextUtil.getRequiredText(findViewById<EditText>(R.id.etContent)) ?: return
            val email = TextUtil.checkEmail(findViewById<EditText>(R.id.etEmail)) ?: return

            // Requires a logged-in user, since currentUser() is asserted non-null.
            Net.instance.sendFeedback(
                FeedbackRequest(App.instance.currentUser()!!.guid, email, content = content),
                CallbackHandler.createCallback(object :
                    DataCallbackImp<ResultBean<Any>>(isShowWait = true) {
                    override fun success(result: ResultBean<Any>?) {
                        super.success(result)
                        finish()
                    }
                }, true))
        } else {
            // The explanation must be non-empty before the confirmation dialog appears.
            if (TextUtil.getRequiredText(findViewById<EditText>(R.id.etContent)) == null)
                return
            AlertDialog.Builder(this).setTitle("注意").setMessage("您正在进行注销账号操作！是否确定注销？")
                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        // Confirming closes the screen and shows the review-time toast; cancelling
                        // only dismisses the dialog.
                        finish()
                        ToastUtils.show("已提交，我们将在2-5个工作日审核")
                        di.dismiss()
                    }
                }).setNegativeButton("取消", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        di.dismiss()
                    }
                }).create().show()
        }

    }

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
        // The type extra is required; a missing one throws here before initView reads type.
        type = arguments.getStringExtra("type")!!
    }
}
