/*
 * Inflates the contribution header; view returns the same root as itemView, and the count text
 * view is looked up once at construction.
 */
package com.fentera.jpj.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.fentera.jpj.R
import com.fentera.jpj.view_holder.BaseViewHolder

/**
 * 贡献值列表的头部：显示贡献值总额.
 */
class StatisticsHeaderHolder(activity: Activity) : BaseViewHolder(R.layout.header_performance_statistics, activity) {

    val view: View
        get() = itemView

    val tvPerformanceStatisticsCount: TextView = itemView.findViewById(R.id.tvPerformanceStatisticsCount)
}
