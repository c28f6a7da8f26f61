/*
 * Builds the memorial comment popup on BasePopupWindow. initView finds the list, the refresh
 * layout and the input box, and binds a CommentPopupAdapter with a LinearLayoutManager.
 * addViewListener wires the close and send buttons. The popup only gathers text and forwards taps
 * through one OnPopupListener. Whoever holds that listener loads pages, sends the text and
 * dismisses the popup, reaching the views through the accessor methods, and can call reset
 * afterwards to drop focus, hide the keyboard and go back to the first row.
 */
package com.fentera.jpj.module.monument.memorialhall.recommend

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R
import com.fentera.jpj.base.BasePopupWindow
import com.fentera.jpj.util.SoftKeyUtil
import com.hjq.toast.ToastUtils

/**
 * 纪念馆的悼念留言：分页的留言列表和输入框. The caller pages the list into adapter() and sends the
 * text of editText() when the listener's onSend runs; the close button calls onDismiss.
 */
class CommentPopupWindow(activity: Activity, guid: String, familyMuseum: Boolean) :
    BasePopupWindow(activity) {

    /**
     * Both callbacks are optional: until setListener is called, tapping close or send does nothing
     * beyond the blank-text toast.
     */
    interface OnPopupListener {
        fun onDismiss()
        fun onSend()
    }

    private var listener: OnPopupListener? = null

    // Assigned in initView, which BasePopupWindow runs before this class's initializers.
    private lateinit var recycler: RecyclerView
    private lateinit var refresh: SwipeRefreshLayout
    private lateinit var input: EditText
    private lateinit var commentAdapter: CommentPopupAdapter

    override fun getLayoutId(): Int = R.layout.popup_comment

    override fun getRecyclerViewId(): Int = R.id.llCommentPanel

    override fun initView(contentView: View?) {
        recycler = findView(R.id.commentRecycler)
        refresh = findView(R.id.commentRefresh)
        input = findView(R.id.etComment)
        commentAdapter = CommentPopupAdapter()
        recycler.layoutManager = LinearLayoutManager(activity)
        // bindToRecyclerView attaches the adapter to recycler itself, so no separate setAdapter
        // call is made.
        commentAdapter.bindToRecyclerView(recycler)
    }

    override fun addViewListener() {
        findView<View>(R.id.imgCommentClose).setOnClickListener { listener?.onDismiss() }
        findView<View>(R.id.btnCommentSend).setOnClickListener {
            // isBlank treats an empty box and one holding only spaces alike, so onSend fires only
            // for text with a visible character.
            if (input.text.isBlank()) {
                ToastUtils.show("请输入悼念内容")
                return@setOnClickListener
            }
            listener?.onSend()
        }
    }

    fun recyclerView(): RecyclerView? = recycler

    fun adapter(): BaseQuickAdapter<CommentInfo, BaseViewHolder>? = commentAdapter

    fun refreshLayout(): SwipeRefreshLayout? = refresh

    fun editText(): EditText? = input

    fun setListener(listener: OnPopupListener) {
        this.listener = listener
    }

    /**
     * 发送之后：收起键盘，列表回到顶部.
     */
    fun reset() {
        // Focus is cleared before the keyboard is hidden so the field does not stay active.
        // Scrolling to position 0 brings the first row into view, and with an empty list there is
        // nothing to move.
        input.clearFocus()
        SoftKeyUtil.hideKeyboardFromView(input)
        recycler.scrollToPosition(0)
    }
}
