/*
 * Binds the login, code-login, registration and password-reset buttons to network calls. Each
 * click handler reads its input fields through the validX extension functions, returns at the
 * first one that yields null, and then calls Net.instance with a callback built by
 * CallbackHandler.createCallback. Login and registration successes pass the result to
 * saveLoginResult, which writes the user into the local database and makes it the app's logged-in
 * user. After that the handler finishes an activity, either the one App reports as current or the
 * one passed in.
 */
package com.fentera.jpj.ui_handler

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.hjq.toast.ToastUtils
import com.fentera.jpj.base.App
import com.fentera.jpj.module.login_register.SetPasswordActivity
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.util.validAreaCode
import com.fentera.jpj.util.validCode
import com.fentera.jpj.util.validEmail
import com.fentera.jpj.util.validPassword
import com.fentera.jpj.util.validPhone
import com.fentera.jpj.repository.entity.LoginResult

public object UILoginRegisterHandler {

/**
 * Does nothing when App has no current activity, so a callback that arrives after the screen is
 * gone does not throw.
 */
private fun finishCurrentActivity() {
val activity = App.instance.currentActivity
activity?.finish()
    }
    public fun bindResetPasswordClick(confirmBtn: Button, phoneTv: TextView,
areaCodeTv: TextView,codeTv: TextView, passwordTv: TextView,passwordAgainTv: TextView) {
confirmBtn.setOnClickListener(object : View.OnClickListener{
override fun onClick(view: View?) {
// Fields are checked in this order and the handler stops at the first invalid one, so later fields
// are not validated on that click.
val mobile = phoneTv.validPhone() ?: return
val smsCode = codeTv.validCode() ?: return
val password = passwordTv.validPassword() ?: return
val areaCode = areaCodeTv.validAreaCode() ?: return
val passwordAgain = passwordAgainTv.validPassword() ?: return

// Both entries have already passed validPassword, so a mismatch only shows a toast and sends no
// request.
if (password != passwordAgain) {
ToastUtils.show("两次密码不一样哦！")
    return
}

Net.instance.resetPassword(areaCode,smsCode,mobile,password,
    CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>(isShowErrMsg = true) {
// This success handler does not call super.success, unlike the login callbacks, and it only closes
// the screen without saving anything.
override fun success(result: ResultBean<Any>?) {
val activity = App.instance.currentActivity
activity?.finish()
    }
},true))
    }
})
    }

    /**
     * Copies the token and the im, qq and weixin values from the response onto the user record and
     * sets currentLoginUser to 1. The record is inserted before App's logged-in user is updated. A
     * null result or null data skips every step.
     */
    public fun saveLoginResult(result:ResultBean<LoginResult>?) {

if (result != null) {
val bean = result.data
if (bean != null) {
bean.user.authenticate = bean.authenticate
bean.user.imToken = bean.userInfo.imToken
bean.user.qq = bean.userInfo.qq
bean.user.weixin = bean.userInfo.weixin
bean.user.currentLoginUser = 1
App.instance.dbRepository().insertUser(bean.user)
App.instance.updateLoginUser(bean.user)
    }
}
    }
    public fun bindLoginClick(confirmBtn: Button, phoneTv: TextView,
areaCodeTv: TextView,passwordTv: TextView,isEmail: Boolean=false, autoLoginUser: () -> UserDaoBean?) {
        confirmBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // With isEmail the field must pass validEmail, otherwise validPhone; the area code
                // is still required in both modes.
                val phoneorEmail: String = if(isEmail){
                    phoneTv.validEmail()
                }else{
                    phoneTv.validPhone()
                }?:return
                val password = passwordTv.validPassword() ?: return
                val areaCode = areaCodeTv.validAreaCode() ?: return
                // Credential login runs when autoLoginUser returns null or a user without an
                // authenticate value. The request gets exactly one of phone or email, with the
                // other left null.
                if (autoLoginUser()?.authenticate == null) {
                    Net.instance.login(
                        if (isEmail) null else phoneorEmail,
                        if (isEmail) phoneorEmail else null,
                        password,
                        areaCode,
                        CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<LoginResult>>(isShowErrMsg = true) {
                            override fun success(result: ResultBean<LoginResult>?) {
                                super.success(result)
                                UILoginRegisterHandler.saveLoginResult(result)
                                finishCurrentActivity()
                            }
                        }, true)
                    )
                } else {
                    // autoLoginUser is called a second time here, and its token is sent with a
                    // "Bearer " prefix, e.g. token abc becomes "Bearer abc".
                    Net.instance.loginByToken(
                        "Bearer " + autoLoginUser()!!.authenticate!!,
                        CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<LoginResult>>(isShowErrMsg = true) {
                            override fun success(result: ResultBean<LoginResult>?) {
                                super.success(result)
                                UILoginRegisterHandler.saveLoginResult(result)
                                finishCurrentActivity()
                            }
                        }, true)
                    )
                }
            }
        })
    }

    public fun bindCodeLoginClick(confirmBtn: Button, phoneTv: TextView,
areaCodeTv: TextView,codeTv: TextView) {

confirmBtn.setOnClickListener(object : View.OnClickListener{
override fun onClick(view: View?) {
val phone = phoneTv.validPhone() ?: return
val smsCode = codeTv.validCode() ?: return
val areaCode = areaCodeTv.validAreaCode() ?: return
Net.instance.loginByCode(phone,smsCode,areaCode,
    CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<LoginResult>>(isShowErrMsg = true) {
override fun success(result: ResultBean<LoginResult>?) {
super.success(result)
UILoginRegisterHandler.saveLoginResult(result)
val flag = result?.data?.user?.isPassword
// Only an isPassword value of exactly 1 opens SetPasswordActivity. A missing user or field, or any
// other number, just closes the screen.
if (flag == null || flag != 1){
finishCurrentActivity()
}else{
// Account still needs a password: open the set-password page
val activity = App.instance.currentActivity
// The set-password page is started before the current activity finishes, so the user lands there
// instead of going back.
if (activity != null) {
activity.startActivity(Intent(activity, SetPasswordActivity::class.java))
activity.finish()
}
}
}
},true))
}
})
    }

    public fun bindAgreeRegisterClick(activity: Activity, type: Int?,
thirdCode: String?,confirmBtn: Button, phoneTv: TextView,areaCodeTv: TextView,codeTv: TextView,
passwordTv: TextView,isEmail: Boolean,isAgreeCheck: CheckBox?=null) {
confirmBtn.setOnClickListener(object : View.OnClickListener {
override fun onClick(view: View?) {
// The agreement check applies only when a CheckBox is supplied; with null, registration proceeds
// without it.
if (isAgreeCheck != null && !isAgreeCheck.isChecked) {
ToastUtils.show("请先勾选“同意《示例应用服务条款》”")
    return
}
// In email mode this value is an email address and goes into the email argument, while the phone
// argument is null.
val phone = (if (isEmail) phoneTv.validEmail() else phoneTv.validPhone()) ?: return
val smsCode = codeTv.validCode() ?: return
val password = passwordTv.validPassword() ?: return
val areaCode = areaCodeTv.validAreaCode() ?: return
Net.instance.register(if (isEmail) null else phone,smsCode,areaCode,
    password,
    thirdCode,type, if (isEmail) phone else null,
    CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<LoginResult>>(isShowErrMsg = true) {
override fun success(result: ResultBean<LoginResult>?) {
saveLoginResult(result)
// Closes the activity passed in, not App's current one, and returns result code 1111 to whichever
// screen started it.
activity.setResult(1111)
activity.finish()
}
},true))
}
                    })

    }
}
