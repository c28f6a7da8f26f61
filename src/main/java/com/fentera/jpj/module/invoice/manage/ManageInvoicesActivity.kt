/*
 * Shows the user's invoice entries in a list and lets them add, edit or delete one, or mark one as
 * the default. The list is fetched with Net.instance.getInvoiceList in initView and again on every
 * onResume, and each reply replaces the adapter's whole data through setNewData. Row buttons reach
 * this activity through the adapter's child-click listener, which picks the action by the clicked
 * view's id. Deleting asks for confirmation first and then refetches the full list once the server
 * reports success. Setting a default changes the local flags at once, without waiting for the
 * server's reply.
 */
package com.fentera.jpj.module.invoice.manage

import android.graphics.Color
import android.view.View
import android.widget.Toast
import android.widget.Toast.LENGTH_SHORT

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.repository.entity.InvoiceBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net

import com.fentera.jpj.widget.ConfirmDialog
import com.fentera.jpj.widget.DialogClickListener

import kotlinx.android.synthetic.main.activity_manage_invoices.*
import kotlinx.android.synthetic.main.layout_toolbar.*

@Page(layoutId = R.layout.activity_manage_invoices,
    title = "管理发票信息",
    statusTextLightMode = true,
    statusTextLightModeNotFullScreen = true,
    haveToolbarCloseBtn = true)
class ManageInvoicesActivity : BaseActivity() {
    // Holds the rows that every click handler indexes by position; each list reload goes through
    // its setNewData.
    private val adapter = ManageInvoicesAdapter()
    private var  defaultSelection: Int = 0

    override fun initView() {
        super.initView()
        toolbar.setBackgroundColor(Color.WHITE)
        // The recycler needs a layout manager before it can lay out rows; this one gives a single
        // vertical list.
        manageInvoicesRecycler.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(manageInvoicesRecycler)
        // Initial load: the reply arrives later through the callback, and success swaps in
        // result?.data as the complete list.
        Net.instance.getInvoiceList(CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<List<InvoiceBean>>>(isShowErrMsg = true) {
            override fun success(result: ResultBean<List<InvoiceBean>>?) {
                super.success(result)
                adapter.setNewData(result?.data)
            }
        }))
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the screen comes back, so entries added or edited in
        // AddNewAddressActivity show up here.
        Net.instance.getInvoiceList(CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<List<InvoiceBean>>>(isShowErrMsg = true) {
            override fun success(result: ResultBean<List<InvoiceBean>>?) {
                super.success(result)
                adapter.setNewData(result?.data)
            }
        }))
        // Redraws with the data already held; the refetched list is applied later, when setNewData
        // runs in the callback.
        adapter.notifyDataSetChanged()
    }

    override fun bindListeners() {
        super.bindListeners()
        tvAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens AddNewAddressActivity with the argument 2; the new entry appears through
                // the onResume reload.
                AddNewAddressActivity.start(this@ManageInvoicesActivity, 2)
            }
        })
        // One listener serves all three buttons registered in ManageInvoicesAdapter.convert; the
        // view id picks the action, and position indexes adapter.data.
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(quickAdapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {

                if (view.id == R.id.rbDefault) {
                    defaultSelection = 1
                    // Only the tapped row's guid is sent; the success toast waits for the server,
                    // while the local flags below change right away.
                    Net.instance.setDefaultInvoice(InvoiceBean(guid = this@ManageInvoicesActivity.adapter.data[position].guid), CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>(isShowErrMsg = true) {
                        override fun success(result: ResultBean<Any>?) {
                            super.success(result)
                            Toast.makeText(this@ManageInvoicesActivity, "设置默认成功", LENGTH_SHORT).show()
                        }
                    }))
                    // Mark only the tapped invoice as default locally
                    for (bean in adapter.data) {
                        // Clearing every flag first leaves at most one row marked as default; for
                        // example, tapping position 2 of three rows leaves flags 0, 0, 1.
                        bean.isDefault=0
                    }
                    val item = adapter.getItem(position)
                    if (item != null) {
                        item!!.isDefault=1
                    }

                    // A full refresh rebinds every row, so each check image is redrawn from the
                    // new isDefault values.
                    adapter.notifyDataSetChanged()

                }

                if (view.id == R.id.tvEdit) {
                    // Edit passes the argument 1 together with the row's guid and its current
                    // isDefault value.
                    AddNewAddressActivity.start(this@ManageInvoicesActivity, 1, adapter.data[position].guid, adapter.data[position].isDefault)
                }

                if (view.id == R.id.tvDelete) {
                    // The delete runs only from the confirm button; cancelling just closes the
                    // dialog and leaves the list unchanged.
                    ConfirmDialog(this@ManageInvoicesActivity).title("请确认").message("是否删除该发票信息？").confirmText("确定").cancelText("取消").onConfirm(object : DialogClickListener {
                        override fun onClick(dialog: ConfirmDialog) {
                            dialog.dismiss()
                            Net.instance.deleteInvoice(adapter.data[position].guid.toString(), CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>(isShowErrMsg = true) {
                                override fun success(result: ResultBean<Any>?) {
                                    super.success(result)
                                    // After a successful delete, the list is refetched rather than
                                    // the row being removed locally, so the screen matches the
                                    // server.
                                    Net.instance.getInvoiceList(CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<List<InvoiceBean>>>(isShowErrMsg = true) {
                                        override fun success(result: ResultBean<List<InvoiceBean>>?) {
                                            super.success(result)
                                            adapter.setNewData(result?.data)
                                        }
                                    }))
                                    // This toast shows as soon as the delete succeeds, before the
                                    // refetched list arrives.
                                    Toast.makeText(this@ManageInvoicesActivity, "删除成功", LENGTH_SHORT).show()
                                }
                            }))
                        }
                    }).show()
                }
            }
        })
    }
}
