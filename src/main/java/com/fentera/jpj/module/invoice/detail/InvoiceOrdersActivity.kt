/*
 * Lists the orders belonging to one invoice. handleIntentArguments stores the identifier passed by
 * InvoiceDetailActivity. initView sets up the recycler with the adapter and an empty view, then
 * requests the orders and hands the returned list to the adapter.
 */
package com.fentera.jpj.module.invoice.detail

import android.content.Intent

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.repository.entity.OrderBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.view_holder.EmptyViewHolder

import com.fentera.jpj.module.invoice.order.OrderAdapter

@Page(title = "发票订单", layoutId = R.layout.default_layout_recycler, statusTextLightModeNotFullScreen = true, haveToolbarCloseBtn = true)
class InvoiceOrdersActivity : BaseActivity() {
    private val adapter=OrderAdapter(true)
    private lateinit var invoiceGuid: String
    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recycler).layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).setBackgroundColor(ContextCompat.getColor(this, R.color.bg_wallet_color))
        // The adapter is attached before the request starts, so the response only has to replace
        // its data.
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recycler))
        adapter.setEmptyView(EmptyViewHolder(this,R.mipmap.empty_invoice))
        Net.instance.getInvoiceOrders(invoiceGuid,CallbackHandler.createCallback(object:DataCallbackImp<ResultBean<List<OrderBean>>>(){
            override fun success(result: ResultBean<List<OrderBean>>?) {
                super.success(result)
                // Only the success path is handled, and result?.data is null when the response
                // carries no list.
                adapter.setNewData(result?.data)
            }
        }))
    }
   override fun  handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
       // Throws if the "invoice_guid" extra is missing; initView needs this value before it sends
       // the request.
       invoiceGuid= arguments.getStringExtra("invoice_guid")!!
    }
}
