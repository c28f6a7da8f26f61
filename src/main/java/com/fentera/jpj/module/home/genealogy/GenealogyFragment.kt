/*
 * Shows the user's current genealogy as a tree, with a toolbar menu, floating buttons and member
 * counts around it. onResume calls refreshGenealogy, which loads only while the companion flag
 * refreshPending is true. It fetches through GenealogyHandler and then shows either an empty
 * "create a genealogy" state or the title, counts and tree drawn by TreeMapper. initView registers
 * a "filter.GENEALOGY_UPDATE" broadcast that sets the flag again and reloads, and onDestroyView
 * removes it. Every view lookup goes through findViewCached, whose cache is cleared when the view
 * is destroyed.
 */
package com.fentera.jpj.module.home.genealogy

import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.constant.GenealogyRole
import com.fentera.jpj.module.genealogy.manager.create.GenealogyCreateActivity
import com.fentera.jpj.module.genealogy.manager.detail.GenealogyDetailActivity
import com.fentera.jpj.module.genealogy.work.TreeMapper
import com.fentera.jpj.module.home.friend.FriendActivity
import com.fentera.jpj.module.login_register.ImproveUserInfoDialog
import com.fentera.jpj.module.search.SearchActivity
import com.fentera.jpj.module.task.TaskActivity
import com.fentera.jpj.tool.BroadcastTool
import com.fentera.jpj.tool.PrefHelper
import com.fentera.jpj.tool.UISizeTool
import com.fentera.jpj.tool.WaitHelper
import com.taldavex.wedgit.GenealogyTreeView
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout

import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.repository.entity.GenealogyInfo
import com.fentera.jpj.view_holder.GenealogyBubbleMenuViewHolder
import com.app.hubert.guide.model.HighLight

import java.util.HashMap

@Page(
    title = "家谱纪",
    layoutId = R.layout.n_layout_genealogy, topStatusBarFull = true
)
/**
 * Passes itself to the toolbar as the menu listener in bindListeners, so the inflated menu items
 * are handled by onMenuItemClick.
 */
class GenealogyFragment : BaseFragment(), Toolbar.OnMenuItemClickListener {

    /**
     * Built on the first tap of the more button and reused after that; onDestroyView dismisses it
     * and sets it to null, so a new view gets a new dialog.
     */
    private var bubbleDialog: BubbleDialog? = null

    /**
     * If a dialog already exists it is just shown again, so the v passed on later calls is
     * ignored. Otherwise a dark bubble is built, filled from GenealogyBubbleMenuViewHolder, placed
     * at the bottom side of v and stored before it is shown.
     */
    private fun showMoreBubble(v: View?) {
        if (bubbleDialog != null) {
            bubbleDialog!!.show()
            return
        }
        // This local shadows the field of the same name, which is only assigned at the end, just
        // before show().
        val bubbleDialog = BubbleDialog(activity)
        val bubbleLayout = BubbleLayout(activity)
        // 0xFF545454 is larger than Int.MAX_VALUE, so it is a Long literal; toInt() keeps the same
        // 32 bits as an opaque ARGB colour held in a negative Int.
        bubbleLayout.setBubbleColor(0xFF545454.toInt())
        bubbleLayout.bubbleRadius =
            UISizeTool.dpToPx(activity!!, 4f)
        bubbleLayout.lookLength =
            UISizeTool.dpToPx(activity!!, 8f)
        bubbleLayout.lookWidth =
            UISizeTool.dpToPx(activity!!, 10f)
        bubbleDialog.setBubbleLayout(bubbleLayout)
        bubbleDialog.addContentView(GenealogyBubbleMenuViewHolder(activity!!, bubbleDialog).createView())
        bubbleDialog.setPosition(BubbleDialog.Position.BOTTOM)
        bubbleDialog.setOffsetY(
            -UISizeTool.dpToPx(activity!!, 4f)
        )
        bubbleDialog.setClickedView(v)
        bubbleDialog.setTransParentBackground()
        this.bubbleDialog = bubbleDialog
        bubbleDialog.show()
    }

    /**
     * Does nothing once App.isUserInfoComplete is true. It uses childFragmentManager, so the
     * dialog belongs to this fragment rather than to the activity.
     */
    private fun showImproveUserInfoDialog() {
        if (App.isUserInfoComplete) {
            return
        }
        val hintDialog = ImproveUserInfoDialog()
        hintDialog.show(
            childFragmentManager, "ImproveUserInfoDialog"
        )
    }

