/*
 * Shows one of several user lists in a RecyclerView, chosen by the UserListType passed to
 * newInstance: friends, new friend requests, genealogy applications, family members or deceased
 * family members. handleArguments sets the type and the adapter's type first. initView then
 * attaches the header, footer and empty views for that type, and bindListeners wires the side
 * letter index and the click handlers for that type. onResume calls reloadData each time the
 * fragment resumes, and reloadData picks the data source for the type. For the friend list,
 * groupFriendsByPinyin sorts names and inserts the letter headers that the letter index scrolls
 * to.
 */
package com.fentera.jpj.module.user_list

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.github.promeg.pinyinhelper.Pinyin
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.model.bean.FamilyPageData
import com.fentera.jpj.module.home.friend.FriendActivity
import com.fentera.jpj.module.home.genealogy.GenealogyChooseDialog
import com.fentera.jpj.module.home.genealogy.GenealogyFragment
import com.fentera.jpj.module.monument.memorialhall.halloffamedetails.HallDetailsActivity
import com.fentera.jpj.module.person.FriendHomePageActivity
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.UISizeTool
import com.fentera.jpj.tool.UITool
import com.fentera.jpj.view.FamilyHeaderHelper
import com.fentera.jpj.view.FriendCountHelper
import com.fentera.jpj.view.ListHeaderHelper
import com.fentera.jpj.view_holder.EmptyViewHolder
import com.netease.nim.uikit.common.ui.liv.LetterIndexView
import kotlinx.android.synthetic.main.fragment_user_list.*
import java.util.Locale

@Page(layoutId = R.layout.fragment_user_list, statusTransparent = true, statusTextLightMode = false, statusTextLightModeNotFullScreen = true)
class UserListFragment : BaseFragment() {

    /**
     * Set once from the arguments and never changed afterwards. It decides the header, empty view,
     * data source and click handling.
     */
    private lateinit var mType: UserListType
    /**
     * Only created for the FRIEND type. Its footer view shows the friend count after each load.
     */
    var friendCountHelper: FriendCountHelper? = null
    /**
     * Built for the FAMILY type. It is rebuilt and set as the adapter header again on every resume
     * and after a genealogy switch.
     */
    var familyHelper: FamilyHeaderHelper? = null

    /**
     * Turns a flat friend list into sections. Each friend gets an upper-case initial from the
     * pinyin of the first character of fullName, so fullName must not be empty. Friends whose
     * initial is not A–Z are put under "#" and placed after all lettered sections. A header row is
     * inserted wherever the initial changes. Example: Bob, Amy, 1x becomes [A, Amy, B, Bob, #,
     * 1x].
     */
    private fun groupFriendsByPinyin(data: List<FriendData>) {
        val pinyinItems = ArrayList<MultiItemEntity>()
        val notPinyinItems = ArrayList<MultiItemEntity>()
        for (item in data) {
            // Pinyin.toPinyin turns a Chinese character into its syllable, such as ZHANG, and
            // returns other characters as they are. Only the first letter is kept.
            val firstLetter = Pinyin.toPinyin(item.fullName[0])
                ?.let {
                    if (it.isNotEmpty()) it[0].toString() else ""
                } ?: ""
            item.pinyin = firstLetter.toUpperCase(Locale.ENGLISH)
            // A digit or symbol as the first character yields no A–Z letter here, so that friend
            // falls to the "#" group.
            if (item.pinyin.contains(Regex("[A-Z]"))) {
                pinyinItems.add(item)
            } else {
                item.pinyin = "#"
                notPinyinItems.add(item)
            }
        }
        // 排序
        if (pinyinItems.size > 1) {
            // sortBy is stable, so friends with the same initial keep the order in which they
            // arrived.
            pinyinItems.sortBy {
                return@sortBy (it as FriendData).pinyin
            }
        }
        if (notPinyinItems.isNotEmpty()) {
            if (notPinyinItems.size > 1) {
                // The "#" group has no letter to sort by, so it is ordered by the raw first
                // character of the name.
                notPinyinItems.sortBy { (it as FriendData).fullName[0] }
            }
            pinyinItems.addAll(notPinyinItems)
        }

        // Starts empty, so the first friend always gets a header. Every assigned initial is either
        // a letter or "#", never the empty string.
        var pinyin = ""
        val temp = ArrayList<MultiItemEntity>()
        temp.addAll(pinyinItems)
        pinyinItems.clear()
        for (item in temp) {
            // If any entry is not FriendData, the method stops here and setNewData is never
            // called. The adapter then keeps the list it already had.
            if (item !is FriendData) return
            item.apply {
                if (pinyin != this.pinyin) {
                    pinyin = this.pinyin
                    pinyinItems.add(LetterHeaderData(pinyin))
                }
                pinyinItems.add(this)
            }
        }
        // The adapter now holds LetterHeaderData and FriendData rows mixed together. The letter
        // index and the item click guard rely on that mix.
        adapter.setNewData(pinyinItems)
    }

