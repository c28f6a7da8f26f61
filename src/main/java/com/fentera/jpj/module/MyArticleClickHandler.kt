/*
 * Opens MyArticleActivity from the fragment when the my-post row is clicked, doing nothing while
 * App.shouldBlockAction() returns true.
 */
package com.fentera.jpj.module

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.fentera.jpj.base.App
import com.fentera.jpj.module.mine.MyArticleActivity

class MyArticleClickHandler(private val fragment: Fragment)  : (View) -> Unit{
    override fun invoke(view: View) {
        if (App.shouldBlockAction()) return
        fragment.startActivity(Intent(fragment.context, MyArticleActivity::class.java))
    }

}
