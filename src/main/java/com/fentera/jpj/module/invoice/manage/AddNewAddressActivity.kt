/*
 * Lets the user create a new invoice title or edit an existing one, depending on the type extra.
 * handleIntentArguments reads type, guid and isDefault from the Intent. In edit mode, initView
 * then loads the stored record by guid and fills the form. The two radio buttons switch
 * invoiceType and the tax-number row. The toolbar's right button validates the form and sends
 * either addInvoice or editInvoice, and the screen closes once the request succeeds. start builds
 * the Intent with those extras.
 */
package com.fentera.jpj.module.invoice.manage

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.repository.entity.InvoiceBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.netease.nim.uikit.common.ToastHelper

@Page(title = "新增发票信息", haveToolbarCloseBtn = true, statusTextLightMode = true,haveToolbarRightBtn = true,toolbarRightBtnTitle = "保存",statusTextLightModeNotFullScreen = true,layoutId = R.layout.activity_new_address)
class AddNewAddressActivity : BaseActivity() {
    /**
     * Defaults to TYPE_EDIT both here and in handleIntentArguments, so an Intent without a type
     * extra opens the edit flow.
     */
    private var type: Int? = TYPE_EDIT; //1编辑  2添加
    //    抬头类型 0个人 1企业
    private var invoiceType = 1
    /**
     * Identifies the record to load in edit mode and is sent back unchanged in the editInvoice
     * request. It comes only from the Intent.
     */
    private var guid: String? = null;
    /**
     * Read from the Intent and passed unchanged into both the add and edit requests, since nothing
     * on this screen changes it.
     */
    private var isDefault = 0;

