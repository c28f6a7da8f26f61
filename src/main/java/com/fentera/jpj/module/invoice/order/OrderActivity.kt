/*
 * Lists the user's orders a page at a time and lets them pick which ones to invoice, then passes
 * the choice to the address screen. Picking is either by checked rows or by "all" mode, where the
 * server's cached totals and id list replace the on-screen ones. The selection mode is shared
 * between the two checkboxes, each row's isChecked flag and the cached invoice, and updateSummary
 * keeps the count and amount views in step with them. A first-page load clears the cache and both
 * boxes, and later pages inherit the "all" check.
 */
package com.fentera.jpj.module.invoice.order

import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.invoice.history.InvoiceHistoryActivity
import com.fentera.jpj.module.invoice.open.InvoiceSelectAddressActivity
import com.fentera.jpj.repository.entity.InvoiceBean
import com.fentera.jpj.repository.entity.OrderBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.MoneyTool
import com.fentera.jpj.view_holder.EmptyViewHolder
import com.fentera.jpj.wrapper.LoadMoreWrapper

@Page(
    title = "开具发票",
    layoutId = R.layout.activity_invoice,
    toolbarRightBtnTitle = "开票历史",
    statusTransparent = true,
    statusTextLightMode = true,
    statusTextLightModeNotFullScreen = true,
    haveToolbarCloseBtn = true,
    haveToolbarRightBtn = true
)
class OrderActivity : BaseActivity() {

    private val invoiceAdapter = OrderAdapter(false)
    private lateinit var wrapper: LoadMoreWrapper<OrderBean>

    /**
     * Set from the address screen's result; when it reads "back", onResume does not reload the
     * list.
     */
    private var returnFlag: String? = null

    /**
     * Loaded rows are checked first so the list matches the "all" state. The cached server totals
     * then replace the page totals, so the fetch only runs once per list load.
     */
    private fun fetchInvoice() {
        selectAllItems()
        if (invoice != null) {
            updateSummary(true,invoice)
            return
        }
        Net.instance.invoiceInfo("all", CallbackHandler.createCallback(
            object : DataCallbackImp<ResultBean<InvoiceBean>>(isShowWait = true) {
                override fun success(result: ResultBean<InvoiceBean>?) {
                    super.success(result)
                    invoice = result?.data
                    updateSummary(true, invoice)
                }
            })
        )
    }

    private fun selectAllItems() {
        invoiceAdapter.data.forEach {
            it.isChecked = true
        }
        invoiceAdapter.notifyDataSetChanged()
        // chooseAll is true here, so the checkboxes keep the state the caller set and only the
        // totals refresh.
        updateSummary(true, null)
    }

    private fun resetSelection() {
        invoice = null
        findViewById<CheckBox>(R.id.rbPage).isChecked = false
        findViewById<CheckBox>(R.id.rbAll).isChecked = false
        findViewById<TextView>(R.id.tvInvoiceNumber).text = "0"
        findViewById<TextView>(R.id.tvMoney).text = "0"
    }

    /**
     * Returns the count of checked rows and the sum of their money, reading a null amount as 0;
     * amounts 100, null and 250 give (3, 350).
     */
    private fun calculateSelection(): Pair<Int, Long> {
        val orderBean = invoiceAdapter.data
            .filter { it.isChecked }
        // reduce needs at least one element, so an empty selection returns (0, 0) here.
        if (orderBean.isEmpty()) return Pair(orderBean.size, 0L)
        val data = orderBean
            .map { it.money }
            .reduce { acc, l -> (acc ?: 0L) + (l ?: 0L) }!!
        return Pair(orderBean.size, data)

    }

