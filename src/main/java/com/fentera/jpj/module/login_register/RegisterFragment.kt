/*
 * Builds one registration form that serves either phone or email sign-up. The choice comes from
 * the is_email_login argument, which newInstance stores and handleArguments reads before initView
 * and bindListeners run. initView relabels the shared input rows and, in email mode, hides the
 * country-code picker and limits the account field. bindListeners then hands the same views to the
 * UI handler objects for eye toggles, confirm-button watching, registration and code sending. The
 * country-code button starts a picker with request code 1, and its reply comes back through
 * onResultOk, which writes it onto the button.
 */
package com.fentera.jpj.module.login_register

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.module.browser.BrowserActivity
import com.fentera.jpj.module.login.country.CountryPageActivity
import com.fentera.jpj.ui_handler.UIDialogHandler
import com.fentera.jpj.ui_handler.UILoginRegisterHandler
import com.fentera.jpj.ui_handler.UIRelationChangeHandler

import com.fentera.jpj.helper.EditTextExt

@Page(layoutId = R.layout.fragment_register, statusTransparent = true)
class RegisterFragment : BaseFragment() {
    /**
     * Filled from the "is_email_login" argument in handleArguments, and read by initView and
     * bindListeners, so it must be set before those run.
     */
    var emailLogin: Boolean = false

