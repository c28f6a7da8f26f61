/*
 * Shows one user list on its own page, either friends or family, picked by a string extra. start
 * puts the type into the Intent and handleIntentArguments reads it back. initView then uses it to
 * set the toolbar title and place the matching UserListFragment in the frame.
 */
package com.fentera.jpj.module.home.friend

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.user_list.UserListFragment
import com.fentera.jpj.module.user_list.UserListType

@Page(title = "好友", layoutId = R.layout.activity_friend, haveToolbarCloseBtn = true, statusTextLightModeNotFullScreen = true)
class FriendActivity : BaseActivity() {

    companion object {
        const val TYPE_FRIEND = "friend"
        const val TYPE_FAMILY = "family"

        fun start(context: Context, type: String) {
            val intent = Intent(context, FriendActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned only in handleIntentArguments, but initView reads it, so reading it before that
     * call throws.
     */
    private lateinit var type: String

    override fun initView() {
        super.initView()
        // Any type other than TYPE_FRIEND, not just TYPE_FAMILY, gets the family title and the
        // FAMILY list.
        findViewById<TextView>(R.id.tvToolbarTitle).text = if (type == TYPE_FRIEND) "朋友" else "亲人"

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.friendFrameLayout, UserListFragment.newInstance(if (type == TYPE_FRIEND) UserListType.FRIEND else UserListType.FAMILY)).commit()
    }

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
        type = arguments.getStringExtra("type")!!
    }

}
