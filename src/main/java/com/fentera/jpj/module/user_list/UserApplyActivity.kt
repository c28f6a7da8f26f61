/*
 * Hosts a UserListFragment for one UserListType, chosen by the "type" extra that start writes and
 * handleIntentArguments reads back, with NEW_FRIEND as the default. initView builds both the
 * toolbar and the fragment from that type, so the extra has to be read before initView runs. The
 * toolbar's right button opens SearchActivity, in genealogy search mode when the type is
 * GENEALOGY_APPLY.
 */
package com.fentera.jpj.module.user_list

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.search.SearchActivity
import kotlinx.android.synthetic.main.layout_toolbar.*

@Page(
    title = "新的亲友",
    layoutId = R.layout.activity_empty_have_back,
    haveToolbarCloseBtn = true,
    haveToolbarRightBtn = true,
    toolbarRightBtnTitle = "添加朋友",
    statusTextLightModeNotFullScreen = true
)
class UserApplyActivity : BaseActivity() {
    // Stays NEW_FRIEND when no "type" extra arrives.
    private var userListType: UserListType = UserListType.NEW_FRIEND
    override fun initView() {
        super.initView()
        // Forces the right button to a normal-weight face.
        btnToolbarRight.setTypeface(null, Typeface.NORMAL)
        // Only GENEALOGY_APPLY relabels the title and right button; every other type keeps the @Page
        // title and "添加朋友".
        if (isGenealogy()) {
            tvToolbarTitle.text = getString(R.string.new_genealogy_request)
            btnToolbarRight.text = "添加家谱"
        }
        // The fragment receives the same type, so the list content follows the activity's mode.
        supportFragmentManager.beginTransaction().replace(R.id.fragment, UserListFragment.newInstance(userListType)).commit()
    }

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
        val type = arguments.getSerializableExtra("type")
        // A missing extra leaves the default untouched.
        if (type != null) {
            userListType = type as UserListType
        }
    }

    override fun onToolbarRightClick() {
        if (isGenealogy()) {
            SearchActivity.startWithSearchOf(this, null, SearchActivity.OF_GENEALOGY)
        } else {
            startActivity(Intent(this, SearchActivity::class.java))
        }
    }

    private fun isGenealogy() = userListType == UserListType.GENEALOGY_APPLY

    companion object {
        fun start(activity: Activity, type: UserListType) {
            val intent = Intent(activity, UserApplyActivity::class.java)
            // This key must match the one read in handleIntentArguments.
            intent.putExtra("type", type)
            activity.startActivity(intent)
        }
    }
}
