/*
 * Shows a page of reward tasks with the coin balance and the day's check-in state, and sends each
 * task tap to the screen or helper call that fulfils it. loadTasks makes three separate requests,
 * for the task list, the wallet and the check-in info, and their answers can arrive in any order.
 * The task list is split by type into two adapters and also indexed by code in taskByCode. The
 * check-in button overlays a popup on the root layout, and that popup's callback posts the
 * check-in and then reloads the status. A TASK_UPDATE broadcast reloads at once, and onResume
 * reloads again and shows a deferred coin toast when flags set elsewhere ask for it.
 */
package com.fentera.jpj.module.task

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.find.dynamic.posting.PushPostActivity
import com.fentera.jpj.module.genealogy.manager.create.GenealogyCreateActivity
import com.fentera.jpj.module.home.mine.MineHandler
import com.fentera.jpj.module.purchase.PurchaseActivity
import com.fentera.jpj.module.setting.SettingActivity
import com.fentera.jpj.module.wallet.WalletUIDataHandler
import com.fentera.jpj.repository.entity.CheckInBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.BroadcastTool
import com.fentera.jpj.tool.MoneyTool
import com.fentera.jpj.tool.TaskHelper
import com.fentera.jpj.tool.UIShareTool
import com.fentera.jpj.util.TaskCoinGetToast

import kotlinx.android.synthetic.main.activity_task.*

import com.fentera.jpj.tool.AccountTool
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.repository.entity.TaskBean
import com.fentera.jpj.module.home.mine.CheckInDialog
import com.fentera.jpj.module.find.feed.dialog.PushPostDialog

