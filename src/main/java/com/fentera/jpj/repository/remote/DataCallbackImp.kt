/*
 * Base RequestCallback that ties UI feedback to the request lifecycle. It may show a wait dialog
 * when constructed. complete() hides that dialog and stops the refresh spinner, and failure()
 * toasts unless silenced.
 */
package com.fentera.jpj.repository.remote

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.hjq.toast.ToastUtils
import com.fentera.jpj.base.App
import com.fentera.jpj.tool.WaitHelper
import java.lang.ref.WeakReference

/**
 *  数据请求返回信息的封装，请求完成后自动隐藏等待对话框
 */
abstract class DataCallbackImp<T> @JvmOverloads constructor(
    private val isShowErrMsg: Boolean = true
    , refreshLayout: SwipeRefreshLayout? = null
    , private val isShowWait: Boolean = false
    , private val canCancelWait: Boolean = true
) : RequestCallback<T?> {
    /**
     * Held weakly, so a pending request does not keep the layout alive.
     */
    private val refreshLayoutRef: WeakReference<SwipeRefreshLayout>? = refreshLayout?.let { WeakReference(it) }

    /**
     * The dialog opens at construction, so the callback must be created when the request is sent.
     */
    init {
        if (isShowWait) {
            App.instance.currentActivity?.apply {
                WaitHelper.showDialog(this, canCancel = canCancelWait)
            }
        }
    }

    override fun complete() {
        if (isShowWait)
            WaitHelper.dismiss()
        refreshLayoutRef?.get()?.isRefreshing = false
    }

    override fun failure(code: Int, msg: String?) {
        // A null msg shows nothing.
        if (code != CallbackHandler.CODE_SILENT_ERROR && isShowErrMsg) {
            msg?.apply {
                ToastUtils.show(msg)
            }
        }
        refreshLayoutRef?.get()
    }

    override fun success(result: T?) {

    }
}
