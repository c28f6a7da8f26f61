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

/**
 * This is a single shared object. page and keyword are one state for friend search, genealogy
 * search and every SearchActivity instance, and only a query submit resets them.
 */
object SearchFriendHandler {
    var page = 0

    var keyword: String = ""

    fun loadFriends(friendAdapter: SearchFriendAdapter) {
        // page is incremented before the request. After a submit resets it to 0, the first call
        // fetches page 1, and only page 1 shows the progress indicator.
        page++
        val callback = CallbackHandler.createCallback(
            object :
                DataCallbackImp<ResultBean<PageModel<UserDaoBean>>>(isShowWait = page == 1) {
                override fun success(result: ResultBean<PageModel<UserDaoBean>>?) {
                    super.success(result)

                    val list = result?.data?.list
                    if (list != null && list.isNotEmpty()) {
                        // page is read when the response arrives, so it holds the counter at that
                        // moment. Page 1 replaces the list and later pages append to it.
                        if (page == 1) {
                            friendAdapter.setNewData(list)
                        } else {
                            friendAdapter.data.addAll(list)
                            friendAdapter.notifyDataSetChanged()
                        }

                    } else {
                        if (page == 1) {
                            // The no-result toast appears only on page 1. An empty later page just
                            // ends paging below.
                            ToastUtils.show("没有搜索到相关好友")
                        }
                    }

                    // A null or false hasMore calls loadMoreEnd, which marks the list as finished.
                    if (result?.data?.hasMore == true) {
                        friendAdapter.loadMoreComplete()
                    } else {
                        friendAdapter.loadMoreEnd()
                    }
                }
            }
        )

        // keyword is whatever the last submit stored.
        Net.instance.searchFriends(keyword, page, callback)
    }

    fun loadGenealogies(genealogyAdapter: SearchGenealogyAdapter) {
        // Same page handling as loadFriends: page 1 after a reset, with progress shown only on the
        // first page.
        page++
        val callback = CallbackHandler.createCallback(
            object :
                DataCallbackImp<ResultBean<PageModel<GenealogyDaoBean>>>(isShowWait = page == 1) {
                override fun success(result: ResultBean<PageModel<GenealogyDaoBean>>?) {
                    super.success(result)

                    val list = result?.data?.list
                    if (list != null && list.isNotEmpty()) {
                        if (page == 1) {
                            genealogyAdapter.setNewData(list)
                        } else {
                            genealogyAdapter.data.addAll(list)
                            genealogyAdapter.notifyDataSetChanged()
                        }

                    } else {
                        if (page == 1) {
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

        Net.instance.searchGenealogies(keyword, page, callback)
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
            // With no current user the right side is null. An item whose guid is also null is then
            // treated as the user themself.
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
                // Verification text is required. Without it, no request is sent.
                val remarks = TextUtil.getText(inputText)
                if (remarks == null) {
                    ToastUtils.show("请输入验证信息")
                    return
                }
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
            // Without a current activity, the click does nothing.
            App.instance.currentActivity?.run {
                GenealogyDetailActivity.start(this, bean.guid, true)
            }
        }
    }

    private class FriendQueryListener(private val friendAdapter: SearchFriendAdapter) :
        SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            query?.let {
                if (it.isEmpty()) {
                    ToastUtils.show("请输入内容")
                } else {
                    // Old results are cleared before the reset so they don't linger while page 1
                    // loads. Setting page to 0 makes the next load request page 1.
                    friendAdapter.data.clear()
                    friendAdapter.notifyDataSetChanged()

                    page = 0
                    keyword = query
                    loadFriends(friendAdapter)
                }
            }
            // Returning true marks the submit as handled, so SearchView skips its default action.
            // A null query does nothing.
            return true
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            // Typing alone never searches; only a submit does.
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
                    genealogyAdapter.data.clear()
                    genealogyAdapter.notifyDataSetChanged()

                    // Same reset as friend search: the next load asks for page 1 with this
                    // keyword.
                    page = 0
                    keyword = query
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
