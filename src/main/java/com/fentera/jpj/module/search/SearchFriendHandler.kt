/*
 * Drives both search modes from one object. A query submit calls startSearch and then a load
 * function, and load-more calls the load function directly. Each load works out its page with
 * nextPage, sends one page request, and puts the reply into the adapter that asked. Maps keyed
 * weakly by adapter keep each screen's paging and a submit counter that lets late replies from an
 * older search be dropped.
 */
package com.fentera.jpj.module.search

import android.view.View
import android.widget.EditText

import androidx.appcompat.widget.SearchView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.toast.ToastUtils
import com.fentera.jpj.base.App
import com.fentera.jpj.module.genealogy.manager.UIDataHandler
import com.fentera.jpj.module.genealogy.manager.detail.GenealogyDetailActivity
import com.fentera.jpj.repository.entity.AddRequestModel
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.repository.entity.PageModel
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.ui_handler.UIDialogHandler

import com.fentera.jpj.util.TextUtil
import java.util.WeakHashMap

/**
 * This is a single shared object. page and keyword mirror the screen that loaded last, while each
 * screen's own page and keyword are kept per adapter, and only a query submit resets them.
 */
object SearchFriendHandler {
    var page = 0

    var keyword: String = ""

    private val pages = WeakHashMap<Any, Int>()
    private val keywords = WeakHashMap<Any, String>()
    /**
     * Counts submits per adapter. A load remembers the count it started with, and its callback
     * checks it again on success.
     */
    private val searches = WeakHashMap<Any, Int>()

    /**
     * Works out this adapter's next page and makes the shared keyword and page match it. After
     * startSearch stores 0, calls return 1, 2, 3 and so on. An adapter with no stored entry
     * continues from the shared values, so a shared page of 3 gives page 4.
     */
    private fun nextPage(adapter: Any): Int {
        keyword = keywords[adapter] ?: keyword
        page = (pages[adapter] ?: page) + 1
        pages[adapter] = page
        return page
    }

    /**
     * Page 0 makes the next nextPage call ask for page 1, and the stored query is reused by later
     * pages.
     */
    private fun startSearch(adapter: Any, query: String) {
        page = 0
        keyword = query
        pages[adapter] = 0
        keywords[adapter] = query
        searches[adapter] = (searches[adapter] ?: 0) + 1
    }

    fun loadFriends(friendAdapter: SearchFriendAdapter) {
        val requestPage = nextPage(friendAdapter)
        // The count is read before the request goes out. Example: a search holds 1, a new submit
        // raises it to 2, and the first reply then returns early without touching the list.
        val search = searches[friendAdapter]
        val callback = CallbackHandler.createCallback(
            object :
                DataCallbackImp<ResultBean<PageModel<UserDaoBean>>>(isShowWait = requestPage == 1) {
                override fun success(result: ResultBean<PageModel<UserDaoBean>>?) {
                    super.success(result)
                    if (search != searches[friendAdapter]) return

                    val list = result?.data?.list
                    if (list != null && list.isNotEmpty()) {
                        // requestPage is the page this request asked for. Page 1 replaces the
                        // list and later pages append to it.
                        if (requestPage == 1) {
                            friendAdapter.setNewData(list)
                        } else {
                            friendAdapter.data.addAll(list)
                            friendAdapter.notifyDataSetChanged()
                        }

                    } else {
                        // An empty or missing list on page 1 leaves the list as the submit cleared
                        // it and shows a toast. On later pages it changes nothing.
                        if (requestPage == 1) {
                            ToastUtils.show("没有搜索到相关好友")
                        }
                    }

                    // When hasMore is true the adapter may ask for the next page. When it is false
                    // or missing, load-more ends for this search.
                    if (result?.data?.hasMore == true) {
                        friendAdapter.loadMoreComplete()
                    } else {
                        friendAdapter.loadMoreEnd()
                    }
                }
            }
        )

        // keyword is whatever the last submit on this screen stored.
        Net.instance.searchFriends(keyword, requestPage, callback)
    }

    fun loadGenealogies(genealogyAdapter: SearchGenealogyAdapter) {
        // Follows the same steps as loadFriends, with genealogy rows and its own empty-result
        // toast.
        val requestPage = nextPage(genealogyAdapter)
        val search = searches[genealogyAdapter]
        val callback = CallbackHandler.createCallback(
            object :
                DataCallbackImp<ResultBean<PageModel<GenealogyDaoBean>>>(isShowWait = requestPage == 1) {
                override fun success(result: ResultBean<PageModel<GenealogyDaoBean>>?) {
                    super.success(result)
                    if (search != searches[genealogyAdapter]) return

                    val list = result?.data?.list
                    if (list != null && list.isNotEmpty()) {
                        if (requestPage == 1) {
                            genealogyAdapter.setNewData(list)
                        } else {
                            genealogyAdapter.data.addAll(list)
                            genealogyAdapter.notifyDataSetChanged()
                        }

                    } else {
                        if (requestPage == 1) {
                            ToastUtils.show("没有搜索到相关家谱")
                        }
                    }

                    if (result?.data?.hasMore == true) {
                        genealogyAdapter.loadMoreComplete()
                    } else {
                        genealogyAdapter.loadMoreEnd()
                    }
                }
            }
        )

        // nextPage above has just set keyword from this adapter's stored query.
        Net.instance.searchGenealogies(keyword, requestPage, callback)
    }