@Page(title = "福利中心",
        layoutId = R.layout.activity_task,
        statusTransparent = true,
        statusTextLightMode = true,
        haveToolbarCloseBtn = true
)
class TaskActivity : BaseActivity() {
    /**
     * Holds the latest check-in popup. postCheckIn's callbacks update whichever instance is held
     * here when the response arrives.
     */
    private var taskPopup: CheckInDialog? = null
    /**
     * Created on the first call to showPublishDialog and reused after that, so its listener is set
     * only once.
     */
    private var publishDialog: PushPostDialog? = null
    /**
     * Set in the authorization callback and cleared in onResume, so the coin toast shows once per
     * authorization, on the next resume.
     */
    private var pendingCoinToast = false
    // A task was finished on a screen in front of this one: the reload's answers went to that screen.
    private var updatedWhileAway = false
    /**
     * Stays null until a check-in info response carries data. While it is null, the check-in
     * button reloads the info instead of opening the popup.
     */
    private var checkInBean: CheckInBean? = null
    private val dailyTaskAdapter = TaskAdapter()
    private val newUserAdapter = TaskAdapter()
    /**
     * Keyed by task code, with a null code stored under "". Entries are only ever overwritten,
     * never removed, so a task missing from a later load keeps its old entry.
     */
    private val taskByCode = HashMap<String, TaskBean>()
    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.listDailyTask).isNestedScrollingEnabled = true
        findViewById<RecyclerView>(R.id.listNewUser).isNestedScrollingEnabled = true
        // Attaching both adapters before loadTasks means the lists are already on screen when the
        // task response calls setNewData.
        dailyTaskAdapter.bindToRecyclerView(listDailyTask)
        newUserAdapter.bindToRecyclerView(listNewUser)
        loadTasks()
        registerLiveEvent()
    }

    override fun bindListeners() {
        super.bindListeners()
        dailyTaskAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val item = dailyTaskAdapter.data[position] as TaskBean
            // A task whose finishedCount equals its totalCount ignores taps. TaskAdapter shows
            // "已完成" on the same condition.
            if (item.totalCount == item.finishedCount) {
                return@OnItemChildClickListener
            }
            // Codes with a branch here return early. Two of those branches do nothing, which also
            // suppresses the fallback toast. Any other code falls through to "敬请期待".
            when (item.code) {
                "1b607b1c5b7b11eaa79600163f00f444" -> {
                    startActivity(Intent(this@TaskActivity, PurchaseActivity::class.java))
                    return@OnItemChildClickListener
                }
                "fd9c9a445b7a11eaa79600163f00f444" -> {
                    return@OnItemChildClickListener
                }
                "cc9429e05b7a11eaa79600163f00f444" -> {
//分享应用获得积分
                    UIShareTool.showShare(this@TaskActivity, rlTaskRootView)
                    return@OnItemChildClickListener
                }
                "b44e096a5b7a11eaa79600163f00f444" -> {
                    return@OnItemChildClickListener
                }
                "e8044b9e5b7a11eaa79600163f00f444" -> {
//发布原创帖获得积分
                    showPublishDialog()
                    return@OnItemChildClickListener
                }
            }
            ToastUtils.show("敬请期待")
        })
        newUserAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val item = newUserAdapter.data[position] as TaskBean
            if (item.totalCount == item.finishedCount) {
                return@OnItemChildClickListener
            }
            when (item.code) {
                "9ffb18075b7b11eaa79600163f00f444" -> {
                    // The coin toast is not shown here. Setting the flag defers it to onResume,
                    // which looks the task up in taskByCode.
                    AccountTool.authorize(this@TaskActivity, object : DataCallback<Any?> {
                        override fun onResult(t: Any?) {
                            pendingCoinToast = true
                            TaskHelper.getInstance()?.completeAuthTask()
                        }
                    })
                    return@OnItemChildClickListener
                }
                "8aba98a05b7b11eaa79600163f00f444" -> {
//完善个人资料获得积分
                    val status = item.status
                    // A status of null or anything other than 1 opens the own-information settings
                    // page. Status 1 reports completion straight to TaskHelper with a null
                    // argument.
                    if (status == null || status != 1) {
                        SettingActivity.startFromActivity(this@TaskActivity, SettingActivity.Type.TYPE_SETTING_OWN_INFORMATION)
                    } else {
                        TaskHelper.getInstance()?.completeInfoTask(null)
                    }
                    return@OnItemChildClickListener
                }
                "4399d6b05b7b11eaa79600163f00f444" -> {
//创建家谱获得积分
                    val status = item.status
                    // Same split as the profile task: a status other than 1 opens genealogy
                    // creation, and 1 reports completion.
                    if (status == null || status != 1) {
                        startActivity(Intent(this@TaskActivity, GenealogyCreateActivity::class.java))
                    } else {
                        TaskHelper.getInstance()?.completeGenealogyTask()
                    }
                    return@OnItemChildClickListener
                }
            }
            ToastUtils.show("敬请期待")
        })
        findViewById<Button>(R.id.btnCheckIn).setOnClickListener {
            // With no check-in data yet, the tap only re-requests it and tells the user, so the
            // popup is never built from a null bean.
            checkInBean ?: let {
                loadCheckInStatus()
                ToastUtils.show("正在重新加载签到数据...")
                return@setOnClickListener
            }
            // Each click builds a new popup and replaces the reference, so the result of a
            // check-in reaches the most recently opened one.
            taskPopup = CheckInDialog(this@TaskActivity, checkInBean!!,
                    object : DataCallback<Any> {
                        override fun onResult(t: Any?) {
                            postCheckIn()
                        }
                    }
            )
            val rootView = findViewById<RelativeLayout>(R.id.rlTaskRootView)
            // The -1 values make the popup fill the root layout and overlay the whole page.
            // Tapping the popup's root view removes it again.
            rootView.addView(taskPopup!!.rootView(), RelativeLayout.LayoutParams(-1, -1))
            taskPopup!!.rootView().setOnClickListener {
                rootView.removeView(taskPopup!!.rootView())
            }
        }
    }

    override fun onBackPressed() {
        // Back presses close overlays first. A view with id rootCheckView is removed and the press
        // ends there. The imgBG view is removed if present. If a share layout exists, it is
        // removed and the press ends there; otherwise the activity handles back as usual.
        val checkPopup: View? = findViewById(R.id.rootCheckView)
        if (checkPopup != null) {
            findViewById<RelativeLayout>(R.id.rlTaskRootView).removeView(checkPopup)
            return
        }
        val sharePopup: View? = findViewById(R.id.layoutPPWShare)
        val pictorialImg: View? = findViewById(R.id.imgBG)
        if (pictorialImg != null) {
            findViewById<RelativeLayout>(R.id.rlTaskRootView).removeView(pictorialImg)
        }
        sharePopup?.let {
            findViewById<RelativeLayout>(R.id.rlTaskRootView).removeView(sharePopup)
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerLiveEvent, which initView calls once.
        BroadcastTool.unregister(this, TASK_UPDATE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * 处理张列表显示
     */
    private fun loadTasks() {
        // The list response rebuilds both adapters and refreshes taskByCode. A null result or null
        // data leaves the map unchanged and passes null to setNewData.
        Net.instance.getTaskList(CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<List<TaskBean>?>?>() {
            override fun success(result: ResultBean<List<TaskBean>?>?) {
                super.success(result)
                result?.data?.forEach { item ->
                    //用于查询
                    taskByCode[item.code ?: ""] = item
                }
                // Type 1 tasks go to the daily list and type 2 to the new-user list, each sorted
                // ascending by sort. For example, sort values 3, 1, 2 display as 1, 2, 3. Tasks of
                // any other type appear in neither list but are still stored in taskByCode.
                dailyTaskAdapter.setNewData(result?.data?.filter {
                    it.type == 1
                }?.sortedBy {
                    it.sort
                })
                newUserAdapter.setNewData(result?.data?.filter {
                    it.type == 2
                }?.sortedBy {
                    it.sort
                })
            }
        }))
        //获取硬币余额
        WalletUIDataHandler.loadWalletData {
            findViewById<TextView>(R.id.tvCoin).text =
                    MoneyTool.formatMoney(it.walletAmount?.total, false)
        }
        //签到状态
        loadCheckInStatus()
    }

    override fun onResume() {
        super.onResume()
        // Runs the reload deferred by registerLiveEvent when the broadcast arrived while another
        // screen was in front.
        if (updatedWhileAway) {
            updatedWhileAway = false
            loadTasks()
        }
        if (pendingCoinToast) {
            pendingCoinToast = false
            // Uses the entry from the most recent list load. If that code never loaded, null is
            // passed.
            TaskCoinGetToast.show(taskByCode["9ffb18075b7b11eaa79600163f00f444"])
        }
    }

    private fun postCheckIn() {
        Net.instance.checkIn(CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>(false, null, true, false) {
            override fun failure(code: Int, msg: String?) {
                super.failure(code, msg)
                // Code 2001 gets the same local mark and status reload as a success, but the popup
                // only shows the checked state, without counting a new day.
                if (code == 2001) {
                    // Marking locally before the reload matters because loadCheckInStatus decides
                    // the checked state from MineHandler, not from the response.
                    MineHandler.markCheckedInToday()
                    //更新状态
                    loadCheckInStatus()
                    taskPopup?.showCheckedState()
                }
            }

            override fun success(result: ResultBean<Any>?) {
                super.success(result)
                // The local mark comes first so that the status reload started next renders the
                // checked state.
                MineHandler.markCheckedInToday()
                //更新状态
                loadCheckInStatus()
                taskPopup?.refreshState(true)
            }
        }, true))
    }

    private fun loadCheckInStatus() {
        Net.instance.getCheckInInfo(CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<CheckInBean>>() {
            override fun success(result: ResultBean<CheckInBean>?) {
                super.success(result)
                // A response without data sets the bean back to null. The next button tap then
                // reloads instead of opening the popup.
                checkInBean = result?.data
                //计算是否签到
                val isCheckIn = MineHandler.isCheckedInToday()
                //显示连续签到天数
                findViewById<TextView>(R.id.tvCheckInInfoNum).visibility = if (isCheckIn) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.tvCheckInInfoEnd).visibility = if (isCheckIn) View.VISIBLE else View.GONE
                //底部主按钮
                findViewById<Button>(R.id.btnCheckIn).text = if (isCheckIn) "已签到" else "　签到得孝心值　"
                //描述文本
                findViewById<TextView>(R.id.tvCheckInInfo).text = if (isCheckIn) "您已连续签到" else "您已登录但还未签到"
                //按钮背景
                findViewById<Button>(R.id.btnCheckIn).setBackgroundResource(
                        if (!isCheckIn) R.drawable.shape_task_sign
                        else R.drawable.shape_bg_grey_border_corner
                )
                if (isCheckIn) {
                    // A null seriesCount shows "0". When not checked in, the number view is hidden
                    // and its text is left unchanged.
                    findViewById<TextView>(R.id.tvCheckInInfoNum).text = (checkInBean?.seriesCount ?: 0).toString()
                }
            }
        }))
    }

    /**
     * 显示发帖弹窗
     */
    private fun showPublishDialog() {
        // The dialog is built only on first use, so later calls only show it again.
        if (publishDialog == null) {
            publishDialog = PushPostDialog(this)
            publishDialog!!.setOnTypeSelectListener(object : PushPostDialog.OnTypeSelectListener {
                override fun onImageSelected() {
                    // 1 is passed for an image post and 2 for a video post.
                    PushPostActivity.start(this@TaskActivity, 1)
                }

                override fun onVideoSelected() {
                    PushPostActivity.start(this@TaskActivity, 2)
                }

            })
        }
        (publishDialog as PushPostDialog).show()
    }

    private fun registerLiveEvent() {
        BroadcastTool.register(this, TASK_UPDATE, object : DataCallback<Intent?> {
            override fun onResult(t: Intent?) {
                // Each broadcast recomputes the flag. If a later broadcast arrives while this
                // screen is current, the flag is cleared, so onResume does not reload a second
                // time.
                updatedWhileAway = App.instance.currentActivity != this@TaskActivity
                loadTasks()
            }
        })
    }

    companion object {
        /**
         * 任务状态更新
         */
        private const val TASK_UPDATE = "filter.TASK_UPDATE"
    }
}