    private fun deselectAllItems() {
        invoiceAdapter.data.forEach {
            it.isChecked = false
        }
        invoiceAdapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.tvInvoiceNumber).text = "0"
        findViewById<TextView>(R.id.tvMoney).text = "0"
    }

    /**
     * Server totals for "all" mode. It is cached until resetSelection clears it on a first-page
     * load.
     */
    private var invoice: InvoiceBean? = null

    /**
     * A non-null invoiceBean wins, and its comma-separated orderIds give the count: "3,7,9" shows
     * 3, and an empty or null list shows 0.
     */
    private fun updateSummary(chooseAll: Boolean, invoiceBean: InvoiceBean?) {
        if (invoiceBean != null) {
            findViewById<TextView>(R.id.tvInvoiceNumber).text =
                (invoiceBean.orderIds?.takeIf { it.isNotEmpty() }?.split(",")?.size ?: 0).toString()
            findViewById<TextView>(R.id.tvMoney).text = MoneyTool.centsToYuan(invoiceBean.money)
            return
        }
        val p = calculateSelection()

        // Select-all callers have already set the boxes, so nothing changes here.
        if (chooseAll) {

        } else if (p.first == invoiceAdapter.data.size) {
            findViewById<CheckBox>(R.id.rbPage).isChecked = true
        } else {
            // Any unchecked row means neither page nor all selection holds, so both boxes clear.
            findViewById<CheckBox>(R.id.rbPage).isChecked = false
            findViewById<CheckBox>(R.id.rbAll).isChecked = false
        }

        findViewById<TextView>(R.id.tvInvoiceNumber).text = p.first.toString()
        findViewById<TextView>(R.id.tvMoney).text = MoneyTool.centsToYuan(p.second)
    }

    override fun onToolbarRightClick() {
        /*
   跳转到开票历史页面
   */
        startActivity(Intent(this, InvoiceHistoryActivity::class.java))
    }

    override fun initView() {
        super.initView()

        findViewById<RecyclerView>(R.id.invoiceRecyclerView).layoutManager =
            LinearLayoutManager(this)
        invoiceAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.invoiceRecyclerView))
        invoiceAdapter.setEmptyView(EmptyViewHolder(this, R.mipmap.empty_invoice))
        wrapper = LoadMoreWrapper.create(
            findViewById(R.id.invoiceRecyclerView),
            invoiceAdapter,
            findViewById(R.id.invoiceRefresh)
        ) { page, resultCallback ->
            Net.instance.orderList(page, resultCallback)
        }

        wrapper.setResultCallback { result ->
            if (wrapper.pageIndex == 1) {
                /*
                重置数据
                 */
                resetSelection()
            } else {/*
                判断是否需要选中
                 */
                if (findViewById<CheckBox>(R.id.rbAll).isChecked) {
                    // In "all" mode, rows from later pages arrive already checked so that they
                    // match the server-side selection.
                    result.data?.list?.forEach {
                        it.isChecked = true
                    }
                }
            }
        }
    }

    // 重写回调方法
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
       if(requestCode == 1){
           // A null result or extra becomes the string "null", which does not equal "back", so the
           // list reloads.
           returnFlag = data?.getStringExtra("back").toString()
       }
    }

    override fun onResume() {
        super.onResume()
        // returnFlag starts as null, so the first resume also triggers the initial page load.
        if (returnFlag != "back"){
            wrapper.onRefresh()
        }
    }

    override fun bindListeners() {
        super.bindListeners()

        invoiceAdapter.setOnItemClickListener { _, _, position ->
            invoiceAdapter.data[position].isChecked =
                !invoiceAdapter.data[position].isChecked
            invoiceAdapter.notifyItemChanged(position)
            // false lets updateSummary clear the page and all boxes once any row is unchecked.
            updateSummary(false, null)
        }

        findViewById<Button>(R.id.btnNext).setOnClickListener {
            // The count view's text acts as the guard, so the check depends on updateSummary
            // having run.
            if (findViewById<TextView>(R.id.tvInvoiceNumber).text.toString() == "0") {
                ToastUtils.show("请选择需要开票的订单")
                return@setOnClickListener
            }
            val intent = Intent(this, InvoiceSelectAddressActivity::class.java)
            // "All" mode sends the server's id string and totals. Without a cached invoice, it
            // falls back to the checked rows.
            if (findViewById<CheckBox>(R.id.rbAll).isChecked && invoice != null) {
                intent.putExtra("data", invoice?.orderIds)
                intent.putExtra("choose_type", InvoiceSelectAddressActivity.typeData)
                intent.putExtra("number", invoice?.orderIds?.split(",")?.size ?: 0)
                intent.putExtra("money", invoice?.money)
            } else {
                val p = calculateSelection()
                intent.putParcelableArrayListExtra(
                    "check_data",
                    ArrayList(invoiceAdapter.data.filter { it.isChecked }.toList())
                )
                intent.putExtra("choose_type", InvoiceSelectAddressActivity.typeCheckList)
                intent.putExtra("number", p.first)
                intent.putExtra("money", p.second)
            }
            // Request code 1 is the one onActivityResult checks to read the return flag.
            startActivityForResult(intent, 1)
        }

        findViewById<CheckBox>(R.id.rbPage).setOnClickListener {
            if (findViewById<CheckBox>(R.id.rbPage).isChecked) {
                // Selecting just the page is not whole-account selection, so all mode is turned
                // off.
                findViewById<CheckBox>(R.id.rbAll).isChecked = false
                selectAllItems()
            } else {
                deselectAllItems()
            }
        }

        findViewById<CheckBox>(R.id.rbAll).setOnClickListener {
            if (findViewById<CheckBox>(R.id.rbAll).isChecked) {
                // "All" implies the whole page, so the page box turns on before fetchInvoice
                // checks the rows.
                findViewById<CheckBox>(R.id.rbPage).isChecked = true
                fetchInvoice()
            } else {
                findViewById<CheckBox>(R.id.rbPage).isChecked = false
                deselectAllItems()
            }
        }
    }
}
