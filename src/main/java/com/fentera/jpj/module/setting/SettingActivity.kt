/*
 * Shows one of several settings pages in a single RecyclerView, chosen by a Type passed as an
 * intent extra. handleIntentArguments stores the type. initView then uses three when blocks to
 * pick the header, the starting rows and the footer, and on the main page it also adds a logout
 * button. The management page fetches its rows from getUserInfo. Its bind rows call bindAccount,
 * which first runs ShareSDK authorization and then calls itself again with the token to post the
 * bind and reload the list. Row clicks go to each BtnItem's clickHandle, and country codes and
 * picture picks come back through onActivityResult.
 */
package com.fentera.jpj.module.setting

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.module.BtnItem
import com.fentera.jpj.module.BtnItemHandle
import com.fentera.jpj.module.home.mine.MineAdapter
import com.fentera.jpj.module.login.country.CountryPageActivity
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.PictureTool
import com.fentera.jpj.tool.UISizeTool
import com.fentera.jpj.view.InformationItems
import com.fentera.jpj.view.MainSettingItems
import com.fentera.jpj.view.ManagementItems
import com.fentera.jpj.view.NickEditItems
import com.fentera.jpj.view.PasswordEditItems
import com.fentera.jpj.view.SettingPage
import com.fentera.jpj.view.SexEditItems

@Page(
        layoutId = R.layout.n_recycler,
        statusTransparent = true,
        statusTextLightMode = true
)
class SettingActivity : BaseActivity() {

    /**
     * Both starters put the Type under PARAM_TYPE as a Serializable extra (Kotlin enums are
     * Serializable), and handleIntentArguments casts it back.
     */
    companion object {
        const val PARAM_TYPE = "param_type"

        fun startFromActivity(by: Activity, type: Type) {
            val intent = Intent(by, SettingActivity::class.java)
            intent.putExtra(PARAM_TYPE, type)
            by.startActivity(intent)
        }

        /**
         * Same as startFromActivity, but builds the intent from the fragment's context and starts
         * it through the fragment.
         */
        fun startFromFragment(by: Fragment, type: Type) {
            val intent = Intent(by.context, SettingActivity::class.java)
            intent.putExtra(PARAM_TYPE, type)
            by.startActivity(intent)
        }
    }

    /**
     * Each value has a branch in all three `when` blocks of initView, so a new value needs one in
     * each.
     */
    enum class Type {
        TYPE_SETTING_MAIN,
        TYPE_SETTING_OWN_INFORMATION,
        TYPE_SETTING_MANAGEMENT,
        TYPE_SETTING_NAME,
        TYPE_SETTING_SEX,
        TYPE_SETTING_NICK,
        TYPE_SETTING_PHONE,
        TYPE_SETTING_EMAIL,
        TYPE_SETTING_PASSWORD
    }

    /**
     * One adapter holds the header, the rows and the footer. bindListeners expects every row in
     * its data to be a BtnItem.
     */
    private val adapter = MineAdapter()
    /**
     * Overwritten by handleIntentArguments; every when branch in initView depends on it.
     */
    private var type: Type = Type.TYPE_SETTING_MAIN

