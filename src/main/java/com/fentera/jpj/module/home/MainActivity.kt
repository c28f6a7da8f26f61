/*
 * Hosts the home screen: a five-page ViewPager of fragments driven by a bottom RadioGroup, with
 * badges updated by app broadcasts. Checking a radio button stops the memorial music and calls a
 * show*Tab method that moves the pager and restyles the bar. Swiping the pager checks the matching
 * button, which re-enters the same listener, so the pager and the bar stay in step. The six
 * broadcast actions registered in bindListeners are unregistered by name in onDestroy. Badge flags
 * are saved in PrefHelper under the current user's guid plus the action name, so initView can
 * restore them.
 */
package com.fentera.jpj.module.home

import android.content.Intent
import android.os.Build
import android.transition.Explode
import android.view.View
import android.view.Window
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.base.BaseMusicActivity
import com.fentera.jpj.helper.PrivacyDialogHelper
import com.fentera.jpj.module.home.conversation.ConversationActivity
import com.fentera.jpj.module.home.find.NewFindFragment
import com.fentera.jpj.module.home.find.surnames.SurnamesFragment
import com.fentera.jpj.module.home.genealogy.GenealogyFragment
import com.fentera.jpj.module.home.genealogy.GenealogyHandler
import com.fentera.jpj.module.home.mine.MineFragment
import com.fentera.jpj.module.monument.memorialhall.MainMemorialHallFragment
import com.fentera.jpj.module.user_list.UIDataHandler
import com.fentera.jpj.tool.BroadcastTool
import com.fentera.jpj.tool.PrefHelper
import com.fentera.jpj.ui_handler.UIAppUpdateHandler
import com.fentera.jpj.util.TeamCreateHelper
import com.luck.picture.lib.tools.ScreenUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.n_activity_home.*
import com.fentera.jpj.adapter.FindPagerAdapter
import com.fentera.jpj.callback.DataCallback

@Page(statusTransparent = true, statusTextLightMode = true, layoutId = R.layout.n_activity_home)
class MainActivity : BaseMusicActivity() {

    /**
     * Last count from the UNREAD_MSG broadcast; it stays 0 until one arrives and is read through
     * getUnreadCount.
     */
    private var unreadCount: Int = 0
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast.
     */
    private var lastBackPressTime: Long = 0

    private val surnamesFragment: SurnamesFragment =
        SurnamesFragment().apply { }
    private val memorialHallFragment: MainMemorialHallFragment =
        MainMemorialHallFragment().apply{ }
    private val genealogyFragment: GenealogyFragment =
        GenealogyFragment().apply { }
    private val findFragment: NewFindFragment =
            NewFindFragment().apply {  }
    private val mineFragment: MineFragment =
        MineFragment().apply { }

    /**
     * List order fixes the page indices: 0 surnames, 1 memorial hall, 2 genealogy, 3 find, 4 mine.
     * The setCurrentItem indices and the radio list in onPageSelected must follow this order.
     */
    private val fragments: ArrayList<BaseFragment> = arrayListOf(surnamesFragment, memorialHallFragment, genealogyFragment, findFragment, mineFragment)

