/*
 * Switches an EditText between email, digits-only and masked password input, and toggles masking
 * by swapping its transformation method.
 */
package com.fentera.jpj.helper

import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText

/**
 * 输入框的输入方式：邮箱、数字（手机号、验证码）、密码，以及密码的显示/隐藏.
 */
object EditTextExt {

    fun applyEmailInput(et: EditText) {
        et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }

    /** 手机号、验证码：只能输入数字 */
    fun applyCodeInput(et: EditText) {
        et.inputType = InputType.TYPE_CLASS_NUMBER
    }

    /** 密码：输入时不显示 */
    fun applyPasswordInput(et: EditText) {
        et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        et.transformationMethod = PasswordTransformationMethod.getInstance()
    }

    /**
     * Visibility is read from the transformation method alone, not from the input type.
     */
    fun isPasswordVisible(et: EditText): Boolean = et.transformationMethod !is PasswordTransformationMethod

    fun showPassword(et: EditText) {
        et.transformationMethod = HideReturnsTransformationMethod.getInstance()
        // The cursor is put back at the end of the text after the method swap.
        et.setSelection(et.text.length)
    }

    fun hidePassword(et: EditText) {
        et.transformationMethod = PasswordTransformationMethod.getInstance()
        et.setSelection(et.text.length)
    }
}
