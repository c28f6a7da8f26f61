/*
 * Runs one screen for both account registration and password reset, chosen by intent extras, with
 * an optional email mode that replaces the phone number and country code with an email field.
 * handleIntentArguments stores the mode flags and login values, and initView and bindListeners
 * both branch on them, so the flags must be read before either runs. Three input blocks reuse the
 * same child ids, so every lookup goes through the block's parent view. bindListeners passes those
 * views to the handler objects, while the country picker reports back through handleActivityResult
 * and a keyboard listener moves the content.
 */
package com.fentera.jpj.module.login_register

import android.content.Intent
import android.text.InputFilter
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.browser.BrowserActivity
import com.fentera.jpj.module.login.country.CountryPageActivity
import com.fentera.jpj.tool.BroadcastTool
import com.fentera.jpj.tool.KeyboardTool
import com.fentera.jpj.tool.UISizeTool
import com.fentera.jpj.ui_handler.UIDialogHandler
import com.fentera.jpj.ui_handler.UILoginRegisterHandler
import com.fentera.jpj.ui_handler.UIRelationChangeHandler

import com.fentera.jpj.helper.EditTextExt
import com.fentera.jpj.helper.AppImageLoader

@Page(layoutId = R.layout.n_activity_register, statusTransparent = true)
class RegisterActivity : BaseActivity() {
    /**
     * Caps a field at maxLength characters, so input past the cap is rejected as it is typed.
     */
    private class MaxLengthFilter(maxLength: Int) : InputFilter.LengthFilter(maxLength)

    companion object {
        /**
         * Keys for the extras read in handleIntentArguments; the email flag uses its own literal
         * key instead.
         */
        const val EXTRA_IS_REGISTER = "is_register"
        const val EXTRA_LOGIN_TYPE = "login_type"
        const val EXTRA_LOGIN_TOKEN = "login_token"
    }

    /**
     * Nullable until handleIntentArguments runs; later code compares it with == true or == false,
     * so null never counts as true.
     */
    private var isRegister: Boolean? = null
    private var loginType: Int? = null
    private var loginToken: String? = null
    private var isEmailLogin = false

    // Request code 1 is the country picker started from btnCountryCode
    override fun handleActivityResult(requestCode: Int, data: Intent?) {
        // A null data intent or any other request code leaves the button text as it was.
        if(requestCode == 1 && data != null) {
            val code = data.getStringExtra("code")
            // The picked code gets a plus sign, so "60" is shown as "+60"; bindSendCodeClick and
            // both submit handlers receive this button.
            findViewById<Button>(R.id.btnCountryCode).text = String.format("+%s", code)
        }
    }

    override fun handleIntentArguments(arguments: Intent) {
        // A missing extra gives false, which selects the password reset layout.
        isRegister = arguments.getBooleanExtra(EXTRA_IS_REGISTER, false)
        // A missing extra gives -1, so loginType is never null after this call.
        loginType = arguments.getIntExtra(EXTRA_LOGIN_TYPE, -1)

        isEmailLogin =arguments.getBooleanExtra("is_email_login",false)
        if(loginType != null && loginType == -1) loginToken = null
        // The token is read whatever loginType is, and stays null when the extra is missing.
        loginToken = arguments.getStringExtra(EXTRA_LOGIN_TOKEN)
    }

