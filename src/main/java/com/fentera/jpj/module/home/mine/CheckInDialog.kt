/*
 * Keeps the check-in state in two fields, seriesCount and checkedIn, and redraws everything
 * through render() whenever either changes. The button only reports the tap; the caller sends the
 * request and passes the answer back through refreshState or showCheckedState.
 */
package com.fentera.jpj.module.home.mine

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fentera.jpj.R
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.repository.entity.CheckInBean
import com.fentera.jpj.view_holder.BaseViewHolder

/**
 * 签到浮层（不是 Dialog）：rootView() 由调用方加到页面的根布局上，点空白处由调用方移除。
 * 显示连续签到天数和一周七天的签到进度，点“签到”按钮回调 onCheckIn，请求结果再由
 * refreshState / showCheckedState 反映出来。
 */
class CheckInDialog(
    activity: Activity,
    bean: CheckInBean?,
    private val onCheckIn: DataCallback<Any>
) : BaseViewHolder(R.layout.n_layout_check_in, activity) {

    private val tvSeries: TextView = itemView.findViewById(R.id.tvCheckInSeries)
    private val llDays: LinearLayout = itemView.findViewById(R.id.llCheckInDays)
    private val btnSign: Button = itemView.findViewById(R.id.btnCheckInSign)

    private var seriesCount = bean?.seriesCount ?: 0
    /**
     * Starts from the today state that MineHandler keeps, not from the bean.
     */
    private var checkedIn = MineHandler.isCheckedInToday()

    init {
        // The seven cells have zero width and weight 1, so they share the row equally; render()
        // colours them afterwards.
        for (day in 1..7) {
            llDays.addView(TextView(activity).apply {
                text = "第${day}天"
                textSize = 12f
                gravity = Gravity.CENTER
            }, LinearLayout.LayoutParams(0, context.resources.getDimensionPixelSize(R.dimen.check_in_day_height), 1f).apply {
                marginStart = 2
                marginEnd = 2
            })
        }
        // Passes null because the tap carries no data; the callback only starts the request.
        btnSign.setOnClickListener { onCheckIn.onResult(null) }
        render()
    }

    fun rootView(): View = itemView

    /** 今天已经签过（服务器答复 2001）：只改为已签到，天数不变 */
    fun showCheckedState() {
        checkedIn = true
        render()
    }

    /** 签到请求成功：天数加一并改为已签到 */
    fun refreshState(success: Boolean) {
        // The checkedIn guard stops a second success from counting the same day twice: 3 days plus
        // a success gives 4, and a repeated success leaves it at 4.
        if (success && !checkedIn) {
            seriesCount++
        }
        checkedIn = checkedIn || success
        render()
    }

    private fun render() {
        tvSeries.text = "已连续签到 $seriesCount 天"
        // The week shows the days of the current run: day 8 starts a new week.
        val daysDone = if (seriesCount <= 0) 0 else (seriesCount - 1) % 7 + 1
        for (i in 0 until llDays.childCount) {
            val cell = llDays.getChildAt(i) as TextView
            val done = i < daysDone
            cell.setBackgroundColor(ContextCompat.getColor(context, if (done) R.color.colorAccent else R.color.check_in_day_undone))
            cell.setTextColor(ContextCompat.getColor(context, if (done) R.color.white else R.color.textColorSecondary))
        }
        btnSign.isEnabled = !checkedIn
        btnSign.text = if (checkedIn) "今日已签到" else "签到"
    }
}