    /**
     * Only request code 1, the country picker, is handled; any other code does nothing. The
     * returned "code" extra is shown with a leading plus sign, so a code of 60 appears as +60 on
     * the button.
     */
    override fun onResultOk(requestCode: Int, data: Intent?) {
        when (requestCode) {
            // 选择国家/地区区号返回
            1 -> {
                // A null result intent leaves the button text unchanged.
                if (data != null) {
                    val code = data.getStringExtra("code")
                    requireView().findViewById<Button>(R.id.btnCountryCode).text = String.format("+%s", code)
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        // The code, password and repeat-password rows reuse one layout whose children share ids
        // such as etPwd and tvCurrentInputTitle. Every lookup therefore goes through the row's
        // parent view first, because findViewById on the root would return whichever matching
        // child it meets first.
        requireView().findViewById<View>(R.id.layoutSuperCode).findViewById<TextView>(R.id.tvCurrentInputTitle).setText(
            R.string.code_check
        )
        requireView().findViewById<View>(R.id.layoutSuperCode).findViewById<AppCompatEditText>(R.id.etPwd)
            .setHint(R.string.please_input_code)
        EditTextExt.applyCodeInput(
            requireView().findViewById<View>(R.id.layoutSuperCode).findViewById<AppCompatEditText>(R.id.etPwd)
        )
        // Hiding the eye toggle and showing the send-code button turns the password-style row into
        // a verification-code entry.
        requireView().findViewById<View>(R.id.layoutSuperCode).findViewById<ImageButton>(R.id.imgEyeSwitch).visibility =
            View.GONE
        requireView().findViewById<View>(R.id.layoutSuperCode).findViewById<Button>(R.id.btnRetrievePhoneCode).visibility =
            View.VISIBLE
        requireView().findViewById<ImageButton>(R.id.btnMoreLogonUser).visibility = View.GONE
        requireView().findViewById<View>(R.id.layoutSuperPwd).findViewById<TextView>(R.id.tvCurrentInputTitle).setText(
            R.string.set_login_password
        )

        // Email mode overrides the phone defaults set above. The country-code button and its
        // divider are hidden, the account field's padding drops to zero, and the titles and hint
        // switch to email wording.
        if (emailLogin) {
            requireView().findViewById<TextView>(R.id.tvPhoneTitle).text = "邮箱账号"
            requireView().findViewById<Button>(R.id.btnCountryCode).visibility = View.GONE
            requireView().findViewById<View>(R.id.lineV).visibility = View.GONE
            requireView().findViewById<AppCompatEditText>(R.id.etPhone).setPadding(0, 0, 0, 0)
            EditTextExt.applyEmailInput(
                requireView().findViewById<AppCompatEditText>(R.id.etPhone)
            )
            // Assigning filters replaces the field's whole InputFilter array with a single
            // 30-character limit, so a 31st character is cut off.
            requireView().findViewById<AppCompatEditText>(R.id.etPhone)
                .filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30))
            requireView().findViewById<AppCompatEditText>(R.id.etPhone).hint = "请输入邮箱账号"

            requireView().findViewById<View>(R.id.layoutSuperCode).findViewById<TextView>(R.id.tvCurrentInputTitle)
                .text = "邮箱验证"
            requireView().findViewById<View>(R.id.layoutSuperCode).findViewById<AppCompatEditText>(R.id.etPwd)
                .setHint(R.string.please_input_code)
        }
    }

    override fun handleArguments(arguments: Bundle) {
        super.handleArguments(arguments)
        // getBoolean yields false when the key is absent, so a fragment built without newInstance
        // shows the phone form.
        emailLogin = arguments.getBoolean("is_email_login")
    }

    override fun bindListeners() {
        super.bindListeners()
        // activity!! throws if the fragment is no longer attached when the button is tapped.
        requireView().findViewById<Button>(R.id.btnAppServer).setOnClickListener {
            BrowserActivity.start(
                activity!!, "https://app.example/invitation/protocol/protocol.html"
            )
        }
        // Each password row gets its own eye toggle, bound to the etPwd inside that same row.
        UIRelationChangeHandler.bindEyeToggle(
            requireView().findViewById<View>(R.id.layoutSuperPwd)
                .findViewById<ImageButton>(R.id.imgEyeSwitch),
            requireView().findViewById<View>(R.id.layoutSuperPwd).findViewById(R.id.etPwd)
        )
        UIRelationChangeHandler.bindEyeToggle(
            requireView().findViewById<View>(R.id.layoutSuperAgainPwd)
                .findViewById<ImageButton>(R.id.imgEyeSwitch),
            requireView().findViewById<View>(R.id.layoutSuperAgainPwd).findViewById(R.id.etPwd)
        )

        requireView().findViewById<Button>(R.id.btnCountryCode).setOnClickListener {
            val intent = Intent(context, CountryPageActivity::class.java)
            // Request code 1 must stay in step with the branch in onResultOk.
            startActivityForResult(intent, 1)
        }
        // The confirm button is watched against three fields: the verification code, the account
        // and the first password.
        UIRelationChangeHandler.bindTextWatchers(
            requireView().findViewById<Button>(R.id.btnConfirm),
            arrayOf(requireView().findViewById<View>(R.id.layoutSuperCode)
                .findViewById<AppCompatEditText>(R.id.etPwd),
                requireView().findViewById<AppCompatEditText>(R.id.etPhone),
                requireView().findViewById<View>(R.id.layoutSuperPwd).findViewById(R.id.etPwd))
        )

        // The two leading nulls, the views and the flag are passed by position, so their order
        // must match the parameters of bindAgreeRegisterClick. The agreement checkbox goes last.
        UILoginRegisterHandler.bindAgreeRegisterClick(
            activity!!,
            null, null,
            requireView().findViewById(R.id.btnConfirm),
            requireView().findViewById(R.id.etPhone),
            requireView().findViewById(R.id.btnCountryCode),
            requireView().findViewById<View>(R.id.layoutSuperCode)
                .findViewById<AppCompatEditText>(R.id.etPwd),
            requireView().findViewById<View>(R.id.layoutSuperPwd)
                .findViewById<AppCompatEditText>(R.id.etPwd),
            emailLogin,
            requireView().findViewById<CheckBox>(R.id.cbAgree)
        )

        // bindSendCodeClick runs the trailing lambda with a value it supplies, and that value is
        // passed on as the confirm dialog's second argument.
        UIRelationChangeHandler.bindSendCodeClick(
            requireView().findViewById<View>(R.id.layoutSuperCode).findViewById<Button>(R.id.btnRetrievePhoneCode),
            requireView().findViewById<Button>(R.id.btnCountryCode),
            requireView().findViewById<AppCompatEditText>(R.id.etPhone),
            isEmail = emailLogin
        ) {
            // The first dialog button clears the account, code and password fields so the form can
            // be filled in again. The second finishes the hosting activity through activity?, so
            // nothing happens if the fragment is detached.
            UIDialogHandler.showConfirmDialog(null, it, "输入其他账号", "用该账号登录",
                { _, _ ->
                    arrayOf(requireView().findViewById<AppCompatEditText>(R.id.etPhone),
                        requireView().findViewById<View>(R.id.layoutSuperCode).findViewById<AppCompatEditText>(
                            R.id.etPwd
                        ),
                        requireView().findViewById<View>(R.id.layoutSuperPwd).findViewById<AppCompatEditText>(R.id.etPwd)).forEach { eText ->
                        eText.setText("")
                    }
                },
                DialogInterface.OnClickListener { _, _ -> activity?.finish() }
            )
        }
    }

    companion object {
        /**
         * Stores the flag under the same key that handleArguments reads; the default of false
         * gives the phone form.
         */
        fun newInstance(isEmail: Boolean = false): RegisterFragment {
            val args = Bundle()
            args.putBoolean("is_email_login", isEmail)
            val fragment = RegisterFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
