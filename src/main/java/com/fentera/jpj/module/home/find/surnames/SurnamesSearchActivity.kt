/*
 * Searches surnames by name and shows the matches in a three-column grid. initView styles the
 * SearchView's inner text field, sets up the grid with an empty-state image, and installs
 * SearchQueryListener. A query goes to Net.searchSurname only when it is submitted.
 * SearchResultCallback then writes the results into the activity's adapter through the listener's
 * activity reference. Tapping a result opens its url in BrowserActivity.
 */
package com.fentera.jpj.module.home.find.surnames

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.browser.BrowserActivity
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.view_holder.EmptyViewHolder
import com.fentera.jpj.repository.entity.SurnameItem
import kotlinx.android.synthetic.main.n_activity_search_friend.*

@Page(
    layoutId = R.layout.n_activity_search_friend,
    haveCloseBtn = true,
    statusTextLightMode = true
)
class SurnamesSearchActivity : BaseActivity() {

    // Shared with the nested callback, which reaches it through listener.activity to replace or
    // clear the results.
    lateinit var surnamesAdapter: SurnameAdapter

    override fun initView() {
        super.initView()
        searchView.queryHint = "搜索姓氏"
        surnamesAdapter = SurnameAdapter(this)
        (searchView.findViewById<View>(R.id.search_src_text) as TextView).apply {
            setTextColor(ContextCompat.getColor(this@SurnamesSearchActivity, R.color.textColorPrimary))
            // The single-float setTextSize uses scaled pixels, so this is 13sp.
            setTextSize(13F)
            setHintTextColor(ContextCompat.getColor(this@SurnamesSearchActivity, R.color.textColorThird))
        }
        recycler.layoutManager = GridLayoutManager(this, 3)
        // setPadding takes raw pixels, not dp, and only the left edge is padded here.
        recycler.setPadding(46, 0, 0, 0)
        recycler.adapter = surnamesAdapter
        // The empty-state image is installed only if the adapter holds no items at this point.
        if (surnamesAdapter.data.size == 0) {
            surnamesAdapter.setEmptyView(EmptyViewHolder(this, R.mipmap.empty_find_surnames_search))
        }
        searchView.setOnQueryTextListener(
            SearchQueryListener(this)
        )
        surnamesAdapter.setOnItemClickListener { _, _, i ->
            BrowserActivity.start(this, surnamesAdapter.data[i].url, true)
        }
    }

    /**
     * 搜索文本监听器
     */
    private class SearchQueryListener(private val activity: SurnamesSearchActivity) :
        SearchView.OnQueryTextListener {

        /**
         * Typing sends no request; returning true marks the change as handled, so searching
         * happens only on submit.
         */
        override fun onQueryTextChange(newText: String?): Boolean {
            return true
        }

        /**
         * A null query sends nothing; returning true tells SearchView the submit was handled, so
         * it runs no default action.
         */
        override fun onQueryTextSubmit(query: String?): Boolean {
            if (query != null) {
                Net.instance.searchSurname(
                    query,
                    CallbackHandler.createCallback(
                        SearchResultCallback(
                            true,
                            this,
                            query
                        )
                    )
                )
            }
            return true
        }

        /**
         * 搜索结果回调
         */
        private class SearchResultCallback(
            isContainErrorDialog: Boolean,
            private val listener: SearchQueryListener,
            private val query: String
        ) : DataCallbackImp<ResultBean<List<SurnameItem>>>(isShowErrMsg = isContainErrorDialog) {
            /**
             * The first constructor argument becomes isShowErrMsg, and the stored listener is the
             * path back to the activity's adapter.
             */
            override fun success(result: ResultBean<List<SurnameItem>>?) {
                super.success(result)
                // Only an empty list takes this branch. A null result or null data makes the
                // comparison false, so it falls to the else branch and passes null to setNewData.
                if (result?.data?.size == 0) {
                    listener.activity.surnamesAdapter.data.clear()
                    // Clearing the backing list alone does not redraw, so notifyDataSetChanged
                    // refreshes the grid to show no cells.
                    listener.activity.surnamesAdapter.notifyDataSetChanged()
                    ToastUtils.show("未搜索到该姓氏")
                } else {
                    listener.activity.surnamesAdapter.setNewData(result?.data)
                    listener.activity.surnamesAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
