/*
 * Shows one genealogy record, picked by a guid from the launching intent, and lets the user edit
 * it unless the page opens in read-only browse mode. initData loads the record through
 * UIDataHandler. updatePermissionViews then decides which sections and buttons appear, and
 * bindViews fills the fields and wires the switches and the follow, unfollow and delete buttons.
 * Single-field edits go through GenealogyEditDialog, picker screens report back through
 * onActivityResult, and the toolbar's right button sends the bound bean back. The genealogyBean,
 * browse and following fields are shared by these steps, and successful updates call
 * GenealogyFragment.broadcastGenealogyUpdate so other screens can refresh.
 */
package com.fentera.jpj.module.genealogy.manager.detail

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.genealogy.manager.UIDataHandler
import com.fentera.jpj.module.genealogy.manager.manager.GenealogyManagerListActivity
import com.fentera.jpj.module.genealogy.manager.member.MemberChooseActivity
import com.fentera.jpj.module.home.genealogy.GenealogyFragment
import com.fentera.jpj.module.qr.QRDisplayActivity
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.repository.entity.GenealogyDetailModel
import com.fentera.jpj.tool.PictureTool
import com.fentera.jpj.tool.UISizeTool
import com.fentera.jpj.widget.CircleImageView
import com.suke.widget.SwitchButton

import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.repository.entity.PictureResult
import com.fentera.jpj.constant.UploadType
import com.fentera.jpj.widget.ConfirmDialog
import com.fentera.jpj.widget.DialogClickListener

import java.util.ArrayList

/**
 * 家谱详情页
 */
@Page(
    haveToolbarCloseBtn = true,
    title = "家谱名",
    layoutId = R.layout.activity_genealogy_detail,
    statusTextLightModeNotFullScreen = true
)
class GenealogyDetailActivity : BaseActivity() {

    companion object {
        /**
         * The extra keys are private, so callers outside this class must use start() to pass the
         * guid and the browse flag.
         */
        private const val EXTRA_GENEALOGY_GUID = "genealogy_guid"
        private const val EXTRA_GENEALOGY_BROWSE = "genealogy_browse"

        /**
         * isBrowse defaults to false, which opens the editable page; pass true to open it
         * read-only.
         */
        fun start(activity: Activity, genealogyGuid: String, isBrowse: Boolean = false) {
            val intent = Intent(activity, GenealogyDetailActivity::class.java)
            intent.putExtra(EXTRA_GENEALOGY_GUID, genealogyGuid)
            intent.putExtra(EXTRA_GENEALOGY_BROWSE, isBrowse)
            activity.startActivity(intent)
        }
    }

    /**
     * Set in handleIntentArguments from the intent extra; every update, picker launch and QR call
     * uses it.
     */
    private lateinit var genealogyGuid: String

    /**
     * Stays null until the load callback runs, which is why the toolbar save checks it before
     * doing anything.
     */
    private var genealogyBean: GenealogyDaoBean? = null

    /**
     * Read-only mode: it hides sections and action buttons in updatePermissionViews and turns off
     * input in enableActionViews.
     */
    private var browse = false

    /**
     * Only the load callback sets this to true. While it is false, the three switch listeners in
     * bindViews return without sending anything.
     */
    private var following = false

