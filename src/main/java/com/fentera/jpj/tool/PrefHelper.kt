package com.fentera.jpj.tool

import android.content.Context
import com.fentera.jpj.base.App

/**
 * 应用的键值存储（SharedPreferences）。
 */
class PrefHelper {
    companion object {
        private const val IMPROVE_INFO_PROMPTED = "improve_info_prompted"

        private val prefs
            get() = App.instance.getSharedPreferences("jpj", Context.MODE_PRIVATE)

        fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

        fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

        fun getInt(key: String): Int = prefs.getInt(key, 0)

        fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

        fun getString(key: String): String = prefs.getString(key, "") ?: ""

        fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

        /** 完善资料的提示是否已经显示过 */
        fun isImproveInfoPrompted(): Boolean = getBoolean(IMPROVE_INFO_PROMPTED)
    }
}