    /**
     * Inflates the toolbar menu and registers the update broadcast. On a matching intent the
     * callback clears the stored members and relations and refreshes the current user. When that
     * finishes it sets refreshPending and reloads at once if the fragment is resumed.
     */
    override fun initView() {
        super<BaseFragment>.initView()
        val toolbar = findViewCached<Toolbar>(R.id.toolbar)
        toolbar.inflateMenu(R.menu.right_genealogy)
        BroadcastTool.register(
            activity!!,
            "filter.GENEALOGY_UPDATE",
            object : DataCallback<Intent?> {
                override fun onResult(t: Intent?) {
                    if (t == null) return
                    if (t.action == "filter.GENEALOGY_UPDATE") {
                        // The tree is fetched anew: members and relations come from the server.
                        App.instance.dbRepository().clearMembersAndRelations { }
                        App.instance.refreshCurrentUser(object : DataCallback<Any> {
                            override fun onResult(t: Any?) {
                                // The flag must be set first: refreshGenealogy returns straight
                                // away while it is false.
                                refreshPending = true
                                WaitHelper.dismiss()
                                // When the fragment is not resumed, the flag simply stays true,
                                // and the next onResume performs the reload.
                                if (isResumed) {
                                    refreshGenealogy()
                                }
                            }
                        })
                    }
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This must use the same action string as the registration in initView, or
        // the callback stays registered after the view is gone.
        BroadcastTool.unregister(
            activity!!, "filter.GENEALOGY_UPDATE"
        )
        // Cached views belong to the view hierarchy being destroyed; clearing the cache makes a
        // recreated view look its children up again.
        this.clearViewCache()
        bubbleDialog?.dismiss()
        bubbleDialog = null
    }

    /**
     * An empty toolbar title means no genealogy is loaded, because refreshGenealogy sets it to
     * null in the empty case and to the genealogy name otherwise. In that state only search goes
     * through, and guests are not shown the toast. Every path returns true, so the click counts as
     * handled.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        val toolbar = findViewCached<Toolbar>(R.id.toolbar)
        val title = toolbar.title
        if (title.isNullOrEmpty() && item?.itemId != R.id.btnSearchGenealogy) {
            if (App.isGuest) return true
            ToastUtils.show("当前没有家谱展示，请创建家谱！")
            return true
        }
        when (item?.itemId) {
            R.id.btnMore -> {
                // The menu item's view is found by id in the fragment view and used as the
                // bubble's anchor.
                val moreBtn: View? = view?.findViewById(R.id.btnMore)
                this.showMoreBubble(moreBtn)
            }
            R.id.btnSearchGenealogy -> SearchActivity.startWithSearchOf(activity!!, null, 2)
        }
        return true
    }

    /**
     * Runs on every resume, but a fetch only happens when refreshPending was set since the last
     * load.
     */
    override fun onResume() {
        super.onResume()
        this.refreshGenealogy()
    }

    override fun bindListeners() {
        val toolbar = findViewCached<Toolbar>(R.id.toolbar)
        toolbar.setOnMenuItemClickListener(this)
        val fabGenealogyDetail = findViewCached<FloatingActionButton>(R.id.fabGenealogyDetail)
        fabGenealogyDetail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // TreeMapper.treeData is filled by withTreeData in refreshGenealogy, so this
                // button does nothing until a tree has been shown. The last argument is true when
                // the user is neither creator nor manager of that genealogy.
                val treeData = TreeMapper.treeData ?: return
                val currentGenealogy = treeData.genealogy ?: return
                GenealogyDetailActivity.start(activity!!, currentGenealogy.guid, !GenealogyRole.isCreatorOrManager(currentGenealogy.role)
                )
            }
        })
        val fabFamily = findViewCached<FloatingActionButton>(R.id.fabFamily)
        fabFamily.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                FriendActivity.start(
                    context!!, "family"
                )
            }
        })
        val tvMemberCountLeft = findViewCached<TextView>(R.id.tvDearLeft)
        val tvMemberCountRight = findViewCached<TextView>(R.id.tvDearRight)
        // Both member-count labels open the same family list as fabFamily.
        for (tvMemberCount in arrayOf(tvMemberCountLeft, tvMemberCountRight)) {
            tvMemberCount.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    FriendActivity.start(
                        context!!, "family"
                    )
                }
            })
        }
        val fabResetTree = findViewCached<FloatingActionButton>(R.id.fabRefresh)
        fabResetTree.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Resets the tree that TreeMapper last drew into this view.
                val genealogyTreeView = findViewCached<GenealogyTreeView>(R.id.genealogyTreeView)
                TreeMapper.resetTree(genealogyTreeView)
            }
        })
        val fabChooseMap = findViewCached<FloatingActionButton>(R.id.fabChooseMap)
        fabChooseMap.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Choosing a genealogy in the dialog sets the flag again so the next
                // refreshGenealogy call loads it.
                val dialog = GenealogyChooseDialog(object : DataCallback<Any> {
                    override fun onResult(t: Any?) {
                        refreshPending = true
                        refreshGenealogy()
                    }
                })
                dialog.show(childFragmentManager, "GenealogyChooseDialog")
            }
        })
        val btnCreateGenealogy = findViewCached<ImageView>(R.id.btnCreateGenealogy)
        btnCreateGenealogy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Guests cannot create a genealogy; the tap is ignored. The task button below
                // follows the same rule.
                if (App.isGuest) return
                this@GenealogyFragment.startActivity(
                    Intent(this@GenealogyFragment.context, GenealogyCreateActivity::class.java)
                )
            }
        })
        val btnTask = findViewCached<ImageView>(R.id.btnTask)
        btnTask.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (App.isGuest) return
                val currentActivity = activity!!
                currentActivity.startActivity(
                    Intent(currentActivity, TaskActivity::class.java)
                )
            }
        })
    }

    /**
     * Switches to the tree layout before the fetch, then fills it in or falls back to the empty
     * state in the callback. Each call with the flag set makes one fetch.
     */
    fun refreshGenealogy() {
        if (!refreshPending) return
        val genealogyTreeView = findViewCached<GenealogyTreeView>(R.id.genealogyTreeView)
        genealogyTreeView.visibility = View.VISIBLE
        findViewCached<ImageView>(R.id.btnCreateGenealogy).visibility = View.GONE
        findViewCached<ImageView>(R.id.imgTipCreateGenealogy).visibility = View.GONE
        // Cleared before the asynchronous call, so resumes that come while the request is pending
        // do not start a second fetch.
        refreshPending = false
        GenealogyHandler.fetchCurrentGenealogy(
            object : DataCallback<GenealogyInfo> {
                override fun onResult(t: GenealogyInfo?) {
                    // The view was destroyed before the result arrived; the flag is set again so
                    // the next resume fetches anew.
                    if (view == null) {
                        refreshPending = true
                        return
                    }
                    // A null result means there is no current genealogy. The flag stays true here,
                    // so every resume fetches again until one exists.
                    if (t == null) {
                        val toolbar = findViewCached<Toolbar>(R.id.toolbar)
                        toolbar.title = null
                        val user = App.instance.currentUser()
                        // The prompt needs both a missing surname and the preference showing it
                        // was not prompted before.
                        if (user?.surname.isNullOrEmpty() && !PrefHelper.isImproveInfoPrompted()) {
                            showImproveUserInfoDialog()
                        }
                        val genealogyTreeView = findViewCached<GenealogyTreeView>(
                            R.id.genealogyTreeView
                        )
                        genealogyTreeView.visibility = View.INVISIBLE
                        findViewCached<ImageView>(R.id.btnCreateGenealogy).visibility =
                            View.VISIBLE
                        findViewCached<ImageView>(R.id.imgTipCreateGenealogy).visibility =
                            View.VISIBLE
                        findViewCached<LinearLayout>(R.id.llFriendNumber).visibility = View.GONE
                        refreshPending = true
                        val fabs = arrayOf<FloatingActionButton>(
                            findViewCached(R.id.fabFamily),
                            findViewCached(R.id.fabGenealogyDetail),
                            findViewCached(R.id.fabChooseMap),
                            findViewCached(R.id.fabRefresh),
                        )
                        for (fab in fabs) {
                            fab.hide()
                        }
                        // Highlights the create button with a circle. With a fixed label and
                        // alwaysShow(false), the guide library is asked not to repeat this guide
                        // under that label.
                        NewbieGuide.with(activity)
                            .setLabel("genealogy_start")
                            .addGuidePage(
                                GuidePage.newInstance()
                                    .addHighLight(
                                        findViewCached<ImageView>(
                                            R.id.btnCreateGenealogy
                                        ), HighLight.Shape.CIRCLE
                                    )
                                    .setLayoutRes(R.layout.view_guide_start)
                            )
                            .alwaysShow(false)
                            .show()
                        return
                    }
                    // Buttons already shown or being shown are left alone, so a reload does not
                    // play their show animation again.
                    val fabs = arrayOf<FloatingActionButton>(
                        findViewCached(R.id.fabFamily),
                        findViewCached(R.id.fabGenealogyDetail),
                        findViewCached(R.id.fabChooseMap),
                        findViewCached(R.id.fabRefresh),
                    )
                    for (fab in fabs) {
                        if (!fab.isOrWillBeShown) {
                            fab.show()
                        }
                    }
                    val currentGenealogy = t.genealogy
                    // The user's own centre member is preferred. For example, with
                    // ownCenterMemberGuid "b" and centerMemberGuid "a" the map centres on "b";
                    // with it null or empty, on "a".
                    if (currentGenealogy.ownCenterMemberGuid.isNullOrEmpty()) {
                        currentGenealogy.centerMemberInMap = currentGenealogy.centerMemberGuid
                    } else {
                        currentGenealogy.centerMemberInMap = currentGenealogy.ownCenterMemberGuid
                    }
                    val allMemberCount: Int = t.members.size
                    // Only sex == 1 counts as a man, and every other member counts as a woman. For
                    // example, 5 members of which 3 have sex 1 give 3 men and 2 women.
                    val manMemberCount: Int = t.members.filter { m -> m.sex == 1 }.size
                    val womanMemberCount = allMemberCount - manMemberCount
                    // A sex label pair is hidden when its count is zero, so no "0" is shown.
                    if (manMemberCount == 0) {
                        findViewCached<TextView>(R.id.tvSexManLeft).visibility = View.GONE
                        findViewCached<TextView>(R.id.tvSexManRight).visibility = View.GONE
                    } else {
                        findViewCached<TextView>(R.id.tvSexManLeft).visibility = View.VISIBLE
                        findViewCached<TextView>(R.id.tvSexManRight).visibility = View.VISIBLE
                    }
                    if (womanMemberCount == 0) {
                        findViewCached<TextView>(R.id.tvSexWomanLeft).visibility = View.GONE
                        findViewCached<TextView>(R.id.tvSexWomanRight).visibility = View.GONE
                    } else {
                        findViewCached<TextView>(R.id.tvSexWomanLeft).visibility = View.VISIBLE
                        findViewCached<TextView>(R.id.tvSexWomanRight).visibility = View.VISIBLE
                    }
                    findViewCached<LinearLayout>(R.id.llFriendNumber).visibility = View.VISIBLE
                    findViewCached<TextView>(R.id.tvDearRight).text = allMemberCount.toString()
                    findViewCached<TextView>(R.id.tvSexManRight).text = manMemberCount.toString()
                    findViewCached<TextView>(R.id.tvSexWomanRight).text = womanMemberCount.toString()
                    val toolbar = findViewCached<Toolbar>(R.id.toolbar)
                    toolbar.title = currentGenealogy.name
                    val fabGenealogyDetail = findViewCached<FloatingActionButton>(
                        R.id.fabGenealogyDetail
                    )
                    // The icon is changed between hide() and show(): a settings icon for creators
                    // and managers, an eye for everyone else.
                    fabGenealogyDetail.hide()
                    fabGenealogyDetail.setImageResource(
                        if (GenealogyRole.isCreatorOrManager(currentGenealogy.role)) R.drawable.ic_set_hollow else R.drawable.ic_eye
                    )
                    fabGenealogyDetail.show()
                    // Stores t as TreeMapper's current tree data, which the detail button reads,
                    // and draws it into the tree view, passing the four floating buttons along.
                    TreeMapper.withTreeData(t).showTree(
                        findViewCached<GenealogyTreeView>(
                            R.id.genealogyTreeView
                        ), activity as BaseActivity, null, *arrayOf<FloatingActionButton>(
                            findViewCached(R.id.fabFamily),
                            findViewCached(R.id.fabGenealogyDetail),
                            findViewCached(R.id.fabChooseMap),
                            findViewCached(R.id.fabRefresh))
                    )
                }
            })
    }

    /**
     * These members are shared by every instance of the fragment, so a flag set anywhere,
     * including by another screen, affects the next refresh of whichever instance is shown.
     */
    companion object {
        // When true, the next refreshGenealogy() call reloads the tree
        var refreshPending = true

        /**
         * Sends the update through the current activity; with no current activity, nothing is sent
         * and the flag is not changed.
         */
        fun broadcastGenealogyUpdate() {
            val currentActivity = App.instance.currentActivity
            if (currentActivity != null) {
                BroadcastTool.sendBroadcast(
                    currentActivity, Intent("filter.GENEALOGY_UPDATE")
                )
            }
        }
    }

    /**
     * Created on the first lookup; maps view ids to the views found under the current fragment
     * view.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * On a miss it searches the fragment's root view and stores the result. A null entry is
     * searched again on the next call, and with no root view nothing is searched or stored.
     */
    private fun <T : View> findViewCached(id: Int): T {
        val cacheMap = if (viewCache == null) {
            viewCache = HashMap()
            viewCache!!
        } else viewCache!!
        var findView = cacheMap[id]
        if (findView == null) {
            val root = view
            if (root != null) {
                findView = root.findViewById(id)
                cacheMap[id] = findView
            }
        }
        @Suppress("UNCHECKED_CAST")
        return findView as T
    }
}
