/*
 * Wires form widgets to their UI reactions: a submit button whose look follows whether every field
 * has text, an eye button that toggles password display, and a send-code label that checks its
 * input, runs a 60 second countdown and asks the server for a verification code. Each bind
 * function only attaches a listener, and all later work happens inside the listener objects on
 * user events. In the send-code path, the checks run first, then the countdown starts, then the
 * request goes out. Any failure reported to the request callback stops the countdown early so the
 * label can be tapped again.
 */
package com.fentera.jpj.ui_handler

import android.graphics.Color
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.helper.EditTextExt
import com.fentera.jpj.util.TextUtil
import java.lang.ref.WeakReference

object UIRelationChangeHandler {

    /**
     * Attaches a separate watcher instance to each field, but every instance holds the whole
     * array, so a change in any field re-checks all of them together; whiteGrey only picks the
     * look of the not-ready state.
     */
    fun bindTextWatchers(
        button: Button,
        editTextArr: Array<EditText>,
        whiteGrey: Boolean = false
    ) {
        for (editText in editTextArr) {
            editText.addTextChangedListener(TextChangeWatcher(editTextArr, button, whiteGrey))
        }
    }

    class TextChangeWatcher(
        private val editTexts: Array<EditText>,
        private val button: Button,
        private val whiteGrey: Boolean
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Whitespace-only text counts as empty. For example, with two fields holding "abc" and
            // "  ", one entry survives the filter, 1 differs from 2, and the button takes the
            // not-ready look.
            val filledTexts = editTexts
                .map { it.text.toString() }
                .filter { !TextUtils.isEmpty(it.trim()) }

            // Only the background and text colour change here; the button's enabled state is left
            // as it is.
            if (filledTexts.size == editTexts.size) {
                // 按钮高亮显示
                button.setBackgroundResource(R.drawable.bg_login_btn_theme_half)
                button.setTextColor(ContextCompat.getColor(button.context, R.color.white))
            } else {
                button.setBackgroundResource(if (whiteGrey) R.drawable.n_bg_grey_btn else R.drawable.bg_login_btn_white_half)
                button.setTextColor(
                    ContextCompat.getColor(
                        button.context,
                        if (whiteGrey) R.color.white else R.color.btn_text_grey
                    )
                )

            }
        }
    }

    fun bindEyeToggle(imgEyeSwitch: ImageButton, et: EditText) {
        imgEyeSwitch.setOnClickListener(EyeToggleClickListener(et, imgEyeSwitch))
    }


    /**
     * Switches one field between hidden and shown password display through EditTextExt, updating
     * the icon on each click.
     */
    class EyeToggleClickListener(private val editText: EditText, private val imageButton: ImageButton) :
        View.OnClickListener {
        override fun onClick(v: View) {
            val isShown = EditTextExt.isPasswordVisible(editText)
            // The icon is picked from isShown as read before the toggle below runs.
            imageButton.setImageResource(if (isShown) R.mipmap.ic_eye_open else R.mipmap.ic_eye_close)
            if (isShown) {
                // When leaving the shown state, a field whose trimmed text is exactly this fixed
                // literal is emptied before it is hidden.
                if (editText.text.toString().trim() == "----####@@@@") {
                    editText.setText("")
                }
                EditTextExt.hidePassword(editText)
            } else {
                EditTextExt.showPassword(editText)
            }
        }
    }


    /**
     * Every parameter besides textView has a default. A non-null areaCode means codeTv is never
     * read, and phoneNumText is used only when phoneTv is null.
     */
    fun bindSendCodeClick(
        textView: TextView,
        codeTv: TextView? = null,
        phoneTv: TextView? = null,
        downGrey: Boolean = false,
        areaCode: Int? = null,
        phoneNumText: String? = null,
        isEmail: Boolean = false,
        isBind: Boolean = false,
        callbackRegisterAgain: ((String) -> Unit)? = null
    ) {
        textView.setOnClickListener(
            SendCodeClickListener(
                areaCode,
                codeTv,
                phoneTv,
                isEmail,
                phoneNumText,
                isBind,
                textView,
                downGrey,
                callbackRegisterAgain
            )
        )
    }


    class SendCodeClickListener(
        private val areaCode: Int?,
        private val codeTv: TextView?,
        private val phoneTv: TextView?,
        private val isEmail: Boolean,
        private val phoneNumText: String?,
        private val isBind: Boolean,
        private val textView: TextView,
        private val downGrey: Boolean,
        private val callback: ((String) -> Unit)? = null
    ) :
        View.OnClickListener {
        override fun onClick(v: View) {
            // The explicit areaCode wins; otherwise codeTv's trimmed text is parsed. A blank
            // codeTv aborts with a toast, while a null codeTv leaves the value null.
            var mAreaCode = areaCode
            if (mAreaCode == null) {
                val trim = codeTv?.text?.trim()
                if (trim != null && trim.isEmpty()) {
                    ToastUtils.show("请选择区号")
                    return
                }
                trim?.removePrefix("+")
                mAreaCode = trim?.toString()?.toInt()
            }
            // Falls back to 86 when neither areaCode nor codeTv supplied a value.
            mAreaCode = mAreaCode ?: 86


            val phoneNumTemp = phoneTv?.text?.trim()
            // With no phoneTv the preset phoneNumText is used as is. Otherwise the view's text
            // must be non-blank, and in email mode a null result from TextUtil.checkEmail also
            // aborts the click.
            val phoneNum = if (phoneNumTemp == null) {
                phoneNumText
            } else {
                if (phoneNumTemp.isEmpty()) {
                    ToastUtils.show(if (isEmail) "请输入邮箱账号" else "请输入手机号")
                    return
                }
                if (isEmail) {
                    TextUtil.checkEmail(phoneTv) ?: return
                }
                phoneNumTemp.toString()
            }

            // In bind mode the entered value is compared with the current user's stored email or
            // mobile, and an unchanged value stops before any countdown or request.
            if (isBind) {
                val user = App.instance.currentUser()
                val serverPhoneNum = if (isEmail) user?.email else user?.mobile
                if (phoneNum.equals(serverPhoneNum)) {
                    ToastUtils.show("已绑定当前账号")
                    return
                }
            }


            // start count down
            textView.isEnabled = false
            if (downGrey) {
                textView.setTextColor(Color.GRAY)
            }
            textView.setBackgroundResource(R.drawable.bg_green_border_radius_4)
            // The timer holds the label only through a weak reference, so it does not keep the
            // view alive for the full minute; each access goes through get() and does nothing once
            // the view is gone.
            val viewRef = WeakReference(textView)
            // Counts 60000 ms in 1000 ms steps. onFinish restores the label text, enabled state
            // and background, and the failure callbacks below also call it by hand.
            val countDownTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
                override fun onFinish() {
                    if (downGrey) {
                        viewRef.get()?.setTextColor(Color.WHITE)
                    }
                    viewRef.get()?.text = "重新发送"
                    viewRef.get()?.isEnabled = true
                    viewRef.get()?.setBackgroundResource(R.drawable.bg_green_radius_4)
                }

                override fun onTick(millisUntilFinished: Long) {
                    viewRef.get()?.let {
                        // Integer division gives whole seconds left; for example, 59400 ms shows
                        // 59.
                        it.text = String.format("重新发送(%s)", millisUntilFinished / 1000)
                    }
                }
            }.apply {
                start()
            }

            // request server
            if (isEmail) {
                Net.instance.sendEmailCode(
                    phoneNum!!,
                    CallbackHandler.createCallback(
                        object : DataCallbackImp<ResultBean<Any>>() {
                            override fun failure(code: Int, msg: String?) {
                                super.failure(code, msg)
                                // Only failure code 2000 forwards a message to the caller's
                                // callback; other failures just reset the label.
                                if (code == 2000) {
                                    callback?.invoke("该邮箱已注册为家谱纪账号\n您可以直接登录或者用其他账号登录")
                                }
                                // cancel stops further ticks so none can overwrite the restored
                                // text, and onFinish is then called directly because a cancelled
                                // CountDownTimer does not call it itself.
                                countDownTimer.cancel()
                                countDownTimer.onFinish()
                            }
                        },
                        true
                    )
                )
            } else {
                // Whether a callback was passed selects the request. With one, registerSmsCode is
                // used and its failure code 2000 is reported; without one, sendSmsCode runs with
                // the plain SendCodeCallback.
                if (callback != null) {
                    Net.instance.registerSmsCode(
                        mAreaCode,
                        phoneNum,
                        CallbackHandler.createCallback(
                            object : DataCallbackImp<ResultBean<Any>>() {
                                override fun failure(code: Int, msg: String?) {
                                    super.failure(code, msg)
                                    if (code == 2000) {
                                        callback?.invoke("该手机号已注册为家谱纪账号\n您可以直接登录或者用其他账号登录")
                                    }
                                    countDownTimer.cancel()
                                    countDownTimer.onFinish()
                                }
                            },
                            true
                        )
                    )
                } else {
                    Net.instance.sendSmsCode(
                        mAreaCode,
                        phoneNum,
                        CallbackHandler.createCallback(SendCodeCallback(countDownTimer), true)
                    )
                }
            }

        }

        /**
         * Failure handler for the plain SMS request: after the base handling it ends the countdown
         * at once, so the label is enabled again for another attempt.
         */
        class SendCodeCallback(private val countDownTimer: CountDownTimer) :
            DataCallbackImp<ResultBean<Any>>() {
            override fun failure(code: Int, msg: String?) {
                super.failure(code, msg)
                countDownTimer.cancel()
                countDownTimer.onFinish()
            }
        }

    }
}