    /**
     * Guests get no button. The same 48dp height is used for the button and for the list's bottom
     * margin, so the last rows stay visible above the button. The recycler's parent must be a
     * FrameLayout with FrameLayout.LayoutParams, or the casts throw.
     */
    private fun addLogoutButton() {
        //如果是游客直接返回
        if (App.isGuest) return

        val height = UISizeTool.dpToPx(this, 48f)

        val recycler = findViewById<RecyclerView>(R.id.recycler)
        // The margin is set in a posted runnable, so it is changed after the current message, once
        // the view is attached.
        recycler.post {
            val rLayoutParams = recycler.layoutParams as FrameLayout.LayoutParams
            rLayoutParams.bottomMargin = height
        }

        val layout = recycler.parent as FrameLayout
        val btn = Button(this)
        btn.setTextColor(Color.WHITE)
        btn.text = "登出"
        btn.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_red))
        // Logs out first, then toasts and closes this page, so the user returns to the previous
        // screen already logged out.
        btn.setOnClickListener {
            //退出登录
            App.instance.logout()
            ToastUtils.show("已登出")
            finish()
        }
        val btnLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        btnLayoutParams.gravity = Gravity.BOTTOM
        layout.addView(btn, btnLayoutParams)
    }

    /**
     * 获取本页面列表数据
     */
    private fun loadSettingItems() {
        // With isShowErrMsg the callback shows request errors itself. On success the rows are
        // replaced by management rows built from the returned user, which may be null. The lambda
        // passes each bind tap on to bindAccount.
        Net.instance.getUserInfo(CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<UserDaoBean?>>(isShowErrMsg = true) {
            override fun success(result: ResultBean<UserDaoBean?>?) {
                super.success(result)
                adapter.setNewData(BtnItemHandle.buildSettingManagement(this@SettingActivity, result?.data) { type, flag, thirdToken ->
                    bindAccount(type, flag, thirdToken)
                })
            }
        }))
    }

    /**
     * 绑定账号, 根据ShareSDK回调生成相应的token进行二次请求
     * type 为 1 时使用 QQ, 否则使用微信
     */
    private fun bindAccount(type: Int, flag: Int, thirdToken: String? = null) {
        if (thirdToken != null) {
            Net.instance.bindThirdAccount(thirdToken, type, flag, CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>() {
                override fun success(result: ResultBean<Any>?) {
                    super.success(result)
                    loadSettingItems()
                }
            }, true))
            // Returns here so that the authorization below runs only when no token was passed.
            return
        }
        //找到ShareSDK中的账号策略
        val platform = ShareSDK.getPlatform(
                when (type) {
                    1 -> QQ.NAME
                    else -> Wechat.NAME
                }
        )
        platform.SSOSetting(false)
        // ShareSDK is given this activity before authorize is called.
        ShareSDK.setActivity(this)
        //回调信息，可以在这里获取基本的授权返回的信息
        platform.platformActionListener = object : PlatformActionListener {
            override fun onCancel(p0: Platform?, p1: Int) {
                ToastUtils.show("绑定取消")
            }

            override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
                // If the platform, its db or its token is null, nothing happens and no message is
                // shown.
                p0?.db?.token?.let {
                    bindAccount(type, flag, it)
                }
            }

            override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
                ToastUtils.show("绑定错误")
            }

        }
        //发起授权
        platform.authorize()
    }

    /**
     * Holds the caller's callback until CountryPageActivity returns under request code 1. A second
     * call replaces the first callback.
     */
    private var resultCallback: DataCallback<String>? = null
    fun pickCountryCode(callback: DataCallback<String>) {
        resultCallback = callback
        val intent = Intent(this, CountryPageActivity::class.java)
        // Request code 1 is what onActivityResult checks to route the country code.
        startActivityForResult(intent, 1)
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(this@SettingActivity)
            adapter = this@SettingActivity.adapter
        }
        // Sets the header: an English title and a Chinese title for each page. The email page
        // reuses the phone page's English title.
        when (type) {
            Type.TYPE_SETTING_MAIN -> {
                SettingPage(this, "SETTINGS", "设置").build().run {
                    adapter.setHeaderView(this)
                }
            }
            Type.TYPE_SETTING_OWN_INFORMATION -> {
                SettingPage(this, "INFORMATION", "我的个人信息").build().run {
                    adapter.setHeaderView(this)
                }
            }
            Type.TYPE_SETTING_MANAGEMENT -> {
                SettingPage(this, "MANAGEMENT", "账户管理与安全").build().run {
                    adapter.setHeaderView(this)
                }
            }
            Type.TYPE_SETTING_NAME -> {
                SettingPage(this, "NAME EDIT", "修改姓名").build().run {
                    adapter.setHeaderView(this)
                }
            }
            Type.TYPE_SETTING_SEX -> {
                SettingPage(this, "SEX EDIT", "修改性别").build().run {
                    adapter.setHeaderView(this)
                }
            }
            Type.TYPE_SETTING_NICK -> {
                SettingPage(this, "SIGN EDIT", "修改签名").build().run {
                    adapter.setHeaderView(this)
                }
            }
            Type.TYPE_SETTING_PHONE -> {
                SettingPage(this, "TELEPHONE", "更换手机号").build().run {
                    adapter.setHeaderView(this)
                }
            }
            Type.TYPE_SETTING_EMAIL -> {
                SettingPage(this, "TELEPHONE", "更换邮箱账号").build().run {
                    adapter.setHeaderView(this)
                }
            }
            Type.TYPE_SETTING_PASSWORD -> {
                SettingPage(this, "PASSWORD", "修改密码").build().run {
                    adapter.setHeaderView(this)
                }
            }
        }
        // Only the main, information and management pages start with rows. The edit pages start
        // with an empty list and show their form through the footer below.
        when (type) {
            Type.TYPE_SETTING_MAIN -> {
                BtnItemHandle.buildSettingItems(this).run {
                    adapter.setNewData(this)
                }
            }
            Type.TYPE_SETTING_OWN_INFORMATION -> {
                BtnItemHandle.buildSettingInformation(this).run {
                    adapter.setNewData(this)
                }
            }
            Type.TYPE_SETTING_MANAGEMENT -> {
                BtnItemHandle.buildSettingManagement(this).run {
                    adapter.setNewData(this)
                }
            }
            Type.TYPE_SETTING_NAME -> {
                adapter.setNewData(ArrayList())
            }
            Type.TYPE_SETTING_SEX -> {
                adapter.setNewData(ArrayList())
            }
            Type.TYPE_SETTING_NICK -> {
                adapter.setNewData(ArrayList())
            }
            Type.TYPE_SETTING_PHONE -> {
                adapter.setNewData(ArrayList())
            }
            Type.TYPE_SETTING_EMAIL -> {
                adapter.setNewData(ArrayList())
            }
            Type.TYPE_SETTING_PASSWORD -> {
                adapter.setNewData(ArrayList())
            }
        }
        // Adds the footer form for each page. The management page gets no footer and loads its
        // rows instead.
        when (type) {
            Type.TYPE_SETTING_MAIN -> {
                adapter.addFooterView(MainSettingItems(this).build())
            }
            Type.TYPE_SETTING_OWN_INFORMATION -> {
                adapter.addFooterView(InformationItems(this).build())
            }
            Type.TYPE_SETTING_MANAGEMENT -> {
                // The list is filled again when getUserInfo returns, with the bind state and the
                // bind callback. It replaces the list set above.
                loadSettingItems()
            }
            Type.TYPE_SETTING_NAME -> {
                // Name editing uses ManagementItems with its second argument set to true. Phone
                // and email use it without that argument.
                adapter.addFooterView(ManagementItems(this, true).build())
            }
            Type.TYPE_SETTING_SEX -> {
                adapter.addFooterView(SexEditItems(this).build())
            }
            Type.TYPE_SETTING_NICK -> {
                adapter.addFooterView(NickEditItems(this).build())
            }
            Type.TYPE_SETTING_PHONE -> {
                // The phone page reuses ManagementItems without name mode: the new number form.
                adapter.addFooterView(ManagementItems(this).build())
            }
            Type.TYPE_SETTING_EMAIL -> {
                adapter.addFooterView(ManagementItems(this, emailMode = true).build())
            }
            Type.TYPE_SETTING_PASSWORD -> {
                adapter.addFooterView(PasswordEditItems(this).build())
            }
        }
        // The logout button is added only on the main page, after the list has been set up.
        if (type == Type.TYPE_SETTING_MAIN) {
            addLogoutButton()
        }
    }

    /**
     * Redraws the existing rows when the user returns to this page; it does not fetch the data
     * again.
     */
    override fun onRestart() {
        super.onRestart()
        adapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to PictureTool first, together with the current user's guid, or an
        // empty guid when there is no user.
        PictureTool.onActivityResult(this, requestCode, resultCode, data, App.instance.currentUser()?.guid ?: "")
        // resultCode is not checked. A null data, as on cancel, skips the callback, and a missing
        // code extra reaches it as null.
        if (requestCode == 1 && data != null) {
            val code = data.getStringExtra("code")
            resultCallback?.onResult(code)
        }
    }

    override fun bindListeners() {
        // The position indexes adapter.data, so a row that is not a BtnItem throws on the cast.
        adapter.setOnItemClickListener { _, view, position ->
            val clickHandle = (adapter.data[position] as BtnItem).clickHandle
            clickHandle(view)
        }
    }

    override fun handleIntentArguments(arguments: Intent) {
        // Needs the PARAM_TYPE extra set by startFromActivity or startFromFragment. Without it the
        // cast of null to Type throws.
        val t = arguments.getSerializableExtra(PARAM_TYPE) as Type
        type = t
    }

}
