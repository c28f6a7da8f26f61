/*
 * Runs the daily check-in flow and the wallet figures for the mine screen. bindCheckInButton shows
 * the current state, and a click fetches check-in details and opens a CheckInDialog over
 * homeRootContainer. The dialog's callback calls requestCheckInAction, which on success, or on
 * failure code 2001, records today and updates the button. The record is a per-user string under
 * the user's guid plus "integral_date", and isCheckedInToday compares it with today's formatted
 * date. fetchIntegral refreshes the integral, and optionally the commission and check-in flag,
 * from the wallet request.
 */
package com.fentera.jpj.module.home.mine

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.repository.entity.CheckInBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.entity.WalletBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.MoneyTool
import com.fentera.jpj.tool.PrefHelper
import com.fentera.jpj.callback.DataCallback
import java.text.SimpleDateFormat
import java.util.Locale

object MineHandler {
    /**
     * yyyyMMdd yields one fixed string per day, so a value stored on an earlier day no longer
     * matches today.
     */
    private val DATE_FORMAT = SimpleDateFormat("yyyyMMdd", Locale.CHINESE)

    /**
     * 点击签到
     */
    private fun queryCheckInStatus(btn: ImageView, integralText: TextView) {
        // 取签到明细
        val callback = CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<CheckInBean>>(isShowErrMsg = true) {
            override fun success(result: ResultBean<CheckInBean>?) {
                super.success(result)
                // If the response has no data, an empty CheckInBean is used so the dialog still
                // opens.
                val bean = result?.data ?: CheckInBean()
                showCheckInDialog(bean, btn, integralText)
            }
        })
        Net.instance.getCheckInInfo(callback)
    }

    /**
     * 请求签到操作
     */
    private fun requestCheckInAction(btn: ImageView, integralText: TextView, checkDialog: CheckInDialog?) {
        val callback = CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>(isShowErrMsg = true) {
            override fun failure(code: Int, msg: String?) {
                super.failure(code, msg)
                // For this code the local state is treated as checked in. The integral is not
                // refetched, unlike on success.
                if (code == 2001) {
                    // 已签过到
                    markCheckedInToday()
                    updateCheckInView(btn, true)
                    checkDialog?.showCheckedState()
                }
            }

            override fun success(result: ResultBean<Any>?) {
                super.success(result)
                markCheckedInToday()
                updateCheckInView(btn, true)
                // Refetching the wallet shows the integral earned by this check-in.
                fetchIntegral(integralText)
                checkDialog?.refreshState(true)
            }
        }, true)
        Net.instance.checkIn(callback)
    }

    /**
     * 显示签到明细窗口
     */
    fun showCheckInDialog(bean: CheckInBean, btn: ImageView, integralText: TextView) {
        // the dialog's own callback needs the dialog, so it is assigned after creation
        var checkDialog: CheckInDialog? = null
        // With no current activity, nothing is shown and the click has no visible effect.
        val activity = App.instance.currentActivity
        activity?.let {
            checkDialog = CheckInDialog(activity, bean, object : DataCallback<Any> { // 执行签到
                override fun onResult(t: Any?) {
                    requestCheckInAction(btn, integralText, checkDialog)
                }
            })
            val layout = activity.findViewById<RelativeLayout>(R.id.homeRootContainer)
            // The -1, -1 layout params are MATCH_PARENT, so the overlay covers the whole
            // container.
            layout.addView(checkDialog!!.rootView(), FrameLayout.LayoutParams(-1, -1))

            // Tapping the overlay's root removes it from the container.
            checkDialog!!.rootView().setOnClickListener {
                val layout = activity.findViewById<RelativeLayout>(R.id.homeRootContainer)
                layout.removeView(checkDialog!!.rootView())
            }
        }
    }

    /**
     * 重新从Net取积分
     */
    fun fetchIntegral(integralText: TextView, tvCommission: TextView? = null, btnCheckIn: ImageView? = null) {
        val integralCallback = CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<WalletBean>>() {
            override fun success(result: ResultBean<WalletBean>?) {
                super.success(result)
                // A missing integral is shown as 0.
                val value = result?.data?.integral ?: 0L
                integralText.text = value.toString()

                if (tvCommission != null) {
                    val centCommission = MoneyTool.centsToYuan(result?.data?.commission)
                    // A null converted commission is shown as 0.
                    tvCommission.text = (centCommission ?: 0).toString()
                }

                // Only a checkedIn value of 1 counts. Any other value, or none at all, leaves the
                // stored date untouched, so this method never clears an earlier mark.
                val checkedIn = result?.data?.checkedIn == 1
                if (btnCheckIn != null) {
                    updateCheckInView(btnCheckIn, checkedIn)
                }
                if (checkedIn) {
                    markCheckedInToday()
                }
            }
        })
        Net.instance.getWallet(integralCallback)
    }

    /**
     * 绑定签到按钮
     * 1. 点击后弹出签到按钮
     * 2. 状态码显示
     */
    fun bindCheckInButton(btn: ImageView, integralText: TextView) {
        // With the default isCheck of false, the initial state comes only from the stored date.
        updateCheckInView(btn)   //  状态码显示

        btn.setOnClickListener {
            // When App.shouldBlockAction returns true, the click is ignored.
            if (App.shouldBlockAction()) {
                return@setOnClickListener
            }

            // 取签到明细
            queryCheckInStatus(btn, integralText)
        }
    }

    fun isCheckedInToday(): Boolean {
        App.instance.currentUser()?.let {
            // When no user is signed in, the method returns false. Otherwise it is true only if
            // the stored value begins with today's formatted date.
            return PrefHelper.getString(it.guid + "integral_date").startsWith(DATE_FORMAT.format(System.currentTimeMillis()))
        }
        return false
    }

    fun markCheckedInToday() {
        App.instance.currentUser()?.let {
            PrefHelper.putString(it.guid + "integral_date", DATE_FORMAT.format(System.currentTimeMillis()))
        }
    }

    /**
     * 签到状态处理
     */
    fun updateCheckInView(btn: ImageView, isCheck: Boolean = false) {
        // isCheck can only turn the state on, never force it off.
        val checkedIn = isCheckedInToday() || isCheck
        (btn.context as MainActivity).setMineTipVisible(!checkedIn)
        // tipCheckIn must be a child of the button's parent view.
        val tip = (btn.parent as View).findViewById<View>(R.id.tipCheckIn)
        tip.visibility = if (checkedIn) View.GONE else View.VISIBLE
        btn.setImageResource(if (checkedIn) R.mipmap.ic_check_in_finish else R.mipmap.ic_check_in_start)
    }
}
