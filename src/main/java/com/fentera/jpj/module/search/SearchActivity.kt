/*
 * Runs one search screen in either friend mode or genealogy mode, chosen by the searchOf extra
 * read in handleIntentArguments. initView picks the matching adapter, empty view and hint.
 * bindListeners wires load-more and the query listener through SearchFriendHandler, and
 * onLoadMoreRequested hands paging to the same handler. All three branch on isFriendSearch, so the
 * extras must be read before they run. startWithSearchOf builds the intent, and any name it gets
 * becomes the first query.
 */
package com.fentera.jpj.module.search

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.view_holder.EmptyViewHolder
import com.fentera.jpj.widget.DefaultItemDecoration

import kotlinx.android.synthetic.main.n_activity_search_friend.*

import android.app.Activity

/**
 * 搜索好友或家谱
 */
@Page(haveCloseBtn = true, layoutId = R.layout.n_activity_search_friend, statusTextLightMode = true)
class SearchActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    private var searchType = TYPE_FRIEND
    private var searchValue: String? = null
    private var searchOf: Int? = null

    /**
     * searchOf stays null until handleIntentArguments runs. Null is never equal to OF_FRIEND, so
     * until then this is false and the genealogy branch is taken.
     */
    private val isFriendSearch: Boolean
        get() = searchOf == OF_FRIEND

    private val friendAdapter = SearchFriendAdapter()
    private val genealogyAdapter = SearchGenealogyAdapter()

    override fun initView() {
        super.initView()

        // Friend mode keeps the layout's own hint, and only genealogy mode sets one.
        if (!isFriendSearch) {
            searchView.queryHint = "家谱名/家谱号"
        }

        recycler.layoutManager = LinearLayoutManager(this)

        recycler.adapter = if (isFriendSearch) friendAdapter else genealogyAdapter

        recycler.setHasFixedSize(true)
        recycler.addItemDecoration(DefaultItemDecoration(true))

        when {
            isFriendSearch -> {
                friendAdapter.setEmptyView(EmptyViewHolder(this, R.mipmap.empty_friend_search))
                friendAdapter.setEnableLoadMore(true)
            }
            else -> {
                genealogyAdapter.setEmptyView(EmptyViewHolder(this, R.mipmap.empty_genealogy_search))
                genealogyAdapter.setEnableLoadMore(true)
            }
        }

        (searchView.findViewById<View>(R.id.search_src_text) as TextView).run {
            // Restyles the SearchView's inner text field, found by its search_src_text id, with
            // the app's text colors and a 13sp size.
            setTextColor(ContextCompat.getColor(this@SearchActivity, R.color.textColorPrimary))
            textSize = 13f
            setHintTextColor(ContextCompat.getColor(this@SearchActivity, R.color.textColorThird))
        }
    }

    override fun bindListeners() {
        super.bindListeners()

        when {
            isFriendSearch -> {
                friendAdapter.setOnLoadMoreListener(this, recycler)
            }
            else -> {
                genealogyAdapter.setOnLoadMoreListener(this, recycler)
            }
        }

        when {
            isFriendSearch -> {
                SearchFriendHandler.bindFriendSearch(searchView, friendAdapter)
            }
            else -> {
                SearchFriendHandler.bindGenealogySearch(searchView, genealogyAdapter)
            }
        }

        // setQuery with submit set to true fires onQueryTextSubmit, so the first search starts
        // without any tap. It must come after the listener binding above, or the submit would not
        // reach the handler's listener.
        searchValue?.let {
            searchView.setQuery(it, true)
        }
    }

    override fun onLoadMoreRequested() {
        when {
            isFriendSearch -> {
                SearchFriendHandler.loadFriends(friendAdapter)
            }
            else -> {
                SearchFriendHandler.loadGenealogies(genealogyAdapter)
            }
        }
    }

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
        searchType = arguments.getIntExtra(SEARCH_TYPE_KEY, TYPE_FRIEND)
        searchValue = arguments.getStringExtra(SEARCH_VALUE_KEY)
        // A missing extra falls back to OF_FRIEND, and any value other than OF_FRIEND gives
        // genealogy mode.
        searchOf = arguments.getIntExtra(SEARCH_OF_KEY, OF_FRIEND)
    }

    companion object {
        const val SEARCH_TYPE_KEY = "search_type"
        const val SEARCH_VALUE_KEY = "search_value"
        const val SEARCH_OF_KEY = "search_of"
        const val TYPE_FRIEND = 1
        const val TYPE_GENEALOGY = 2

        const val OF_FRIEND = 1 //搜索对象，好友搜索还是家谱搜索
        const val OF_GENEALOGY = 2


        /**
         * Adds a Java overload without searchOf, which then means friend mode. The type extra is
         * always TYPE_FRIEND, so searchOf alone decides the mode, and friendName is used as the
         * first query in either mode.
         */
        @JvmOverloads
        fun startWithSearchOf(activity: Activity, friendName: String?, searchOf: Int = OF_FRIEND) {
            val intent = Intent(activity, SearchActivity::class.java)
            intent.putExtra(SEARCH_TYPE_KEY, TYPE_FRIEND)
            intent.putExtra(SEARCH_VALUE_KEY, friendName)
            intent.putExtra(SEARCH_OF_KEY, searchOf)
            activity.startActivity(intent)
        }
    }
}
