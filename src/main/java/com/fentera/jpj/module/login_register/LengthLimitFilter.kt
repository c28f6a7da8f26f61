package com.fentera.jpj.module.login_register

import android.text.InputFilter

/**
 * 描    述：输入长度限制过滤器
 */
class LengthLimitFilter(max: Int) : InputFilter.LengthFilter(max) {

}