    /**
     * Starts empty and is filled by reloadData. setType in handleArguments tells it which list it
     * is showing.
     */
    private val adapter = FriendListAdapter(emptyList())

    companion object {
        // Stores the type under the "type" key, which handleArguments reads back.
        fun newInstance(type: UserListType): UserListFragment {
            return UserListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("type", type)
                }
            }
        }
    }

    /**
     * Runs on every resume and after any successful action. Each branch therefore has to tolerate
     * being called many times on the same adapter.
     */
    private fun reloadData() {
        when (mType) {
            UserListType.FAMILY, UserListType.DECEASED -> UIDataHandler
                .loadGenealogyGroups(object : DataCallback<List<MultiItemEntity>> {
                    override fun onResult(t: List<MultiItemEntity>?) {
                        if (t == null) {
                            adapter.setNewData(null)
                            return
                        }
                        // The footer is added only when none exists yet. Without this check, every
                        // resume would stack another "no more" footer.
                        if (adapter.footerLayoutCount == 0) {
                            val view = UITool.inflateView(activity!!, R.layout.layout_no_more)
                            adapter.addFooterView(view)
                            if (activity is FriendActivity) {
                                val v = view?.findViewById<TextView>(R.id.tvNoMore)
                                v?.setTextColor(0xff888888.toInt())
                            } else {
                                // Outside FriendActivity, the list gets 52dp of bottom padding.
                                // With clipToPadding off, the last rows can scroll up past
                                // whatever covers the bottom of the screen.
                                recycler.apply {
                                    setPadding(0, 0, 0, UISizeTool.dpToPx(
                                            activity!!,
                                            52f
                                    ))
                                }
                                recycler.clipToPadding = false
                            }
                        }
                        var data: List<MultiItemEntity> = t
                        // For deceased members, each group's subItems are filtered in place to
                        // those with dead == 1, and groups left empty are dropped. Example: a
                        // group of 3 with one deceased member keeps just that one, and a group
                        // with none disappears.
                        if (mType == UserListType.DECEASED) {
                            t.forEach {
                                val td = it as TitleData
                                td.subItems = td.subItems.filter { friend -> (friend as FriendData).dead == 1 }
                            }
                            data = t.filter { (it as TitleData).subItems.size != 0 }
                        }
                        adapter.setNewData(data)
                        // The groups are expandable. Expanding all of them places every member row
                        // into adapter.data, which the memorial click handler later scans.
                        adapter.expandAll()
                    }
                })
            UserListType.NEW_FRIEND -> {
                Net
                        .instance
                        .loadNewFriends(
                                CallbackHandler.createCallback(
                                        object : DataCallbackImp<ResultBean<List<FriendData>>>(isShowErrMsg = true) {
                                            override fun success(result: ResultBean<List<FriendData>>?) {
                                                super.success(result)
                                                // A null result or null data leaves the current list
                                                // unchanged, and no empty reset happens.
                                                result?.data?.let {
                                                    adapter.setNewData(it)
                                                    adapter.notifyDataSetChanged()
                                                }
                                            }
                                        }
                                )
                        )
            }
            UserListType.GENEALOGY_APPLY -> {
                Net
                        .instance
                        .loadGenealogyApplies(
                                CallbackHandler.createCallback(
                                        object : DataCallbackImp<ResultBean<FamilyPageData>>(isShowErrMsg = true) {
                                            override fun success(result: ResultBean<FamilyPageData>?) {
                                                super.success(result)
                                                // The application list is taken from the families
                                                // field of the page data, not from data itself.
                                                result?.data?.families?.let {
                                                    adapter.setNewData(it)
                                                    adapter.notifyDataSetChanged()
                                                }
                                            }
                                        }
                                )
                        )
            }
            else -> {
                UIDataHandler
                        .loadFriendList(adapter) { list: List<FriendData> ->
                            friendCountHelper?.let {
                                // The friend count is written to the footer added in initView,
                                // before the list is grouped.
                                it.tvCount?.text = list.size.toString()
                            }
                            // The letter index is hidden when there are no friends, since there
                            // would be no section to jump to.
                            livContact.visibility = if (list.size == 0) View.GONE else View.VISIBLE
                            groupFriendsByPinyin(list)
                        }
            }
        }
    }

    override fun initView() {
        super.initView()
        // The deceased list is shown with a fixed top padding and, below, a dark background that
        // differ from the other types.
        if (mType == UserListType.DECEASED) {
            mRelativeLayout.setPadding(0, 266, 0, 0)
        }
        recycler.layoutManager = LinearLayoutManager(activity)
        adapter.bindToRecyclerView(recycler)
        when (mType) {
            UserListType.NEW_FRIEND -> {
                adapter.addHeaderView(ListHeaderHelper(activity!!).view)
                adapter.setEmptyView(EmptyViewHolder(activity!!, R.mipmap.empty_friend_new))
                // Lets the header stay visible while the empty view is shown, instead of the empty
                // view replacing it.
                adapter.setHeaderAndEmpty(true)
            }
            UserListType.GENEALOGY_APPLY -> {
                adapter.addHeaderView(ListHeaderHelper(activity!!, true).view)
                adapter.setEmptyView(EmptyViewHolder(activity!!, R.mipmap.empty_genealogy_search))
                adapter.setHeaderAndEmpty(true)
            }
            UserListType.FAMILY -> {
                adapter.setEmptyView(EmptyViewHolder(activity!!, R.mipmap.empty_family))
                familyHelper = FamilyHeaderHelper(activity as AppCompatActivity)
                // setHeaderView replaces the existing header rather than adding another one.
                // onResume relies on this when it builds the header again.
                adapter.setHeaderView(familyHelper!!.view)
            }
            UserListType.FRIEND -> {
                activity?.let {
                    livContact.visibility = View.VISIBLE
                    friendCountHelper = FriendCountHelper(it)
                    adapter.setEmptyView(EmptyViewHolder(activity!!, R.mipmap.empty_friend_new))
                    // The count footer is added here once. reloadData only updates its text.
                    adapter.addFooterView(friendCountHelper!!.view)
                }
            }
            UserListType.DECEASED -> {
                mRelativeLayout.setBackgroundResource(R.drawable.bg_black_333333_color)
                adapter.setEmptyView(EmptyViewHolder(activity!!, R.mipmap.empty_pavilion))
            }
            else -> {

            }
        }
    }

    override fun onResume() {
        super.onResume()
        reloadData()
        if (mType == UserListType.FAMILY) {
            // Builds the family header again on each resume. The header then shows current data
            // after the user returns from another screen.
            familyHelper = FamilyHeaderHelper(activity as AppCompatActivity)
            adapter.setHeaderView(familyHelper?.view)
        }
    }

    override fun handleArguments(arguments: Bundle) {
        // mType is lateinit. It is read by initView, reloadData and bindListeners, so it must be set
        // here first, from the key written by newInstance.
        mType = arguments.getSerializable("type") as UserListType
        // Must run before initView binds the adapter, so the adapter knows which rows it renders.
        adapter.setType(mType)
    }

    /** Reloads the list once a request is handled, so it shows its new state. */
    private inner class ReloadOnSuccess : DataCallbackImp<ResultBean<Any>>(isShowErrMsg = true) {
        override fun success(result: ResultBean<Any>?) {
            super.success(result)
            reloadData()
        }
    }

    /**
     * Only defers to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun bindListeners() {
        super.bindListeners()
        // Bound for every type, but it only has targets when the list contains LetterHeaderData
        // rows, which only the friend grouping creates.
        livContact.setOnTouchingLetterChangedListener(object : LetterIndexView.OnTouchingLetterChangedListener {
            override fun onCancel() {
                tvHitLetter.visibility = View.GONE
            }

            override fun onHit(letter: String?) {
                tvHitLetter.visibility = View.VISIBLE
                tvHitLetter.text = letter
                // Finds the header row for the touched letter. If that letter has no friends,
                // index is -1 and the list does not move.
                val index = adapter.data.indexOfFirst {
                    return@indexOfFirst it is LetterHeaderData && it.letter == letter
                }
                if (index == -1) {
                    return
                }
                recycler.layoutManager?.scrollToPosition(index)
            }
        })
        when (mType) {
            UserListType.NEW_FRIEND -> {
                adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                    // i indexes adapter.data. Every row in these request lists is a FriendData.
                    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                        val item = this@UserListFragment.adapter.data[i] as FriendData
                        // Only the reject and agree buttons are handled; other child views are ignored.
                        if (view.id == R.id.btnReject) {
                            // After a reject is confirmed and succeeds, ReloadOnSuccess reloads
                            // the list so the handled request disappears.
                            UIDataHandler.showRejectDialog(activity, item, CallbackHandler.createCallback(ReloadOnSuccess(), true))
                        }
                        if (view.id == R.id.btnAgree) {
                            UIDataHandler.updateFriendState(
                                    activity,
                                    item,
                                    CallbackHandler.createCallback(
                                            object : DataCallbackImp<ResultBean<Any>>(isShowErrMsg = true) {
                                                override fun success(result: ResultBean<Any>?) {
                                                    super.success(result)
                                                    reloadData()
                                                }
                                            },
                                            true
                                    )
                            )
                        }
                    }
                })
            }
            UserListType.GENEALOGY_APPLY -> {
                adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                        val item = this@UserListFragment.adapter.data[i] as FriendData
                        if (view.id == R.id.btnReject) {
                            // Rejecting works the same way as for friend requests. Only the agree
                            // action uses a different call here.
                            UIDataHandler.showRejectDialog(activity, item, CallbackHandler.createCallback(ReloadOnSuccess(), true))
                        }
                        if (view.id == R.id.btnAgree) {
                            // A successful confirmation reloads the list, so the handled
                            // application is removed from view.
                            UIDataHandler.confirmFriend(
                                    activity,
                                    item,
                                    CallbackHandler.createCallback(
                                            object : DataCallbackImp<ResultBean<Any>>(isShowErrMsg = true) {
                                                override fun success(result: ResultBean<Any>?) {
                                                    super.success(result)
                                                    reloadData()
                                                }
                                            },
                                            true
                                    )
                            )
                        }
                    }
                })
            }
            UserListType.FRIEND -> {
                adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                        // Letter header rows are not FriendData, so taps on them are ignored.
                        if (this@UserListFragment.adapter.data[i] !is FriendData) return
                        FriendHomePageActivity.start(
                                context,
                                (this@UserListFragment.adapter.data[i] as FriendData).friend_guid
                        )
                    }
                })
            }
            UserListType.FAMILY, UserListType.DECEASED -> {
                adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                        if (view.id == R.id.imgMemorial) {
                            val currentItem = this@UserListFragment.adapter.data[i] as FriendData
                            // Nothing happens without an attached activity or when the tapped
                            // member has no guid.
                            if (activity == null || currentItem.guid == null) return@onItemChildClick
                            val guid = currentItem.guid
                            val data = this@UserListFragment.adapter.data
                            // Collects the guids of every member row that has one, in list order.
                            // The detail screen can then page through them. Example: rows A(g1),
                            // B(null), C(g3) give [g1, g3], and tapping C opens at position 1.
                            val guidList = data
                                    .filterIsInstance<FriendData>()
                                    .filter {
                                        it.guid != null
                                    }
                                    .map {
                                        it.guid!!
                                    }
                                    .toList()
                            HallDetailsActivity.instance.start(
                                    activity!!,
                                    listGuid = ArrayList(guidList),
                                    position = guidList.indexOf(guid),
                                    type = "familyMuseum"
                            )
                        }
                        if (view.id == R.id.tvSwitch) {
                            // Counts the stored genealogies before offering a switch. A null count
                            // does nothing.
                            App.instance.dbRepository().countGenealogies(object : DataCallback<Int> {
                                override fun onResult(t: Int?) {
                                    t?.let {
                                        // With exactly one genealogy there is nothing to switch
                                        // to, so a toast is shown and no dialog opens.
                                        if (it == 1) {
                                            ToastUtils.show("您只有一个家谱哦，快去多新建一些家谱吧！")
                                            return
                                        }
                                        val dialog = GenealogyChooseDialog(object : DataCallback<Any> {
                                            override fun onResult(t: Any?) {
                                                // Marks GenealogyFragment for a refresh. The list
                                                // and, for the FAMILY type, the header are then
                                                // rebuilt for the newly chosen genealogy.
                                                GenealogyFragment.refreshPending = true
                                                reloadData()
                                                if (mType == UserListType.FAMILY) {
                                                    familyHelper = FamilyHeaderHelper(activity as AppCompatActivity)
                                                    this@UserListFragment.adapter.setHeaderView(familyHelper?.view)
                                                }
                                            }
                                        })
                                        // The dialog is shown only while the fragment is attached
                                        // to an activity with a fragment manager.
                                        activity?.supportFragmentManager?.let { manager ->
                                            dialog.show(manager, "GenealogyChooseDialog")
                                        }
                                    }
                                }
                            })
                        }
                    }
                })
            }
            else -> {

            }
        }
    }

}
