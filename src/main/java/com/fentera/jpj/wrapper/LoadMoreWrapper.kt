/*
 * Connects a BaseQuickAdapter list and an optional SwipeRefreshLayout to a page loader supplied by
 * the caller. A refresh resets pageIndex to 1 and turns off load-more, and a load-more raises
 * pageIndex and turns off pull-to-refresh, so the two cannot overlap. Each request passes the
 * loader the page number and a callback from createRequestCallback. On success that callback hands
 * the result to resultCallback and then onDataLoaded. On failure it rolls the page back, and on
 * completion it turns both controls back on. create sets the loader and starts the first refresh.
 */
package com.fentera.jpj.wrapper

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R
import com.fentera.jpj.repository.entity.PageModel
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import retrofit2.Callback

class LoadMoreWrapper<T> constructor(recycler: RecyclerView,
                                     private val adapter: BaseQuickAdapter<T, BaseViewHolder>,
                                     private val refreshLayout: SwipeRefreshLayout? = null) : BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set by setLoader; while it is null, refresh and load-more only change the UI state and send
     * no request.
     */
    private var loadCallback: ((Int, Callback<ResultBean<PageModel<T>>>) -> Unit)? = null

    private var refreshCallback: (() -> Unit)? = null

    private var resultCallback: ((ResultBean<PageModel<T>>) -> Unit)? = null

    /**
     * The page number starts at 1. After a refresh and two load-mores it is 3, and if page 3 fails
     * it drops back to 2, so the next scroll asks for 3 again.
     */
    var pageIndex = 1
        private set

    init {
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener(this, recycler)
        refreshLayout?.setColorSchemeColors(ContextCompat.getColor(recycler.context, R.color.colorAccent))
        refreshLayout?.setOnRefreshListener(this)
    }

    fun setLoader(callback: (Int, Callback<ResultBean<PageModel<T>>>) -> Unit) {
        this.loadCallback = callback
    }

    fun setRefreshCallback(callback: () -> Unit) {
        refreshCallback = callback
    }

    fun setResultCallback(callback: (ResultBean<PageModel<T>>) -> Unit) {
        resultCallback = callback
    }

    fun startRefresh() {
        // Setting isRefreshing in code does not fire the listener, so onRefresh is called directly
        // to start the request.
        refreshLayout?.isRefreshing = true
        onRefresh()
    }

    override fun onLoadMoreRequested() {
        // The page is raised before the request so the loader gets the next page, and failure()
        // undoes this.
        pageIndex++
        refreshLayout?.isEnabled = false
        loadCallback?.invoke(pageIndex, createRequestCallback())
    }

    override fun onRefresh() {
        refreshCallback?.invoke()
        pageIndex = 1
        // This stops a scroll from asking for page 2 before page 1 has come back.
        adapter.setEnableLoadMore(false)
        loadCallback?.invoke(pageIndex, createRequestCallback())
    }

    // Feeds loaded pages into the adapter and restores the refresh/load-more state when the request ends
    private fun createRequestCallback(): Callback<ResultBean<PageModel<T>>> {
        return CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<PageModel<T>>>() {

            override fun failure(code: Int, msg: String?) {
                super.failure(code, msg)
                // The guard keeps the page at 1 or above, so a failed refresh stays on page 1.
                if (pageIndex > 1) pageIndex--
                showLoadMoreFailed()
            }

            override fun complete() {
                super.complete()
                resetRefreshState()
            }

            override fun success(result: ResultBean<PageModel<T>>?) {
                super.success(result)
                result?.run {
                    // resultCallback sees the raw result before the adapter is updated.
                    resultCallback?.invoke(this)
                    onDataLoaded(this)
                }
            }
        })
    }

    fun showLoadMoreFailed() {
        adapter.loadMoreFail()
    }

    fun onDataLoaded(result: ResultBean<PageModel<T>>) {
        val model = result.data
        // A missing or empty list leaves the current items in place, even on page 1.
        model?.list?.takeIf { it.isNotEmpty() }?.run {
            if (pageIndex == 1) {
                adapter.setNewData(this)
            } else {
                adapter.data.addAll(this)
                adapter.notifyDataSetChanged()
            }
        }
        // A null hasMore is treated the same as false, which marks the end.
        if (model?.hasMore == true) {
            adapter.loadMoreComplete()
        } else {
            adapter.loadMoreEnd()
        }
    }

    /**
     * Runs from complete after both success and error.
     */
    fun resetRefreshState() {
        // This turns back on both controls that onRefresh and onLoadMoreRequested turned off.
        adapter.setEnableLoadMore(true)
        refreshLayout?.isEnabled = true
        refreshLayout?.isRefreshing = false
    }

    companion object {

        fun <T> create(recycler: RecyclerView,
                       adapter: BaseQuickAdapter<T, BaseViewHolder>,
                       refresh: SwipeRefreshLayout? = null,
                       callback: (Int, Callback<ResultBean<PageModel<T>>>) -> Unit): LoadMoreWrapper<T> = LoadMoreWrapper(recycler, adapter, refresh).apply {
            setLoader(callback)
            startRefresh()
        }

    }
}