    /**
     * Copied into centerGuid and patriarchGuid on the held bean just before the toolbar save sends
     * it.
     */
    private var pendingSurname: String? = null
    private var pendingNote: String? = null

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
        // The !! throws if the intent has no guid extra, so the page cannot start without one.
        genealogyGuid = arguments.getStringExtra(EXTRA_GENEALOGY_GUID)!!
        browse = arguments.getBooleanExtra(EXTRA_GENEALOGY_BROWSE, false)
    }

    override fun initData() {
        super.initData()

        UIDataHandler.loadGenealogy(genealogyGuid) { genealogyBean, genealogyDetail ->
            this.genealogyBean = genealogyBean
            // A loaded bean with no detail model is the case treated as following. Every other
            // combination leaves the flag as it was.
            if (genealogyBean != null && genealogyDetail == null) {
                following = true
            }

            // When the detail is null the label gets null text, so it shows empty.
            findViewById<TextView>(R.id.tvGenealogyCenterOwn).text = genealogyDetail?.ownCenterMemberName

            genealogyBean?.let {
                // Permissions are applied before bindViews, and they read the following flag that
                // was just set above.
                updatePermissionViews(it)

                findViewById<TextView>(R.id.tvToolbarTitle).text = it.name

                // In browse mode the contact block is hidden when ismobile is 0.
                // updatePermissionViews never re-shows layoutContact, so this stays in effect.
                if (browse && it.ismobile == 0) findViewById<LinearLayout>(R.id.layoutContact).visibility = View.GONE

                // The first bind is not in edit mode and passes the detail model. The toolbar save
                // later binds again in edit mode with a null detail.
                bindViews(it, false, genealogyDetail)
            }
        }

        // Runs right after loadGenealogy returns, not inside its callback, so it does not wait for
        // the data.
        enableActionViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A clan-head pick with an OK result is consumed here and changes nothing on this page.
        if (requestCode == MemberChooseActivity.REQUEST_CODE_CLAN_HEAD && resultCode == Activity.RESULT_OK) {
            return
        }
        if (requestCode == MemberChooseActivity.REQUEST_CODE_DEFAULT_CENTER && resultCode == Activity.RESULT_OK) {
            // The label is updated from result_name before the guid is checked, so it changes even
            // if no update is sent.
            val resultGuid = data?.getStringExtra("result_guid")
            findViewById<TextView>(R.id.tvGenealogyCenterDefault).text = data?.getStringExtra("result_name")
            if (resultGuid == null) {
                return
            }
            // The result packs two guids split by a comma. For example "a1,b2" gives centerGuid a1
            // and patriarchGuid b2, while "a1" alone (size 1) returns without an update.
            val guids = resultGuid.split(",")
            if (guids.size != 2) {
                return
            }
            UIDataHandler.updateGenealogy(
                GenealogyDaoBean(genealogyGuid, centerGuid = guids[0], patriarchGuid = guids[1])
            ) {
                GenealogyFragment.broadcastGenealogyUpdate()
            }
        } else if (requestCode == MemberChooseActivity.REQUEST_CODE_PERSONAL_CENTER && resultCode == Activity.RESULT_OK) {
            val resultGuid = data?.getStringExtra("result_guid")
            findViewById<TextView>(R.id.tvGenealogyCenterOwn).text = data?.getStringExtra("result_name")
            if (resultGuid == null) {
                return
            }
            // Unlike the default-center branch, this sends the single guid as-is and does not
            // broadcast here.
            UIDataHandler.setMyselfCenterMember(this, genealogyGuid, resultGuid)
        } else if (requestCode == GenealogyManagerListActivity.REQUEST_CODE_MANAGER && resultCode == Activity.RESULT_OK) {
            findViewById<TextView>(R.id.tvFamilyManager).text = data?.getStringExtra("manager_names")
        } else {
            // Any request that no branch above matched falls through to the picture tool,
            // including a matched code whose result is not OK.
            PictureTool.onActivityResult(this, requestCode, resultCode, data, genealogyGuid)
        }
    }

    /**
     * Applies visibility in a fixed order. Later blocks can override earlier ones, such as browse
     * mode hiding the own-center row after a non-zero type made it visible.
     */
    private fun updatePermissionViews(it: GenealogyDaoBean) {
        // Type 0 hides four sections including the contact block. Any other type shows only three
        // of them and leaves layoutContact as it is.
        if (it.type == 0) {
            arrayOf(
                R.id.llOwnCenter,
                R.id.llFamilyManager,
                R.id.layoutContact,
                R.id.llConfigGenealogyOtherPermission
            )
                .map {
                    findViewById<LinearLayout>(it)
                }
                .forEach {
                    it.visibility = View.GONE
                }
        } else {
            arrayOf(
                R.id.llOwnCenter,
                R.id.llFamilyManager,
                R.id.llConfigGenealogyOtherPermission
            )
                .map {
                    findViewById<LinearLayout>(it)
                }
                .forEach {
                    it.visibility = View.VISIBLE
                }
        }

        // The QR entry shows only for a non-zero type outside browse mode. Padding widens to 16dp
        // to leave room for the arrow, and INVISIBLE keeps the arrow's space in the other case.
        if (it.type != 0 && !browse) {
            findViewById<ImageView>(R.id.imgQrArrow).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvGenealogyIdNumber).setPadding(0, 0, UISizeTool.dpToPx(this, 16f), 0)
            arrayOf(
                R.id.btnQR,
                R.id.lineQr
            ).map {
                findViewById<View>(it)
            }.forEach {
                it.visibility = View.VISIBLE
            }
        } else {
            findViewById<ImageView>(R.id.imgQrArrow).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvGenealogyIdNumber).setPadding(0, 0, UISizeTool.dpToPx(this, 8f), 0)
            arrayOf(
                R.id.btnQR,
                R.id.lineQr
            ).map {
                findViewById<View>(it)
            }.forEach {
                it.visibility = View.GONE
            }
        }

        // Browsing a genealogy that is not followed hides the center and permission rows, whatever
        // the type chose above.
        if (browse && !following) {
            arrayOf(
                R.id.llDefaultCenter,
                R.id.llOwnCenter,
                R.id.llConfigGenealogyOtherPermission
            ).map {
                findViewById<LinearLayout>(it)
            }.forEach {
                it.visibility = View.GONE
            }
        }

        // At most one of the three buttons is shown, and this method never hides any of them.
        // Example: browse true, following true and the current user as creator matches no branch,
        // so none is made visible.
        if (browse && it.iscollection == 1 && !following) {
            findViewById<Button>(R.id.btnFollowGenealogy).visibility = View.VISIBLE
        } else if (it.creatorGuid != App.instance.currentUser()?.guid && following) {
            findViewById<Button>(R.id.btnUnFollowGenealogy).visibility = View.VISIBLE
        } else if (it.creatorGuid == App.instance.currentUser()?.guid && following && !browse) {
            findViewById<Button>(R.id.btnDelGenealogy).visibility = View.VISIBLE
        }
    }

    /**
     * Edit mode needs no change here. In browse mode the whole layout tree is turned off, and then
     * only the QR, type-info, follow, unfollow and own-center views are turned back on.
     */
    private fun enableActionViews() {
        if (!browse) {
            return
        }
        disableChildViews(findViewById(R.id.layoutGroup))
        arrayOf(
            findViewById<ImageView>(R.id.btnQR),
            findViewById<TextView>(R.id.tvGenealogyType),
            findViewById<Button>(R.id.btnFollowGenealogy),
            findViewById<Button>(R.id.btnUnFollowGenealogy),
            findViewById<TextView>(R.id.tvGenealogyCenterOwn)
        )
            .forEach {
                it.isEnabled = true
            }
    }

    override fun onToolbarRightClick() {
        super.onToolbarRightClick()

        // A tap before the load callback has run only shows a toast.
        if (genealogyBean == null) {
            ToastUtils.show("还没有获取到家谱数据")
            return
        }

        // Binding in edit mode comes before the isOK check. When isOK is not true, nothing is sent
        // and the page stays open.
        bindViews(genealogyBean!!, true, null)

        if (genealogyBean?.isOK != true) {
            return
        }

        // These writes change the held bean object itself, so the page keeps the new values after
        // the call. Type is set to null before the bean is sent.
        genealogyBean?.centerGuid = pendingSurname
        genealogyBean?.patriarchGuid = pendingNote
        genealogyBean?.type = null

        // The page closes only after the update callback runs.
        UIDataHandler.updateGenealogy(genealogyBean!!) {
            GenealogyFragment.broadcastGenealogyUpdate()
            finish()
        }
    }

    override fun bindListeners() {
        super.bindListeners()

        // Ties the flexbox tag input to the family-level button through UIDataHandler.
        UIDataHandler.bindTagInput(findViewById(R.id.flexboxLayout), findViewById(R.id.btnFamilyLevel))

        findViewById<CircleImageView>(R.id.imgAvatar).setOnClickListener {
            // The uploaded image is saved with a bean that carries only the guid and the url. A
            // null result sends a null image.
            UIDataHandler.choosePicture(
                this,
                UploadType.GENEALOGY,
                findViewById(R.id.imgAvatar),
                object : DataCallback<PictureResult> {
                    override fun onResult(result: PictureResult?) {
                        UIDataHandler.updateGenealogy(
                            GenealogyDaoBean(genealogyGuid, image = result?.url)
                        ) {
                            GenealogyFragment.broadcastGenealogyUpdate()
                        }
                    }
                })
        }

        findViewById<ImageView>(R.id.btnQR).setOnClickListener {
            // Passes the fixed value 2 and this genealogy's guid to the QR screen.
            QRDisplayActivity.start(
                this,
                2,
                genealogyGuid
            )
        }

        findViewById<TextView>(R.id.tvGenealogyType).setOnClickListener {
            UIDataHandler.showPrivateIntroduceDialog(this)
        }

        findViewById<TextView>(R.id.tvGenealogyCenterDefault).setOnClickListener {
            // The result comes back to onActivityResult under this request code.
            MemberChooseActivity.start(
                this,
                genealogyGuid,
                MemberChooseActivity.REQUEST_CODE_DEFAULT_CENTER
            )
        }

        findViewById<TextView>(R.id.tvGenealogyCenterOwn).setOnClickListener {
            MemberChooseActivity.start(
                this,
                genealogyGuid,
                MemberChooseActivity.REQUEST_CODE_PERSONAL_CENTER
            )
        }

        findViewById<TextView>(R.id.tvFamilyManager).setOnClickListener {
            // The manager list returns manager_names, which onActivityResult writes into
            // tvFamilyManager.
            GenealogyManagerListActivity.start(
                this,
                genealogyGuid,
                GenealogyManagerListActivity.REQUEST_CODE_MANAGER
            )
        }

        findViewById<TextView>(R.id.btnGenealogyIntroduce).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length against 400. For example, 25 characters shows
                // "家谱简介(25/400)". It reads the view's own text rather than s.
                findViewById<TextView>(R.id.tvGenealogyIntroduceNum).text = String.format("家谱简介(%s/400)", findViewById<TextView>(R.id.btnGenealogyIntroduce).text.length)
            }
        })

        /**
         * 家谱名
         */
        findViewById<TextView>(R.id.btnName).setOnClickListener {
            // Each field dialog gets the field's current text and the guid. Its callback writes
            // the returned value back into the same TextView, and the tag differs per field.
            GenealogyEditDialog.newInstance(
                GenealogyEditDialog.EditType.TYPE_EDIT_GENEALOGY_NAME,
                findViewById<TextView>(R.id.btnName).text.toString(),
                genealogyGuid
            ) {
                findViewById<TextView>(R.id.btnName).text = it
            }
                .show(supportFragmentManager, "fragment_edit_genealogy_name")
        }

        /**
         * 宗姓
         */
        findViewById<TextView>(R.id.btnFamilyFirstName).setOnClickListener {
            // Same pattern as the name dialog, with the surname edit type.
            GenealogyEditDialog.newInstance(
                GenealogyEditDialog.EditType.TYPE_EDIT_GENEALOGY_SURNAME,
                findViewById<TextView>(R.id.btnFamilyFirstName).text.toString(),
                genealogyGuid
            ) {
                findViewById<TextView>(R.id.btnFamilyFirstName).text = it
            }
                .show(supportFragmentManager, "fragment_edit_genealogy_surname")
        }

        findViewById<TextView>(R.id.btnSuperWhere).setOnClickListener {
            // Same pattern, with the super-where edit type.
            GenealogyEditDialog.newInstance(
                GenealogyEditDialog.EditType.TYPE_EDIT_GENEALOGY_SUPER_WHERE,
                findViewById<TextView>(R.id.btnSuperWhere).text.toString(),
                genealogyGuid
            ) {
                findViewById<TextView>(R.id.btnSuperWhere).text = it
            }
                .show(supportFragmentManager, "fragment_edit_genealogy_super_where")
        }

        /**
         * 目前居住地
         */
        findViewById<TextView>(R.id.btnNowWhere).setOnClickListener {
            // Same pattern, with the now-where edit type.
            GenealogyEditDialog.newInstance(
                GenealogyEditDialog.EditType.TYPE_EDIT_GENEALOGY_NOW_WHERE,
                findViewById<TextView>(R.id.btnNowWhere).text.toString(),
                genealogyGuid
            ) {
                findViewById<TextView>(R.id.btnNowWhere).text = it
            }
                .show(supportFragmentManager, "fragment_edit_genealogy_now_where")
        }

        /**
         * 家系世代
         */
        findViewById<TextView>(R.id.btnFamilyLevel).setOnClickListener {
            // Same pattern as the other field dialogs, but on btnFamilyLevel, the view that was
            // also passed to bindTagInput above.
            GenealogyEditDialog.newInstance(
                GenealogyEditDialog.EditType.TYPE_EDIT_GENEALOGY_FAMILY_LEVEL,
                findViewById<TextView>(R.id.btnFamilyLevel).text.toString(),
                genealogyGuid
            ) {
                findViewById<TextView>(R.id.btnFamilyLevel).text = it
            }
                .show(supportFragmentManager, "fragment_edit_genealogy_family_level")
        }

        /**
         * 简介
         */
        findViewById<TextView>(R.id.btnGenealogyIntroduce).setOnClickListener {
            // Editing the introduction writes to the same view the text watcher above counts, so
            // the counter follows the dialog's result.
            GenealogyEditDialog.newInstance(
                GenealogyEditDialog.EditType.TYPE_EDIT_GENEALOGY_INTRODUCE,
                findViewById<TextView>(R.id.btnGenealogyIntroduce).text.toString(),
                genealogyGuid
            ) {
                findViewById<TextView>(R.id.btnGenealogyIntroduce).text = it
            }
                .show(supportFragmentManager, "fragment_edit_genealogy_introduce")
        }

        /**
         * 联系人
         */
        findViewById<TextView>(R.id.btnContact).setOnClickListener {
            // Contact name, phone, QQ and email use the same pattern, each with its own edit type.
            GenealogyEditDialog.newInstance(
                GenealogyEditDialog.EditType.TYPE_EDIT_GENEALOGY_CONTACT_USER,
                findViewById<TextView>(R.id.btnContact).text.toString(),
                genealogyGuid
            ) {
                findViewById<TextView>(R.id.btnContact).text = it
            }
                .show(supportFragmentManager, "fragment_edit_genealogy_contact")
        }

        /**
         * 联系人电话
         */
        findViewById<TextView>(R.id.btnContactPhone).setOnClickListener {
            GenealogyEditDialog.newInstance(
                GenealogyEditDialog.EditType.TYPE_EDIT_GENEALOGY_CONTACT_TEL,
                findViewById<TextView>(R.id.btnContactPhone).text.toString(),
                genealogyGuid
            ) {
                findViewById<TextView>(R.id.btnContactPhone).text = it
            }
                .show(supportFragmentManager, "fragment_edit_genealogy_contact_phone")
        }

        /**
         * 联系人QQ
         */
        findViewById<TextView>(R.id.btnContactQQ).setOnClickListener {
            GenealogyEditDialog.newInstance(
                GenealogyEditDialog.EditType.TYPE_EDIT_GENEALOGY_CONTACT_QQ,
                findViewById<TextView>(R.id.btnContactQQ).text.toString(),
                genealogyGuid
            ) {
                findViewById<TextView>(R.id.btnContactQQ).text = it
            }
                .show(supportFragmentManager, "fragment_edit_genealogy_contact_qq")
        }

        /**
         * 联系人邮箱
         */
        findViewById<TextView>(R.id.btnContactEmail).setOnClickListener {
            GenealogyEditDialog.newInstance(
                GenealogyEditDialog.EditType.TYPE_EDIT_GENEALOGY_CONTACT_MAIL,
                findViewById<TextView>(R.id.btnContactEmail).text.toString(),
                genealogyGuid
            ) {
                findViewById<TextView>(R.id.btnContactEmail).text = it
            }
                .show(supportFragmentManager, "fragment_edit_genealogy_contact_email")
        }

        /**
         * 升级
         */
        findViewById<TextView>(R.id.btnUpGenealogy).setOnClickListener {
            // Opens a confirmation dialog before calling the upgrade.
            showUpgradeDialog()
        }
    }

    private fun showUpgradeDialog() {
        AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage("一个账号只可升级2个公有家谱，会员不限个数")
            .setPositiveButton("升级") { _, _ ->
                UIDataHandler.upgradeGenealogy(genealogyGuid) {
                    findViewById<TextView>(R.id.btnUpGenealogy).visibility = View.GONE
                    genealogyBean?.type = 1
                    findViewById<TextView>(R.id.tvGenealogyType).setText(R.string.genealogy_public)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * 绑定数据
     *
     * @param genealogyBean 家谱对象
     * @param isEdit 是否为编辑状态
     * @param genealogyDetailModel 家谱详情
     */
    private fun bindViews(
        genealogyBean: GenealogyDaoBean,
        isEdit: Boolean,
        genealogyDetailModel: GenealogyDetailModel?
    ) {
        // Passes every field view to UIDataHandler in one call, in the order bindGenealogy's
        // parameters expect.
        UIDataHandler.bindGenealogy(
            genealogyDetailModel,
            isEdit, genealogyBean,
            findViewById(R.id.imgAvatar),
            findViewById(R.id.tvGenealogyIdNumber),
            findViewById(R.id.tvGenealogyType),
            findViewById(R.id.btnUpGenealogy),
            findViewById(R.id.btnName),
            findViewById(R.id.btnFamilyFirstName),
            findViewById(R.id.btnSuperWhere),
            findViewById(R.id.btnNowWhere),
            findViewById(R.id.tvCreator),
            findViewById(R.id.tvFamilyManager),
            findViewById(R.id.btnFamilyLevel),

            findViewById(R.id.tvCreateTime),
            findViewById(R.id.btnGenealogyIntroduce),
            findViewById(R.id.btnContact),
            findViewById(R.id.btnContactPhone),

            findViewById(R.id.btnContactQQ),
            findViewById(R.id.btnContactEmail),
            findViewById(R.id.sbCollect),
            findViewById(R.id.sbSearch),
            findViewById(R.id.sbContact),

            findViewById(R.id.tvGenealogyCenterDefault)
        )

        // The switch listeners are attached after bindGenealogy returns, so any state it set on
        // the switches does not pass through them.
        findViewById<SwitchButton>(R.id.sbCollect).setOnCheckedChangeListener { _, isChecked ->
            if (!following) {
                return@setOnCheckedChangeListener
            }
            // Checked sends iscollection 1 and unchecked sends 0, in a bean holding only the guid
            // and this flag.
            UIDataHandler.updateGenealogy(GenealogyDaoBean(genealogyGuid, iscollection = if (isChecked) 1 else 0)) {
                GenealogyFragment.broadcastGenealogyUpdate()
            }
        }

        /**
         * 允许访问联系人
         */
        findViewById<SwitchButton>(R.id.sbContact).setOnCheckedChangeListener { _, isChecked ->
            if (!following) {
                return@setOnCheckedChangeListener
            }
            // Checked sends ismobile 1 and unchecked sends 0.
            UIDataHandler.updateGenealogy(GenealogyDaoBean(genealogyGuid, ismobile = if (isChecked) 1 else 0)) {
                GenealogyFragment.broadcastGenealogyUpdate()
            }
        }

        /**
         * 允许被搜索
         */
        findViewById<SwitchButton>(R.id.sbSearch).setOnCheckedChangeListener { _, isChecked ->
            if (!following) {
                return@setOnCheckedChangeListener
            }
            // This switch writes the type field: checked sends 1 and unchecked sends 0.
            UIDataHandler.updateGenealogy(GenealogyDaoBean(genealogyGuid, type = if (isChecked) 1 else 0)) {
                GenealogyFragment.broadcastGenealogyUpdate()
            }
        }

        findViewById<Button>(R.id.btnFollowGenealogy).setOnClickListener {
            // Follow, unfollow and delete all do nothing while App.shouldBlockAction() is true.
            if (App.shouldBlockAction()) {
                return@setOnClickListener
            }
            // On success the follow button is swapped for the unfollow button. The following flag
            // is not changed here.
            UIDataHandler.collectGenealogy(genealogyGuid) {
                findViewById<Button>(R.id.btnFollowGenealogy).visibility = View.GONE
                findViewById<Button>(R.id.btnUnFollowGenealogy).visibility = View.VISIBLE
            }
        }

        findViewById<Button>(R.id.btnUnFollowGenealogy).setOnClickListener {
            if (App.shouldBlockAction()) {
                return@setOnClickListener
            }
            ConfirmDialog(this)
                .title("请确认")
                .message("是否取消关注？")
                .confirmText("确定")
                .cancelText("取消")
                .onConfirm(object : DialogClickListener {
                    override fun onClick(dialog: ConfirmDialog) {
                        // The dialog is dismissed before the request is made, so it closes whether
                        // or not the request succeeds.
                        dialog.dismiss()
                        // On success other screens are told to refresh, and the follow button
                        // takes the unfollow button's place.
                        UIDataHandler.dismissGenealogy(genealogyGuid) {
                            GenealogyFragment.broadcastGenealogyUpdate()
                            findViewById<Button>(R.id.btnUnFollowGenealogy).visibility = View.GONE
                            findViewById<Button>(R.id.btnFollowGenealogy).visibility = View.VISIBLE
                        }
                    }
                })
                .show()
        }

        findViewById<Button>(R.id.btnDelGenealogy).setOnClickListener {
            if (App.shouldBlockAction()) {
                return@setOnClickListener
            }
            ConfirmDialog(this)
                .title("请确认")
                .message("是否删除该家谱？删除后将不可恢复！")
                .confirmText("确定")
                .cancelText("取消")
                .onConfirm(object : DialogClickListener {
                    override fun onClick(dialog: ConfirmDialog) {
                        dialog.dismiss()
                        // The page closes only in the success callback, after the broadcast.
                        UIDataHandler.deleteGenealogy(genealogyGuid) {
                            GenealogyFragment.broadcastGenealogyUpdate()
                            finish()
                        }
                    }
                })
                .show()
        }
    }

    private fun disableChildViews(queue: ViewGroup) {
        // The children are copied into a list first and then walked, going down into nested
        // groups.
        val childList = ArrayList<View>(queue.childCount)
        for (i in 0 until queue.childCount) {
            childList.add(queue.getChildAt(i))
        }
        for (child in childList) {
            // A Toolbar is skipped before the recursion, so it and all its children stay enabled.
            if (child is Toolbar) continue
            child.isEnabled = false
            if (child is ViewGroup) {
                disableChildViews(child)
            }
        }
    }
}
