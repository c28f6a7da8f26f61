package com.fentera.jpj.tool

import android.os.Build
import android.webkit.WebSettings
import com.fentera.jpj.base.App

object NetTool {

    fun getUserAgent(): String {

        var userAgent: String?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(App.instance)
            } catch (e: Exception) {
                userAgent = System.getProperty("http.agent")
            }

        } else {
            userAgent = System.getProperty("http.agent")
        }
        val sb = StringBuffer()
        var i = 0
        val length = userAgent?.length ?: 0
        while (i < length) {
            val c = userAgent!![i]
            if (c.toInt() <= 0x1f || c.toInt() >= 0x7f) {
                sb.append(String.format("\\u%04x", c.toInt()))
            } else {
                sb.append(c)
            }
            i++
        }
        return sb.toString()
    }

}
