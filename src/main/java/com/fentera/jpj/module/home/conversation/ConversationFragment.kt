/*
 * Shows the recent-conversations list in a child RecentContactsFragment under a toolbar whose menu
 * offers search, a bubble "add" menu and a friend list. initView inflates the menu and looks up
 * the child list, bindListeners routes menu taps to onMenuItemClick, and onResume attaches a
 * header built by headViewBuilder once, then refreshes the list on every resume. A request-code-2
 * result that arrives with RESULT_OK goes to TeamCreateHelper along with the returned string list.
 */
package com.fentera.jpj.module.home.conversation

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.module.home.friend.FriendActivity
import com.fentera.jpj.module.search.SearchActivity
import com.fentera.jpj.tool.UISizeTool
import com.fentera.jpj.util.TeamCreateHelper
import com.fentera.jpj.view_holder.ConversationBubbleMenuViewHolder
import com.netease.nim.uikit.business.recent.RecentContactsFragment
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout

@Page(
    haveToolbarCloseBtn = true,
    topStatusBarFull = true,
    layoutId = R.layout.n_fragment_conversation
)
class ConversationFragment : BaseFragment(),Toolbar.OnMenuItemClickListener {
    // 会话列表
    private lateinit var fragment: RecentContactsFragment
    /**
     * Created on the first tap of the add item and kept, so later taps reuse the same dialog.
     */
    private var bubbleDialog: BubbleDialog? = null
    var headViewBuilder: HeadViewBuilder? = null
    var headViewPending = true
    /**
     * Reuse returns before setClickedView, so a cached dialog stays anchored to the view passed on
     * the first call.
     */
    private fun showBubbleMenu(clickView: View) {
        if (bubbleDialog != null){
            bubbleDialog!!.show()
            return
        }
        val bubbleDialog = BubbleDialog(activity!!)
        val bubbleLayout = BubbleLayout(activity)
        bubbleLayout.setBubbleColor(0xff545454.toInt())
        bubbleLayout.setBubbleRadius(UISizeTool.dpToPx(context = activity!!, dipValue = 4f))
        bubbleLayout.setLookLength(UISizeTool.dpToPx(context = activity!!, dipValue = 8f))
        bubbleLayout.setLookWidth(UISizeTool.dpToPx(context = activity!!, dipValue = 10f))
        bubbleDialog.setBubbleLayout(bubbleLayout)
        bubbleDialog.addContentView(ConversationBubbleMenuViewHolder(context = fragment.activity!!,
             dialog =  bubbleDialog).createView())
        bubbleDialog.setPosition(BubbleDialog.Position.BOTTOM)
        // The negative offset lifts the bubble 4 dp up toward the toolbar item.
        bubbleDialog.setOffsetY(-UISizeTool.dpToPx(context = activity!!, dipValue = 4f))
        bubbleDialog.setClickedView(clickView)
        bubbleDialog.setTransParentBackground()
        this.bubbleDialog = bubbleDialog
        bubbleDialog.show()
    }

    /**
     * onResume reads the lateinit fragment, so this must run first or that access throws
     * UninitializedPropertyAccessException.
     */
    override fun initView() {
        super.initView()
        headViewBuilder = activity?.let { HeadViewBuilder(it) }
        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.right_add)

        // 加载会话列表
        fragment = childFragmentManager.findFragmentById(R.id.recent_contacts_fragment) as RecentContactsFragment
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Any other request code, and any non-OK result, is ignored; a missing extra passes null
        // to createTeam.
        if (requestCode == 2) {
            TeamCreateHelper.createTeam(activity!!, data?.getStringArrayListExtra("RESULT_DATA"))
        }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Returning true still consumes the click, so a guest's taps do nothing.
        if (App.shouldBlockAction()) {
            return true;
        }
        if (item?.itemId == R.id.btnSearchLocalFriend) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("search_type", 2)
            startActivity(intent)
        } else if (item?.itemId == R.id.add) {
            // Anchors the bubble to the toolbar's own view for the add item.
            showBubbleMenu(requireView().findViewById<Toolbar>(R.id.toolbar).findViewById(R.id.add))
        }else if (item?.itemId == R.id.btnGroup){
            FriendActivity.start(context = context!!,type = "friend")
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Cleared after the first resume, so the header is set only once; later resumes only tell
        // the list to rebind.
        if (headViewPending) {
            fragment.setHeadView(headViewBuilder?.build())
            headViewPending = false
        }
        fragment.notifyDataSetChanged()

    }

    override fun bindListeners() {
        super.bindListeners()
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
