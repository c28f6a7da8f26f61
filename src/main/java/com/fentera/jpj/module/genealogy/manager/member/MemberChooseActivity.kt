/*
 * Lists the members of a genealogy and returns the one the user picks. The request code passed by
 * the caller decides what a tap does. The code is read from the intent, sets the title, and routes
 * each tap to one of three confirmation dialogs. Confirming a dialog sets an OK result holding the
 * member's name and a GUID string, then finishes the screen.
 */
package com.fentera.jpj.module.genealogy.manager.member

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.repository.entity.MemberDaoBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.ContextTool
import com.fentera.jpj.tool.WaitHelper
import com.fentera.jpj.widget.DefaultItemDecoration
import android.app.Activity
import kotlinx.android.synthetic.main.activity_member_choose.*
import kotlinx.android.synthetic.main.layout_toolbar.*

/**
 * 家族成员选择页面
 */
@Page(
        title = "选择成员",
        layoutId = R.layout.activity_member_choose,
        statusTextLightModeNotFullScreen = true,
        haveToolbarCloseBtn = true
)
class MemberChooseActivity : BaseActivity() {

    companion object {
        /**
         * The request code goes into the intent as well as into startActivityForResult. The
         * started activity cannot read the latter, and it needs the code to pick a dialog.
         */
        fun start(activity: Activity, genealogyGuid: String, requestCode: Int) {
            ContextTool.run {
                activity.startActivityForResult(Intent(
                        activity, MemberChooseActivity::class.java).apply {
                    putExtra(GENEALOGY_GUID_KEY, genealogyGuid)
                    putExtra(REQUEST_CODE_KEY, requestCode)
                }, requestCode)
            }
        }

        const val REQUEST_CODE_CLAN_HEAD = 33
        const val REQUEST_CODE_DEFAULT_CENTER = 34
        const val REQUEST_CODE_PERSONAL_CENTER = 35

        private const val GENEALOGY_GUID_KEY = "genealogy_guid"
        private const val REQUEST_CODE_KEY = "request_code"

        /**
         * Result extras: RESULT_NAME holds the member's full name, and RESULT_GUID holds a GUID
         * string whose format depends on the dialog.
         */
        const val RESULT_NAME = "result_name"
        const val RESULT_GUID = "result_guid"
    }

    private lateinit var genealogyGuid: String
    // Defaults to 0 when the extra is absent. With 0, or any code other than the three constants,
    // taps do nothing.
    private var requestCode: Int = 0
    private var memberAdapter = MemberAdapter()


    /**
     * 是否设置为默认中心成员
     */
    private fun showDefaultCenterDialog(member: MemberDaoBean) {
        AlertDialog.Builder(this)
                .setTitle("确认")
                .setMessage("是否设置${member.fullName}为家谱默认中心成员？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ ->
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra(RESULT_NAME, member.fullName)
                        // For the default center, the result joins the member GUID and its creator
                        // GUID with a comma. For example, guid g1 and creatorGuid c9 give "g1,c9".
                        putExtra(RESULT_GUID, member.guid + "," + member.creatorGuid)
                    })
                    finish()
                }.show()
    }


    /**
     * 是否设置为个人中心成员
     */
    private fun showPersonalCenterDialog(member: MemberDaoBean) {
        AlertDialog.Builder(this)
                .setTitle("确认")
                .setMessage("是否设置${member.fullName}为您个人的中心成员？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ ->
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra(RESULT_NAME, member.fullName)
                        // The personal center result carries the member GUID alone.
                        putExtra(RESULT_GUID, member.guid)
                    })
                    finish()
                }.show()
    }

    /**
     * 是否设置为家族族长
     */
    private fun showClanHeadDialog(member: MemberDaoBean) {
        AlertDialog.Builder(this)
                .setTitle("确认")
                .setMessage("是否让${member.fullName}做为家族族长？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ ->
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra(RESULT_NAME, member.fullName)
                        putExtra(RESULT_GUID, member.guid)
                    })
                    finish()
                }.show()
    }

    private fun setTitleByRequestCode(requestCode: Int) {
        // Only the clan-head request changes the toolbar title; the other codes keep the title
        // from @Page.
        when (requestCode) {
            REQUEST_CODE_CLAN_HEAD -> {
                tvToolbarTitle.text = "选择族长"
            }
        }
    }

    private fun dispatchMemberSelection(member: MemberDaoBean) {
        // Picks the confirmation dialog by requestCode. Any other value falls through with no
        // dialog and no result.
        when (requestCode) {
            REQUEST_CODE_CLAN_HEAD -> {
                showClanHeadDialog(member)
            }
            REQUEST_CODE_DEFAULT_CENTER -> {
                showDefaultCenterDialog(member)
            }
            REQUEST_CODE_PERSONAL_CENTER -> {
                showPersonalCenterDialog(member)
            }
        }
    }


    override fun initData() {
        super.initData()
        // Relies on requestCode having been read from the intent first. Otherwise it is 0 and the
        // title stays unchanged.
        setTitleByRequestCode(requestCode)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.addItemDecoration(DefaultItemDecoration(haveLoadMore = false))
        memberAdapter.bindToRecyclerView(recycler)
        // Shown before the request starts and dismissed in the callback's complete below.
        WaitHelper.showDialog(this)
        Net.instance
                .getMembers(genealogyGuid, CallbackHandler.createCallback(object :
                        DataCallbackImp<ResultBean<List<MemberDaoBean>>>() {
                    override fun complete() {
                        super.complete()
                        WaitHelper.dismiss()
                    }

                    override fun success(result: ResultBean<List<MemberDaoBean>>?) {
                        super.success(result)
                        // Passes the result data straight to the adapter, which is already bound
                        // to the recycler above.
                        memberAdapter.setNewData(result?.data)
                    }
                }))
    }

    override fun bindListeners() {
        super.bindListeners()
        memberAdapter.setOnItemClickListener { adapter, view, position ->
            val member = memberAdapter.data[position]
            dispatchMemberSelection(member)
        }
    }

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
        requestCode = arguments.getIntExtra(REQUEST_CODE_KEY, 0)
        // The GUID extra is required: !! throws if the activity was started without it, and start
        // always supplies it.
        genealogyGuid = arguments.getStringExtra(GENEALOGY_GUID_KEY)!!
    }
}