    fun bindFriendSearch(searchView: SearchView, friendAdapter: SearchFriendAdapter) {
        friendAdapter.setOnItemClickListener(FriendItemClickListener(friendAdapter))

        searchView.setOnQueryTextListener(FriendQueryListener(friendAdapter))
    }

    fun bindGenealogySearch(searchView: SearchView, genealogyAdapter: SearchGenealogyAdapter) {
        genealogyAdapter.setOnItemClickListener(GenealogyItemClickListener(genealogyAdapter))
        // A row's 加入家谱 asks to join that genealogy.
        genealogyAdapter.setOnItemChildClickListener { _, _, position -> UIDataHandler.confirmJoinGenealogy(genealogyAdapter.data[position]) }

        searchView.setOnQueryTextListener(GenealogyQueryListener(genealogyAdapter))
    }

    private class FriendItemClickListener(private val friendAdapter: SearchFriendAdapter) :
        BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            val bean = friendAdapter.data[position]
            // The row's guid is compared with the current user's guid, so no request is offered
            // for one's own entry.
            if (bean.guid == App.instance.currentUser()?.guid
            ) {
                ToastUtils.show("自己不能添加自己为好友哦！")
                return
            }
            val action = AddFriendDialogAction(bean)
            UIDialogHandler.showInputDialog("是否添加 ${bean.name} 为好友？", confirmCallback = action)
        }

        private class AddFriendDialogAction(private val friend: UserDaoBean) :
            (EditText) -> Unit {
            override fun invoke(input: EditText) {
                submitFriendRequest(input)
            }

            private fun submitFriendRequest(inputText: EditText) {
                val remarks = TextUtil.getText(inputText)
                // When TextUtil.getText gives null, no request is sent and a toast asks for
                // verification text.
                if (remarks == null) {
                    ToastUtils.show("请输入验证信息")
                    return
                }
                // userGuid carries the chosen row's guid, and friendGuid carries the current
                // user's guid.
                val model = AddRequestModel(userGuid = friend.guid, remarks = remarks, friendGuid = App.instance.currentUser()?.guid)
                Net.instance.addFriend(
                    model,
                    CallbackHandler.createCallback(
                        object :
                            DataCallbackImp<ResultBean<Any>>(isShowWait = true) {},
                        true
                    )
                )
            }
        }
    }

    private class GenealogyItemClickListener(private val genealogyAdapter: SearchGenealogyAdapter) :
        BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            val bean = genealogyAdapter.data[position]
            // Nothing opens when App has no current activity.
            App.instance.currentActivity?.run {
                GenealogyDetailActivity.start(this, bean.guid, true)
            }
        }
    }

    private class FriendQueryListener(private val friendAdapter: SearchFriendAdapter) :
        SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            // A null query is ignored, and an empty one only shows a toast.
            query?.let {
                if (it.isEmpty()) {
                    ToastUtils.show("请输入内容")
                } else {
                    // Old rows are cleared at once, before any reply, so none of the previous
                    // search shows while page 1 loads.
                    friendAdapter.data.clear()
                    friendAdapter.notifyDataSetChanged()

                    // startSearch must come before loadFriends, so that nextPage sees page 0 and
                    // the new keyword, and the counter already marks this search.
                    startSearch(friendAdapter, query)
                    loadFriends(friendAdapter)
                }
            }
            // Returning true tells SearchView the submit was handled, so it takes no default
            // action.
            return true
        }

        /**
         * Typing alone never searches, and only a submit starts one.
         */
        override fun onQueryTextChange(newText: String?): Boolean {
            return true
        }
    }

    private class GenealogyQueryListener(private val genealogyAdapter: SearchGenealogyAdapter) :
        SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            query?.let {
                if (it.isEmpty()) {
                    ToastUtils.show("请输入内容")
                } else {
                    // Takes the same steps as the friend listener: clear the rows, reset this
                    // adapter, then load page 1.
                    genealogyAdapter.data.clear()
                    genealogyAdapter.notifyDataSetChanged()

                    startSearch(genealogyAdapter, query)
                    loadGenealogies(genealogyAdapter)
                }
            }
            return true
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            return true
        }
    }
}