    override fun initView() {
        super.initView()
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.WHITE)
        // Only the edit case acts here. In add mode the form starts empty, with invoiceType at its
        // default of 1.
        when (type) {
            TYPE_EDIT -> {
                findViewById<TextView>(R.id.tvToolbarTitle).text = "编辑发票信息"
                // The form is filled only inside success. isShowWait = true is handed to the
                // callback base.
                Net.instance.getInvoiceDetail(guid.toString(), CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<InvoiceBean>>(isShowWait = true) {
                    override fun success(result: ResultBean<InvoiceBean>?) {
                        super.success(result)

                        // Field ids do not follow their contents: address goes into etNewPhone,
                        // openingBank into etAddress, mobile into tvPhoneRight and name into
                        // tvPersonalRight. The save code reads them back with the same mapping, so
                        // both sides must change together.
                        findViewById<EditText>(R.id.etNewPhone).setText(result?.data?.address)
                        findViewById<EditText>(R.id.etDutyParagraph).setText(result?.data?.dutyParagraph)
                        findViewById<EditText>(R.id.tvEmailRight).setText(result?.data?.email)
                        findViewById<EditText>(R.id.etRise).setText(result?.data?.title)
                        findViewById<EditText>(R.id.etAddress).setText(result?.data?.openingBank)
                        findViewById<EditText>(R.id.tvPhoneRight).setText(result?.data?.mobile)
                        findViewById<EditText>(R.id.tvPersonalRight).setText(result?.data?.name)

                        // Toggles the tax-number row; a personal title also sets invoiceType to 0.
                        if (result?.data?.type == 0) {
                            invoiceType = 0
                            findViewById<LinearLayout>(R.id.llDutyParagraph).visibility = View.GONE
                        } else {
                            // If type is anything other than 0, or data is null, the row is shown
                            // but invoiceType keeps whatever value it already had (1 unless
                            // changed).
                            findViewById<LinearLayout>(R.id.llDutyParagraph).visibility = View.VISIBLE
                        }
                    }
                }));
            }
        }
    }

    override fun bindListeners() {
        super.bindListeners()
        // Each radio button sets invoiceType and the tax-number row together, so the edit
        // validation checks the tax number exactly when the row is visible.
        findViewById<RadioButton>(R.id.rbtnPersonal).setOnClickListener {
            invoiceType = 0
            findViewById<LinearLayout>(R.id.llDutyParagraph).visibility = View.GONE
        }
        findViewById<RadioButton>(R.id.rbtnEnterprise).setOnClickListener {
            invoiceType = 1
            findViewById<LinearLayout>(R.id.llDutyParagraph).visibility = View.VISIBLE
        }
    }

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)

        // The value chosen here decides which branch onToolbarRightClick runs.
        type = arguments.getIntExtra(EXTRA_TYPE, TYPE_EDIT)
        guid = arguments.getStringExtra(EXTRA_GUID);
        // Falls back to 0 when the extra is missing.
        isDefault = arguments.getIntExtra(EXTRA_IS_DEFAULT, 0);
    }

    /**
     * The add branch and the edit branch are two separate ifs, and only one can match because type
     * holds a single value. Any other type value makes the button do nothing. Each branch stops at
     * the first empty field and shows the same toast.
     */
    override fun onToolbarRightClick() {
        super.onToolbarRightClick()
        if (type != null &&type == TYPE_ADD) {
            // Checks run in the order address, email, mobile, title, name. The tax number and
            // opening bank are not checked in add mode and may be sent empty.
            if (findViewById<EditText>(R.id.etNewPhone).text.toString() == "") {
                ToastHelper.showToast(this, "请将信息填写完整")
            } else if (findViewById<EditText>(R.id.tvEmailRight).text.toString() == "") {
                ToastHelper.showToast(this, "请将信息填写完整")
            } else if (findViewById<EditText>(R.id.tvPhoneRight).text.toString() == "") {
                ToastHelper.showToast(this, "请将信息填写完整")
            } else if (findViewById<EditText>(R.id.etRise).text.toString() == "") {
                ToastHelper.showToast(this, "请将信息填写完整")
            } else if (findViewById<EditText>(R.id.tvPersonalRight).text.toString() == "") {
                ToastHelper.showToast(this, "请将信息填写完整")
            } else {
                // currentUser()!! throws if no user is logged in.
                Net.instance.addInvoice(InvoiceBean(
                        address = findViewById<EditText>(R.id.etNewPhone).text.toString(),
                        dutyParagraph = findViewById<EditText>(R.id.etDutyParagraph).text.toString(),
                        email = findViewById<EditText>(R.id.tvEmailRight).text.toString(),
                        isDefault = isDefault,
                        mobile = findViewById<EditText>(R.id.tvPhoneRight).text.toString(),
                        title = findViewById<EditText>(R.id.etRise).text.toString(),
                        type = invoiceType,
                        userGuid = App.instance.currentUser()!!.guid,
                        openingBank = findViewById<EditText>(R.id.etAddress).text.toString(),
                        name = findViewById<EditText>(R.id.tvPersonalRight).text.toString()
                ), CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>(isShowWait = true) {
                    // On success the screen shows a toast and finishes, without reading the result
                    // body.
                    override fun success(result: ResultBean<Any>?) {
                        super.success(result)
                        Toast.makeText(this@AddNewAddressActivity, "添加成功", Toast.LENGTH_SHORT).show();
                        finish()
                    }
                }))
            }

        }
        // Editing also requires the tax number for enterprise titles. The request carries guid
        // instead of userGuid.
        if(type!=null &&type == TYPE_EDIT){
            // Example: an enterprise title (invoiceType 1) with an empty tax number stops at the
            // second check. A personal title (0) skips that check, though the hidden field's text
            // is still sent in the request.
            if (findViewById<EditText>(R.id.etNewPhone).text.toString() == "") {
                ToastHelper.showToast(this, "请将信息填写完整")
            }else if(invoiceType == 1 && findViewById<EditText>(R.id.etDutyParagraph).text.toString() == ""){
                ToastHelper.showToast(this, "请将信息填写完整")
            }else if(findViewById<EditText>(R.id.tvEmailRight).text.toString() == ""){
                ToastHelper.showToast(this, "请将信息填写完整")
            }else if(findViewById<EditText>(R.id.tvPhoneRight).text.toString() == ""){
                ToastHelper.showToast(this, "请将信息填写完整")
            }else if(findViewById<EditText>(R.id.etRise).text.toString() == ""){
                ToastHelper.showToast(this, "请将信息填写完整")
            }else if(findViewById<EditText>(R.id.tvPersonalRight).text.toString() == ""){
                ToastHelper.showToast(this, "请将信息填写完整")
            }else{
                Net.instance.editInvoice(InvoiceBean(
                        address = findViewById<EditText>(R.id.etNewPhone).text.toString(),
                        dutyParagraph = findViewById<EditText>(R.id.etDutyParagraph).text.toString(),
                        email = findViewById<EditText>(R.id.tvEmailRight).text.toString(),
                        isDefault = isDefault,
                        mobile = findViewById<EditText>(R.id.tvPhoneRight).text.toString(),
                        title = findViewById<EditText>(R.id.etRise).text.toString(),
                        type = invoiceType,
                        guid = guid,
                        openingBank = findViewById<EditText>(R.id.etAddress).text.toString(),
                        name = findViewById<EditText>(R.id.tvPersonalRight).text.toString()
                ), CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>(isShowWait = true) {
                    override fun success(result: ResultBean<Any>?) {
                        super.success(result)
                        Toast.makeText(this@AddNewAddressActivity, "编辑成功", Toast.LENGTH_SHORT).show();
                        finish()
                    }
                }))
            }

        }
    }

    companion object {
        /**
         * start and handleIntentArguments both use these keys, so the two sides stay in step only
         * through these constants.
         */
        private val EXTRA_TYPE = "type"
        private val EXTRA_GUID = "guid"
        private val EXTRA_IS_DEFAULT = "is_default"

        @JvmField
        val TYPE_EDIT = 1 ;//编辑
        @JvmField
        val TYPE_ADD = 2;//添加

        /**
         * Callers pass TYPE_ADD or TYPE_EDIT. For editing, invoice should carry the record guid
         * that initView loads.
         */
        fun start(activity: BaseActivity, type: Int,invoice:String?=null,isDefault:Int?=null) {
            activity.startActivity(Intent(activity, AddNewAddressActivity::class.java).apply {
                putExtra(EXTRA_TYPE,type)
                putExtra(EXTRA_GUID,invoice)
                putExtra(EXTRA_IS_DEFAULT,isDefault)
            })
        }
    }
}
