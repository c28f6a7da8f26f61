/*
 * Shows the result screen after an invoice is issued, with two buttons that both close it. One of
 * them first opens the invoice history screen.
 */
package com.fentera.jpj.module.invoice.open

import android.content.Intent
import android.widget.Button
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.invoice.history.InvoiceHistoryActivity

@Page(
    title = "开具电子发票",
    layoutId = R.layout.activity_success,
    statusTextLightMode = true,
    statusTextLightModeNotFullScreen = true,
    haveToolbarCloseBtn = true
)
class InvoiceSuccessActivity : BaseActivity() {
    override fun initView() {
        super.initView()



    }

    override fun bindListeners() {
        super.bindListeners()

        findViewById<Button>(R.id.btvReimbursement).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.btnHistory).setOnClickListener {
            startActivity(Intent(this, InvoiceHistoryActivity::class.java))
            // Finishing after the start takes this page off the back stack, so pressing back in
            // history skips it.
            finish()
        }

    }


}
