/*
 * Lets the user mark which users of a genealogy are its creator and managers, then saves the
 * changes. initData fetches the users for the genealogy GUID read from the intent and pre-checks
 * every creator and manager. A tap toggles the check on anyone except the creator. The toolbar's
 * right button compares each row's check with its role and sends only the differences as role
 * updates. On success it returns the checked users' names to the caller and closes.
 */
package com.fentera.jpj.module.genealogy.manager.manager

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.constant.GenealogyRole
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.ContextTool
import com.fentera.jpj.repository.entity.ManagerUpdateRequest
import kotlinx.android.synthetic.main.activity_member_choose.*

@Page(
        title = "选择管理员",
        layoutId = R.layout.activity_member_choose,
        statusTextLightModeNotFullScreen = true,
        haveToolbarCloseBtn = true,
        haveToolbarRightBtn = true,
        toolbarRightBtnTitle = "确定"
)
class GenealogyManagerListActivity : BaseActivity() {

    companion object {
        /**
         * Opens the screen for a result. The GUID extra is required, because handleIntentArguments
         * unwraps it with !!.
         */
        fun start(activity: Activity, genealogyGuid: String, requestCode: Int) {
            ContextTool.run {
                activity.startActivityForResult(
                        Intent(activity, GenealogyManagerListActivity::class.java).apply {
                            putExtra(GENEALOGY_GUID_KEY, genealogyGuid)
                        }, requestCode
                )
            }
        }

        const val REQUEST_CODE_MANAGER = 55
        /**
         * Result extra that holds the checked users' full names joined with 、.
         */
        const val MANAGER_NAMES_KEY = "manager_names"

        private const val GENEALOGY_GUID_KEY = "genealogy_guid"
    }

    // Set in handleIntentArguments. Reading it in initData before then would throw, because it is
    // lateinit.
    private lateinit var genealogyGuid: String

    private val managerAdapter = GenealogyManagerAdapter()

    override fun initData() {
        super.initData()
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.setHasFixedSize(true)
        managerAdapter.bindToRecyclerView(recycler)
        //data
        Net.instance.getUsers(genealogyGuid, CallbackHandler.createCallback(object :
                DataCallbackImp<ResultBean<List<UserDaoBean>>>() {
            override fun success(result: ResultBean<List<UserDaoBean>>?) {
                super.success(result)
                result?.data?.run {
                    forEach {
                        // Pre-checks creators and managers, so each loaded row starts with a
                        // non-null checked value that matches its role. onToolbarRightClick later
                        // compares against this value.
                        it.checked = (it.genealogyRole == GenealogyRole.CREATOR.value)
                                || (it.genealogyRole == GenealogyRole.MANAGER.value)
                    }
                }

                managerAdapter.setNewData(result?.data)
            }
        }))
    }

    override fun bindListeners() {
        super.bindListeners()
        managerAdapter.setOnItemClickListener { adapter, view, position ->
            val item = managerAdapter.getItem(position)
            val genealogyRole = item?.genealogyRole
            // Creators cannot be unchecked, and anyone else flips. A null checked becomes false,
            // because null == false is false.
            if (genealogyRole == null || genealogyRole != GenealogyRole.CREATOR.value) {
                //check status
                item?.checked = item?.checked == false
                managerAdapter.notifyItemChanged(position)
            }else{
                ToastUtils.show("创建者无法取消")
            }
        }
    }

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
        genealogyGuid = arguments.getStringExtra(GENEALOGY_GUID_KEY)!!
    }

    override fun onToolbarRightClick() {
        //存在改变
        val changeSet = managerAdapter.data.filter {
            val isManager = it.genealogyRole == GenealogyRole.MANAGER.value
                    || it.genealogyRole == GenealogyRole.CREATOR.value
            // A row counts as changed when its check no longer matches its role. For example, an
            // unchecked manager gives true != false, and a checked collector gives false != true.
            isManager != it.checked
        }
        val updateRequest = changeSet.map {
            val guid = it.guid
            // Unchecked rows are demoted to COLLECTOR. The request carries only the guid and the
            // new role.
            val role = if (it.checked == true) GenealogyRole.MANAGER else GenealogyRole.COLLECTOR
            UserDaoBean(guid = guid, genealogyRole = role.value)
        }
        if (updateRequest.isEmpty()) {
            ToastUtils.show("还没有修改管理")
            return
        }
        Net.instance.updateManagers(ManagerUpdateRequest(genealogyGuid, updateRequest),
                CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any?>>() {
                    override fun success(result: ResultBean<Any?>?) {
                        super.success(result)
                        setResult(Activity.RESULT_OK, Intent().apply {
                            // Joins the names of all checked rows, so checked A, B and C give
                            // "A、B、C". Creators stay checked, so they are always included.
                            putExtra(MANAGER_NAMES_KEY, managerAdapter.data.filter { it.checked == true }
                                    .map { it.fullName }
                                    .reduce { acc, s -> "$acc、$s" }
                            )
                        })
                        finish()
                    }
                }, true))
    }
}
