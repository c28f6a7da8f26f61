package com.fentera.jpj.module

import android.view.View
import androidx.fragment.app.Fragment
import com.fentera.jpj.base.App
import com.fentera.jpj.module.user_list.UserApplyActivity
import com.fentera.jpj.module.user_list.UserListType

/**
 * Opens the genealogy join requests; guests are asked to log in first.
 */
class GenealogyRequestClick(private val fragment: Fragment) : (View) -> Unit {
    override fun invoke(it: View) {
        if (App.shouldBlockAction()) return
        UserApplyActivity.start(fragment.requireActivity(), UserListType.GENEALOGY_APPLY)
    }
}
