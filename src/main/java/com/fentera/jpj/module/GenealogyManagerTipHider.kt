/*
 * Hides the tip TextView of the mine screen's genealogy-manager row.
 */
package com.fentera.jpj.module

import android.view.View
import android.widget.TextView

object GenealogyManagerTipHider : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.visibility = View.GONE
    }
}