    override fun initView() {
        val imgLoginBg = findViewById<ImageView>(R.id.imgLoginBg)
        // Loads the background image from the app's assets folder through a file URI.
        AppImageLoader.load(imgLoginBg, "file:///android_asset/login_bg.jpg")

        // layoutSuperCode reuses the password block layout, so its title and field are relabelled
        // here for a verification code.
        findViewById<View>(R.id.layoutSuperCode).findViewById<TextView>(R.id.tvCurrentInputTitle)
            .setText(R.string.code_check)
        findViewById<View>(R.id.layoutSuperCode).findViewById<AppCompatEditText>(R.id.etPwd)
            .setHint(R.string.please_input_code)

        EditTextExt.applyCodeInput(findViewById<View>(R.id.layoutSuperCode).findViewById(R.id.etPwd))

        // A code field has no visibility toggle, but it does need the send-code button, which
        // bindSendCodeClick is attached to.
        findViewById<View>(R.id.layoutSuperCode).findViewById<ImageButton>(R.id.imgEyeSwitch).visibility = View.GONE
        findViewById<View>(R.id.layoutSuperCode).findViewById<Button>(R.id.btnRetrievePhoneCode).visibility = View.VISIBLE
        if(isRegister == true) {
            // A token passed in by the caller swaps the welcome text for a fixed phone-binding
            // prompt.
            if(loginToken != null) {
                findViewById<TextView>(R.id.tvWelcomeThere).text = "请绑定您的手机号"
            }
            findViewById<ImageButton>(R.id.btnMoreLogonUser).visibility = View.GONE
            findViewById<View>(R.id.layoutSuperPwd).findViewById<TextView>(R.id.tvCurrentInputTitle).setText(R.string.set_login_password)
        } else {
            findViewById<TextView>(R.id.tvWelcomeThere).setText(R.string.forget_password_title)
            // Only reset mode shows the second password block, so only reset mode asks for the
            // password twice.
            findViewById<View>(R.id.layoutSuperAgainPwd).visibility = View.VISIBLE
            findViewById<View>(R.id.layoutSuperPwd).findViewById<TextView>(R.id.tvCurrentInputTitle).setText(R.string.please_input_new_password)
            findViewById<View>(R.id.layoutSuperPwd).findViewById<AppCompatEditText>(R.id.etPwd).setHint(R.string.please_input_password)
            findViewById<View>(R.id.layoutSuperAgainPwd).findViewById<TextView>(R.id.tvCurrentInputTitle).setText(R.string.please_check_input_password)
            findViewById<View>(R.id.layoutSuperAgainPwd).findViewById<AppCompatEditText>(R.id.etPwd).setHint(R.string.please_input_password_again)
            findViewById<LinearLayout>(R.id.layoutAgreeProtocol).setVisibility(View.GONE)
            findViewById<Button>(R.id.btnConfirm).setText(R.string.confirm)
        }
        // Runs after the mode branch, so in either mode the email labels override the code title
        // set above.
        if(isEmailLogin){
            findViewById<TextView>(R.id.tvPhoneTitle).text="邮箱账号"
            findViewById<Button>(R.id.btnCountryCode).visibility=View.GONE
            findViewById<View>(R.id.lineV).visibility=View.GONE
            findViewById<AppCompatEditText>(R.id.etPhone).setPadding(0,0,0,0)
            EditTextExt.applyEmailInput(findViewById<AppCompatEditText>(R.id.etPhone))
            // Assigning a new array replaces any filters the field already had, so only the
            // 30-character cap remains.
            findViewById<AppCompatEditText>(R.id.etPhone).filters=arrayOf<InputFilter>(MaxLengthFilter(30))
            findViewById<AppCompatEditText>(R.id.etPhone).hint="请输入邮箱账号"
            findViewById<View>(R.id.layoutSuperCode).findViewById<TextView>(R.id.tvCurrentInputTitle).text="邮箱验证"

            findViewById<View>(R.id.layoutSuperCode).findViewById<AppCompatEditText>(R.id.etPwd).setHint(R.string.please_input_code)

        }

    }

