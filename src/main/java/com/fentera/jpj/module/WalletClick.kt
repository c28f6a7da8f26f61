package com.fentera.jpj.module

import android.view.View
import androidx.fragment.app.Fragment
import com.fentera.jpj.base.App
import com.fentera.jpj.module.wallet.WalletActivity

/**
 * Opens the wallet; guests are asked to log in first.
 */
class WalletClick(private val fragment: Fragment) : (View) -> Unit {
    override fun invoke(it: View) {
        if (App.shouldBlockAction()) return
        WalletActivity.start(fragment.requireActivity())
    }
}