    /**
     * Puts selector icons on four of the five buttons; rbFriend's icon is not changed here or in
     * setWhiteTabIcons.
     */
    private fun  setTabIcons(){
        rbChat.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.selector_home_bottom_shop_icon), null, null)
        rbBook.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.selector_home_bottom_book_icon), null, null)
        rbFind.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.selector_home_bottom_find_icon), null, null)
        rbOwn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.selector_home_bottom_own_icon), null, null)
    }
    /**
     * Selects page 0 and highlights rbChat with a white bar, selector icons and a visible
     * memorial_line, the same styling as the find, genealogy and mine tabs.
     */
    private fun showChatTab(){
        if (resources.getIdentifier(
                "status_bar_height",
                "dimen",
                "android"
            ) > 0
        ) {
            ScreenUtils.getStatusBarHeight(this)
        }
        homeViewPager.setCurrentItem(0, true)
        radioGroup.background = ContextCompat.getDrawable(this,R.color.white)

        resetTabColors()
        rbChat.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        setTabIcons()
        memorial_line.visibility = View.VISIBLE
    }

    private fun showFindTab() {
        homeViewPager.setCurrentItem(3, true)
        resetTabColors()
        rbFind.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        radioGroup.background =ContextCompat.getDrawable(this,R.color.white)
        setTabIcons()
        memorial_line.visibility = View.VISIBLE
    }

    /**
     * Starts the recommended music, then shows page 1. Only this tab uses the friend label color,
     * the drawable bar background and white icons, and hides memorial_line. The other show methods
     * undo this through resetTabColors and setTabIcons.
     */
    private fun showFriendTab() {
        memorialHallFragment.playCurrentRecommendMusic()
        homeViewPager.setCurrentItem(1, true)
        listOf(rbChat, rbFriend, rbBook, rbFind, rbOwn).forEach {
            it.setTextColor(ContextCompat.getColor(this,R.color.bottom_select_friend))
        }
        rbFriend.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        radioGroup.background =ContextCompat.getDrawable(this,R.drawable.bg_home_bar_bottom)
        setWhiteTabIcons()
        memorial_line.visibility = View.GONE
    }

    private fun showGenealogyTab() {
        homeViewPager.setCurrentItem(2, true)
        resetTabColors()
        rbBook.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        radioGroup.background = ContextCompat.getDrawable(this,R.color.white)
        setTabIcons()
        memorial_line.visibility = View.VISIBLE
    }
    private fun showMineTab() {
        homeViewPager.setCurrentItem(4, true)
        resetTabColors()
        rbOwn.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        radioGroup.background = ContextCompat.getDrawable(this, R.color.white)
        setTabIcons()
        memorial_line.visibility = View.VISIBLE
    }
    /**
     * Sets all five labels to the default color; callers run this before highlighting the active
     * label, or the active color would be overwritten.
     */
    private fun resetTabColors(){
        listOf(rbChat,rbFriend, rbBook, rbFind, rbOwn).forEach {
            it.setTextColor(ContextCompat.getColor(this, R.color.textColor_Block))
        }
    }
    /**
     * White icon variants, used only while the memorial hall page is shown.
     */
    private fun  setWhiteTabIcons(){
        rbChat.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.ic_home_bottom_shop_white), null, null)
        rbBook.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.mipmap.ic_home_bottom_book_white), null, null)
        rbFind.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.mipmap.ic_home_bottom_find_white), null, null)
        rbOwn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.mipmap.ic_home_bottom_own_white), null, null)
    }

    /**
     * Public wrapper that reapplies the memorial hall styling and restarts its recommended music.
     */
    fun reshowFriendTab() {
        showFriendTab()
    }

    override fun initView() {
        super.initView()
        // A limit equal to the page count (5) keeps every fragment alive while switching, so no
        // page is rebuilt or loses its state.
        homeViewPager.offscreenPageLimit = fragments.size
        homeViewPager.adapter = FindPagerAdapter(supportFragmentManager, fragments)
        // Opens on index 3, the find page.
        homeViewPager.currentItem = 3
        UIDataHandler.loadFriendList()
        GenealogyHandler.refreshGenealogyListInBackground()

        // Runs 500 ms after setup. If the privacy terms are already agreed, the update check runs
        // at once; the privacy dialog helper is called either way, and its callback also triggers
        // the update check. The current user is refreshed afterwards.
        homeViewPager.postDelayed({
            if (PrivacyDialogHelper.isAgreed()) {
                UIAppUpdateHandler.checkUpdate(this)
            }
            PrivacyDialogHelper.showPrivacyDialog(this, object : DataCallback<Any> {
                override fun onResult(data: Any?) {
                    UIAppUpdateHandler.checkUpdate(this@MainActivity)
                }
            })


            App.instance.refreshCurrentUser()
        }, 500)
        // The new-friend badge shows if either saved flag is true. When no user is logged in, the
        // key prefix becomes the string "null".
        tipButtonBarNewFriend.visibility =
            if (PrefHelper.getBoolean(App.instance.currentUser()?.guid.toString() + "filter.NEW_FRIEND")
                || PrefHelper.getBoolean(App.instance.currentUser()?.guid.toString() + "filter.GENEALOGY_REQUEST")
            ) View.VISIBLE else View.GONE

    }


    fun getMineFragment() = mineFragment
    fun getUnreadCount() = unreadCount

    fun setMineTipVisible(isShow: Boolean) {
        tipButtonBarMine.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Only request code 2 with RESULT_OK is handled: the "RESULT_DATA" list of friend guids, which
     * may be null, is passed to TeamCreateHelper.createTeam.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        if (requestCode == 2) {
            val selectedFriendGuidList = data?.getStringArrayListExtra("RESULT_DATA")
            TeamCreateHelper.createTeam(this, selectedFriendGuidList)
        }
    }

    /**
     * Order of handling: the imgBG overlay is removed without ending the press, then the share
     * layout or rootCheckView is removed and the press ends; only when neither exists does the
     * double-press exit apply.
     */
    override fun onBackPressed() {
        val ll = findViewById<View>(R.id.layoutPPWShare)
        val imgBG = findViewById<View>(R.id.imgBG)
        if(imgBG != null){
            homeRootContainer.removeView(imgBG)
        }

        if (ll != null) {
            (findViewById<View>(R.id.homeRootContainer) as RelativeLayout).removeView(ll)
            return
        }
        val rootCheckView = findViewById<View>(R.id.rootCheckView)
        if (rootCheckView != null) {
            (findViewById<View>(R.id.homeRootContainer) as RelativeLayout).removeView(rootCheckView)
            return
        }


        // Example: last=0 and a press at 10000 gives a gap above 3000, so the toast shows and last
        // becomes 10000. A press at 12000 (gap 2000) falls through and exits; a press at 14000
        // (gap 4000) shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 3000) {
            lastBackPressTime = System.currentTimeMillis()
            ToastUtils.show("再按一次退出")
            return
        }
        super.onBackPressed()
    }

    /**
     * Unregisters the same six actions registered in bindListeners, so any new registration needs
     * a matching line here. All video player instances are released too.
     */
    override fun onDestroy() {
        super.onDestroy()
        BroadcastTool.unregister(this, "filter.NEW_FRIEND")
        BroadcastTool.unregister(this, "filter.GENEALOGY_REQUEST")
        BroadcastTool.unregister(this, "filter.GENEALOGY_UPDATE")
        BroadcastTool.unregister(this, "filter.UNREAD_MSG")
        BroadcastTool.unregister(this, "filter.HOME_BOTTOM_BAR")
        BroadcastTool.unregister(this, "filter.USER_LOGIN")
        GSYVideoManager.releaseAllVideos()

    }

    /**
     * Each relaunch intent switches to the find page and reloads the friend list.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        showFindTab()

        UIDataHandler.loadFriendList()
    }

    override fun onPostResume() {
        super.onPostResume()

    }

    override fun bindListeners() {
        super.bindListeners()
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val rb = group.findViewById<View>(checkedId) as RadioButton
            // The check-change callback can name a button that is not checked; only a checked
            // button switches the tab.
            if (!rb.isChecked) return@setOnCheckedChangeListener
            val currentItem = homeViewPager.currentItem
            // 切换到其他页面
            memorialHallFragment.stopMemorialMusic()
            when (checkedId) {
                R.id.rbChat -> { showChatTab() }
                R.id.rbFriend -> { showFriendTab() }
                R.id.rbBook -> { showGenealogyTab() }
                R.id.rbFind -> { showFindTab() }
                R.id.rbOwn -> { showMineTab() }
            }
        }
        homeViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) = Unit

            override fun onPageSelected(position: Int) {
                // Maps the page position onto the radio list, which must have the same length and
                // order as fragments. Checking the button runs the RadioGroup listener, which
                // moves the pager to the page already shown.
                listOf(rbChat, rbFriend, rbBook, rbFind, rbOwn)[position].isChecked = true
            }

            override fun onPageScrollStateChanged(state: Int) = Unit
        })
        // Both lambdas write the same badge. Each one combines its new value with the other flag
        // read from prefs, so the badge hides only when both are false.
        val updateNewFriendTip: (Boolean) -> Unit = {
            tipButtonBarNewFriend.visibility =
                if (it || PrefHelper.getBoolean(App.instance.currentUser()?.guid.toString() + "filter.GENEALOGY_REQUEST"))
                    View.VISIBLE else View.GONE
        }
        val updateGenealogyRequestTip: (Boolean) -> Unit = {
            tipButtonBarNewFriend.visibility =
                    if (it || PrefHelper.getBoolean(App.instance.currentUser()?.guid.toString() + "filter.NEW_FRIEND"))
                        View.VISIBLE else View.GONE
        }

        BroadcastTool.register(this, "filter.NEW_FRIEND", object : DataCallback<Intent?> {
            override fun onResult(data: Intent?) {
                if (data == null || "filter.NEW_FRIEND" != data.action) return
                val show = data.getBooleanExtra("show", false)
                updateNewFriendTip.invoke(show)
                // Saves the flag after updating the view; updateGenealogyRequestTip and initView
                // read this key.
                PrefHelper.putBoolean(App.instance.currentUser()?.guid.toString() + "filter.NEW_FRIEND",show)

            }
        })
        BroadcastTool.register(this,
                "filter.GENEALOGY_REQUEST",
                object : DataCallback<Intent?> {
                    override fun onResult(data: Intent?) {
                        if (data == null || "filter.GENEALOGY_REQUEST" != data.action) return
                        val show = data.getBooleanExtra("show", false)
                        updateGenealogyRequestTip.invoke(show)
                        PrefHelper.putBoolean(App.instance.currentUser()?.guid.toString() + "filter.GENEALOGY_REQUEST",show)

                    }
                })
        BroadcastTool.register(this,
                "filter.GENEALOGY_UPDATE",
                object : DataCallback<Intent?> {
                    override fun onResult(data: Intent?) {
                        if (data == null || "filter.GENEALOGY_UPDATE" != data.action) return
                        // A genealogy change only triggers a background reload of the list.
                        GenealogyHandler.refreshGenealogyListInBackground()
                    }
                })
        BroadcastTool.register(this,
            "filter.UNREAD_MSG",
            object : DataCallback<Intent?> {
                override fun onResult(data: Intent?) {
                    if (data == null || "filter.UNREAD_MSG" != data.action) return
                    // Example: unread_num 150 shows "99", 5 shows "5", and 0 or a missing extra
                    // makes the badge INVISIBLE, which keeps its layout space.
                    val unreadMsgNum = data.getIntExtra("unread_num", 0)
                    unreadCount = unreadMsgNum

                    if(unreadMsgNum <= 0){
                        tipButtonBarChat.visibility = View.INVISIBLE
                    }else{
                        tipButtonBarChat.visibility = View.VISIBLE
                        tipButtonBarChat.text = if(unreadMsgNum > 99) "99" else unreadMsgNum.toString()
                    }
                }
            })
        // 百家姓 tab 上的未读角标打开会话列表
        tipButtonBarChat.setOnClickListener { startActivity(Intent(this, ConversationActivity::class.java)) }
        BroadcastTool.register(this,
                "filter.HOME_BOTTOM_BAR",
                object : DataCallback<Intent?> {
                    override fun onResult(data: Intent?) {
                        if (data == null || "filter.HOME_BOTTOM_BAR" != data.action) return
                        val isGone = data.getBooleanExtra("is_gone", false)
                        // radioGroup and clHomeBar are always hidden or shown together.
                        radioGroup.visibility = if (isGone) View.GONE else View.VISIBLE
                        clHomeBar.visibility = if (isGone) View.GONE else View.VISIBLE
                    }
                })
        BroadcastTool.register(this, "filter.USER_LOGIN", object : DataCallback<Intent?> {
            override fun onResult(data: Intent?) {
                if (data == null || "filter.USER_LOGIN" != data.action) return
                // After a login broadcast, the cached current user is reloaded so the guid-based
                // badge keys match the new user.
                App.instance.refreshCurrentUser()
            }
        })
    }

    /**
     * requestFeature must be called before any content is set, so it runs in onPreCreate. The API
     * 21 check limits the Explode enter transition to versions that support it.
     */
    override fun onPreCreate() {
        super.onPreCreate()
        if (Build.VERSION.SDK_INT >= 21) {
            val window = getWindow()
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            window.setEnterTransition(Explode())
        }
    }
}
