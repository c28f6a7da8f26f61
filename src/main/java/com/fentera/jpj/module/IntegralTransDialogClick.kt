package com.fentera.jpj.module

import android.view.View
import androidx.fragment.app.Fragment
import com.fentera.jpj.module.wallet.IntegralTransDialog

/**
 * Shows the transfer dialog (target ID and amount) over the wallet.
 */
class IntegralTransDialogClick(private val fragment: Fragment) : (View) -> Unit {
    override fun invoke(it: View) {
        IntegralTransDialog().show(fragment.childFragmentManager, "IntegralTransDialog")
    }
}
