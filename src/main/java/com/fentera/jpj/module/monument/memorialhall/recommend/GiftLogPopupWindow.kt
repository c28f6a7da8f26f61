/*
 * Builds the offering-record popup on BasePopupWindow, reusing CommentPopupAdapter for its rows.
 * initView finds the list and refresh layout and binds the adapter with a LinearLayoutManager.
 * addViewListener wires only the close button. Loading and refreshing run outside through the
 * accessors, and closing goes through the single OnDismissListener.
 */
package com.fentera.jpj.module.monument.memorialhall.recommend

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R
import com.fentera.jpj.base.BasePopupWindow

/**
 * 纪念馆的敬献记录：分页的礼物记录列表, one CommentInfo line per offering. The caller pages the
 * list into adapter(); the close button calls the dismiss listener.
 */
class GiftLogPopupWindow(activity: Activity, guid: String, familyMuseum: Boolean) :
    BasePopupWindow(activity) {

    /**
     * Optional: while no listener is set, the close button does nothing.
     */
    interface OnDismissListener {
        fun onDismiss()
    }

    private var dismissListener: OnDismissListener? = null

    // Assigned in initView, which BasePopupWindow runs before this class's initializers.
    private lateinit var recycler: RecyclerView
    private lateinit var refresh: SwipeRefreshLayout
    private lateinit var logAdapter: CommentPopupAdapter

    override fun getLayoutId(): Int = R.layout.popup_gift_log

    override fun getRecyclerViewId(): Int = R.id.llGiftLogPanel

    override fun initView(contentView: View?) {
        recycler = findView(R.id.giftLogRecycler)
        refresh = findView(R.id.giftLogRefresh)
        logAdapter = CommentPopupAdapter()
        recycler.layoutManager = LinearLayoutManager(activity)
        // bindToRecyclerView attaches the adapter to recycler, so the layout manager set above and
        // this binding together make the list ready.
        logAdapter.bindToRecyclerView(recycler)
    }

    override fun addViewListener() {
        findView<View>(R.id.imgGiftLogClose).setOnClickListener { dismissListener?.onDismiss() }
    }

    fun recyclerView(): RecyclerView? = recycler

    fun adapter(): BaseQuickAdapter<CommentInfo, BaseViewHolder>? = logAdapter

    fun refreshLayout(): SwipeRefreshLayout? = refresh

    fun setDismissListener(listener: OnDismissListener) {
        dismissListener = listener
    }
}