    override fun bindListeners() {
        findViewById<Button>(R.id.btnAppServer).setOnClickListener {
            BrowserActivity.start(this, "https://app.example/invitation/protocol/protocol.html")
        }
        findViewById<FrameLayout>(R.id.btnRegisterBack).setOnClickListener { finish() }
        // Both password blocks get a toggle, even in register mode, where the second block is not
        // made visible.
        UIRelationChangeHandler.bindEyeToggle(findViewById<View>(R.id.layoutSuperPwd).findViewById<ImageButton>(R.id.imgEyeSwitch), findViewById<View>(R.id.layoutSuperPwd).findViewById(R.id.etPwd))
        UIRelationChangeHandler.bindEyeToggle(findViewById<View>(R.id.layoutSuperAgainPwd).findViewById<ImageButton>(R.id.imgEyeSwitch), findViewById<View>(R.id.layoutSuperAgainPwd).findViewById(R.id.etPwd))

        // Request code 1 must match the check in handleActivityResult.
        findViewById<Button>(R.id.btnCountryCode).setOnClickListener {
            startActivityForResult(Intent(this, CountryPageActivity::class.java), 1)
        }

        // Register mode ties the confirm button to three fields: code, phone and password.
        if(isRegister == true) {
            UIRelationChangeHandler.bindTextWatchers(findViewById<Button>(R.id.btnConfirm), arrayOf<EditText>(
                findViewById<View>(R.id.layoutSuperCode).findViewById<AppCompatEditText>(R.id.etPwd),
                findViewById<AppCompatEditText>(R.id.etPhone),
                findViewById<View>(R.id.layoutSuperPwd).findViewById(R.id.etPwd)

            ))
            // Receives loginType and loginToken as they were stored from the intent, along with
            // the email flag.
            UILoginRegisterHandler.bindAgreeRegisterClick(this, loginType, loginToken,
                findViewById<Button>(R.id.btnConfirm),
                findViewById<AppCompatEditText>(R.id.etPhone),
                findViewById<Button>(R.id.btnCountryCode),
                findViewById<View>(R.id.layoutSuperCode).findViewById<AppCompatEditText>(R.id.etPwd),
                findViewById<View>(R.id.layoutSuperPwd).findViewById(R.id.etPwd),
                    isEmailLogin


            )
        }
        else {
            // initView hides this button only in register mode, so reset mode hides it here.
            findViewById<ImageButton>(R.id.btnMoreLogonUser).visibility = View.GONE
            // Reset mode also watches the repeated password field, for four fields in total.
            UIRelationChangeHandler.bindTextWatchers(findViewById<Button>(R.id.btnConfirm), arrayOf<EditText>(
                findViewById<AppCompatEditText>(R.id.etPhone),
                findViewById<View>(R.id.layoutSuperCode).findViewById(R.id.etPwd),
                findViewById<View>(R.id.layoutSuperPwd).findViewById(R.id.etPwd),
                findViewById<View>(R.id.layoutSuperAgainPwd).findViewById(R.id.etPwd)
            ))
            // The reset handler gets the repeated password field but no login type or token.
            UILoginRegisterHandler.bindResetPasswordClick(findViewById<Button>(R.id.btnConfirm),
                findViewById<AppCompatEditText>(R.id.etPhone),
                findViewById<Button>(R.id.btnCountryCode),
                findViewById<View>(R.id.layoutSuperCode).findViewById(R.id.etPwd),
                findViewById<View>(R.id.layoutSuperPwd).findViewById(R.id.etPwd),
                findViewById<View>(R.id.layoutSuperAgainPwd).findViewById(R.id.etPwd)
            )
        }
        // When registering, an already existing account offers to clear the inputs or to log in with it
        UIRelationChangeHandler.bindSendCodeClick(findViewById<View>(R.id.layoutSuperCode).findViewById<Button>(R.id.btnRetrievePhoneCode),
            findViewById<Button>(R.id.btnCountryCode),
            findViewById<AppCompatEditText>(R.id.etPhone),
            isEmail = isEmailLogin,
            callbackRegisterAgain = if(isRegister == false) null else ({
            // The dialog callback is null only when isRegister is exactly false; if isRegister
            // were null, the comparison would fail and the callback would still be set.
            errorMsg: String -> UIDialogHandler.showConfirmDialog(
            title = null,
            msg = errorMsg,
            positiveTitle = "输入其他账号",
            negativeTitle = "用该账号登录",
            positiveListener = {
                dialog, which -> arrayOf<AppCompatEditText>(
                    findViewById(R.id.etPhone),
                    findViewById<View>(R.id.layoutSuperCode).findViewById(R.id.etPwd),
                    findViewById<View>(R.id.layoutSuperPwd).findViewById(R.id.etPwd)
                ).forEach { it.setText("") }
            },
            negativeListener = {
                dialog, which ->
                BroadcastTool.sendBroadcast(this, Intent("filter.LOGIN_PHONE_FILL").apply {
                    // The phone text is trimmed, so " 12345 " is sent as "12345". The broadcast
                    // goes out before finish() closes the screen.
                    putExtra("phone_number", findViewById<EditText>(R.id.etPhone).text.toString().trim())
                })
                finish()
            }
        )
        })
        )
        // Slides the content block up by 128dp while the keyboard is open and back to its rest
        // position when it closes.
        KeyboardTool.addKeyboardListener(this, object : KeyboardTool.KeyboardStateListener {
            override fun onKeyboardStateChanged(isOpen: Boolean) {
                // animate() returns the animator for this view, which handles each keyboard
                // change.
                val anim = findViewById<ConstraintLayout>(R.id.contentShowView).animate()
                // The pixel value is negated because a negative translationY moves the view
                // upward. An open keyboard gives -128dp in pixels, and a closed one gives 0f.
                anim.translationY(if(isOpen) -UISizeTool.dpToPx(this@RegisterActivity, 128f).toFloat() else 0f)
                    .setDuration(500)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                // start() begins the animation immediately instead of waiting for the next frame.
                anim.start()
            }
        })
    }
}
