/*
 * Opens GenealogyManagerActivity from the given fragment when a view is tapped. The view itself is
 * not used.
 */
package com.fentera.jpj.module

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.fentera.jpj.base.App
import com.fentera.jpj.module.genealogy.manager.GenealogyManagerActivity

class GenealogyClickListener(private val fragment: Fragment) : (View) -> Unit {
    override fun invoke(it: View) {
        openGenealogy(it)
    }

    private fun openGenealogy(it: View) {
        // When App.shouldBlockAction() returns true the tap is dropped, before any Intent is
        // built.
        if (App.shouldBlockAction()) {
            return
        }
        fragment.startActivity(
            Intent(
                fragment.context,
                GenealogyManagerActivity::class.java
            )
        )
    }
}
