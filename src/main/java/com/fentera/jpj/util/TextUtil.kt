/*
 * Reads trimmed text from TextView inputs and validates it, showing a toast and returning null
 * when input is blank or malformed. Every check goes through getText, so input made only of
 * whitespace counts as empty. The extension functions repeat this pattern for phone, password,
 * code, area code and names, while validEmail and checkPassword delegate to checkEmail and
 * validPassword.
 */
package com.fentera.jpj.util

import android.widget.EditText
import android.widget.TextView
import com.hjq.toast.ToastUtils

/**
 * 读取输入框的文字并校验：文字去掉首尾空白；必填项为空或格式不对时提示并返回 null。
 */
object TextUtil {
    /**
     * Requires word characters, dots, plus or minus signs before the at sign, then a domain with
     * at least one dot-separated part, so a domain without a dot fails.
     */
    private val EMAIL = Regex("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")

    /**
     * 可选项：去掉首尾空白后的文字，空白时为 null.
     */
    fun getText(tv: TextView): String? = tv.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * 必填项：为空时提示输入框的提示文字（没有提示文字时提示“请输入内容”）.
     */
    fun getRequiredText(tv: TextView): String? {
        return getText(tv) ?: run {
            // A hint made only of whitespace falls back to the generic message.
            ToastUtils.show(tv.hint?.toString()?.takeIf { it.isNotBlank() } ?: "请输入内容")
            null
        }
    }

    /**
     * 邮箱：为空或格式不对时提示.
     */
    fun checkEmail(tv: TextView?): String? {
        // A null view and blank text both produce the same empty-input message.
        val email = tv?.let { getText(it) }
        if (email == null) {
            ToastUtils.show("请输入邮箱账号")
            return null
        }
        if (!EMAIL.matches(email)) {
            ToastUtils.show("邮箱格式不正确")
            return null
        }
        return email
    }
}

/** 手机号：5 到 15 位数字 */
fun TextView.validPhone(): String? {
    val phone = TextUtil.getText(this)
    if (phone == null) {
        ToastUtils.show("请输入手机号")
        return null
    }
    if (!phone.matches(Regex("\\d{5,15}"))) {
        ToastUtils.show("手机号格式不正确")
        return null
    }
    return phone
}

fun TextView.validEmail(): String? = TextUtil.checkEmail(this)

/** 密码：6 到 20 位 */
fun TextView.validPassword(): String? {
    val password = TextUtil.getText(this)
    if (password == null) {
        ToastUtils.show("请输入密码")
        return null
    }
    // Length is counted after trimming, so five letters surrounded by spaces still fail the 6 to
    // 20 check.
    if (password.length !in 6..20) {
        ToastUtils.show("密码长度为6-20位")
        return null
    }
    return password
}

/** 短信或邮箱验证码：4 到 8 位数字 */
fun TextView.validCode(): String? {
    val code = TextUtil.getText(this)
    if (code == null) {
        ToastUtils.show("请输入验证码")
        return null
    }
    if (!code.matches(Regex("\\d{4,8}"))) {
        ToastUtils.show("验证码格式不正确")
        return null
    }
    return code
}

/** 区号按钮上的文字（如“+86”），返回不带“+”的数字 */
fun TextView.validAreaCode(): String? {
    // Only one leading plus sign is removed: "+86" gives "86", while blank text, letters or more
    // than four digits show the pick prompt.
    val areaCode = TextUtil.getText(this)?.removePrefix("+")
    if (areaCode == null || !areaCode.matches(Regex("\\d{1,4}"))) {
        ToastUtils.show("请选择区号")
        return null
    }
    return areaCode
}

/** 姓氏（必填） */
fun EditText.checkFirstName(): String? = TextUtil.getText(this) ?: run {
    ToastUtils.show("请输入姓氏")
    null
}

/** 名字（必填） */
fun EditText.checkLastName(): String? = TextUtil.getText(this) ?: run {
    ToastUtils.show("请输入名字")
    null
}

fun EditText.checkPassword(): String? = validPassword()

/** 可选项：空白时为 null */
fun TextView.inputText(): String? = TextUtil.getText(this)
