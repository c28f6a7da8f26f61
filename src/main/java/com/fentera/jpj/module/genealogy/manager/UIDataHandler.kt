/*
 * Groups the genealogy screens' helpers that both touch views and call the network or local
 * database. Most public functions read or check widgets, send one request through Net with a
 * callback wrapped by CallbackHandler.createCallback, and leave follow-up work to a nested
 * callback's success method: updating the local repository, refreshing the list, or invoking a
 * caller's lambda. loadGenealogy pairs a cache read with a network fetch, so one lambda may run
 * twice. bindGenealogy moves data between a GenealogyDaoBean and a set of widgets in either
 * direction. Type code 0 means private, and any other value is treated as public.
 */
package com.fentera.jpj.module.genealogy.manager

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.module.home.genealogy.GenealogyFragment
import com.fentera.jpj.module.home.genealogy.GenealogyHandler
import com.fentera.jpj.repository.entity.AddRequestModel
import com.fentera.jpj.repository.entity.ClaimModel
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.repository.entity.GenealogyDetailModel
import com.fentera.jpj.repository.entity.MemberDaoBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.DateTool
import com.fentera.jpj.tool.PictureTool
import com.fentera.jpj.tool.TaskHelper
import com.fentera.jpj.tool.UISizeTool
import com.fentera.jpj.ui_handler.UIDialogHandler
import com.suke.widget.SwitchButton
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.constant.UploadType
import com.fentera.jpj.repository.entity.PictureResult
import com.fentera.jpj.helper.AppImageLoader
import com.fentera.jpj.util.TextUtil
import com.fentera.jpj.util.checkFirstName
import com.fentera.jpj.util.checkLastName
import com.fentera.jpj.util.inputText

// UI/数据层混合逻辑
object UIDataHandler {

    /**
     * Shows whatever image string it receives in the given view through AppImageLoader.loadAvatar;
     * choosePicture hands it to PictureTool next to the caller's own callback.
     */
    class AvatarLoadCallback(private val image: ImageView) : DataCallback<String> {

        override fun onResult(t: String?) {

            AppImageLoader.loadAvatar(image, t)
        }
    }

    /**
     * Delivers the locally cached genealogy with a null detail model; a null cache result is
     * dropped, so the caller's lambda is not called for a missing entry.
     */
    class GenealogyLoadCallback(private val callback: (GenealogyDaoBean, model: GenealogyDetailModel?) -> Unit) : DataCallback<GenealogyDaoBean> {
        override fun onResult(t: GenealogyDaoBean?) {
            if (t != null) {
                callback(t, null)
            }
        }

    }

    /**
     * Delivers the network result, passing the nested genealogy together with the full detail
     * model; nothing is passed on when the result, its data or its genealogy is null.
     */
    class GenealogyDetailCallback(private val callback: (GenealogyDaoBean, model: GenealogyDetailModel?) -> Unit)
        : DataCallbackImp<ResultBean<GenealogyDetailModel>>() {

        override fun success(result: ResultBean<GenealogyDetailModel>?) {
            super.success(result)

            result?.data?.let {
                it.genealogy?.let { genealogy -> callback(genealogy, it) }
            }
        }

    }

    /** 先读本地缓存的家谱，再从网络获取家谱详情 */
    fun loadGenealogy(guid: String, callback: (GenealogyDaoBean, model: GenealogyDetailModel?) -> Unit) {
        // Both lookups are started back to back, so callback can run twice for one guid: once from
        // the cache with a null model and once from the server with the detail. Callers should not
        // rely on which comes first and must accept a null model.
        App.instance.dbRepository().loadGenealogy(guid, GenealogyLoadCallback(callback))
        Net.instance.getGenealogyDetail(guid, CallbackHandler.createCallback(GenealogyDetailCallback(callback)))
    }

    /**
     * On creation success, marks the create-genealogy task done, refreshes the genealogy list from
     * the server, and finishes the activity only after that refresh reports its database insert
     * finished.
     */
    class CreateGenealogyCallback(private val activity: Activity, isLoading: Boolean, showError: Boolean)
        : DataCallbackImp<ResultBean<GenealogyDaoBean>>(isShowWait = isLoading, isShowErrMsg = showError) {

        override fun success(result: ResultBean<GenealogyDaoBean>?) {
            super.success(result)

            TaskHelper.getInstance()?.completeTaskCreateGenealogy()

            GenealogyHandler.requestGenealogyListFromServer(callbackOfInsertDBFinished = object : DataCallback<Any> {
                override fun onResult(t: Any?) {
                    activity.finish()
                }
            })
        }
    }

    class TagTextWatcher(private val layout: FlexboxLayout) : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * Rebuilds the tag row on every edit. Spaces are removed, and split("") breaks the text
         * into single characters with an empty string at each end, which are skipped. For "A B"
         * the text becomes "AB", splits into "", "A", "B", "" and yields two tags; an empty or
         * all-space text hides the layout.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            layout.removeAllViews()
            val strings = s.toString().replace(" ", "").split("")
            layout.visibility = if (strings.none { it.isNotEmpty() }) View.GONE else View.VISIBLE
            strings.forEach {
                if (it.isNotEmpty()) {
                    layout.addView(TagViewBuilder(layout.context, it).build())
                }
            }
        }
    }

    /**
     * Sends a claim holding the genealogy guid and the current user's guid; the local copy is
     * deleted only in DismissGenealogyCallback's success path, before callback runs.
     */
    fun dismissGenealogy(genealogyGuid: String, callback: () -> Unit) {
        Net.instance.dismissGenealogy(ClaimModel(genealogyGuid, userGuid = App.instance.currentUser()?.guid), CallbackHandler.createCallback(
                DismissGenealogyCallback(genealogyGuid, callback,true),true))
    }

    class DismissGenealogyCallback(private val genealogyGuid: String, private val callback: () -> Unit, showLoading: Boolean) :
            DataCallbackImp<ResultBean<Any>>(isShowWait = showLoading) {

        override fun success(result: ResultBean<Any>?) {
            super.success(result)

            // The local row is removed before callback runs, so a caller that reloads from the
            // database no longer sees it.
            App.instance.dbRepository().deleteGenealogy(genealogyGuid)
            callback()
        }
    }

    fun deleteGenealogy(genealogyGuid: String, callback: () -> Unit) {
        // Unlike dismiss and quit, the local delete lives in the lambda passed here, while
        // DeleteGenealogyCallback itself only forwards success to its lambda.
        Net.instance.deleteGenealogy(genealogyGuid, CallbackHandler.createCallback(
                DeleteGenealogyCallback({
                    App.instance.dbRepository().deleteGenealogy(genealogyGuid)
                    callback()
                },true),true))
    }

    class DeleteGenealogyCallback(private val callback: () -> Unit, showLoading: Boolean) :
            DataCallbackImp<ResultBean<Any>>(isShowWait = showLoading) {

        override fun success(result: ResultBean<Any>?) {
            super.success(result)

            callback()
        }
    }

    fun showPrivateIntroduceDialog(activity: Activity) {
        // p is 8dp in pixels, so the title padding below works out to 24dp left, 16dp top and
        // bottom, and 8dp right.
        val p = UISizeTool.dpToPx(activity, 8f)
        val title = TextView(activity).also {
            it.setText(R.string.private_genealogy_introduce_title)
            it.setTextColor(Color.WHITE)
            it.textSize = 17f
            it.setTypeface(null, Typeface.BOLD)
            it.setPadding(p * 3, 2 * p, p, 2 * p)
            it.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent))
        }

        val dlgAlert = AlertDialog.Builder(activity)
                .setCustomTitle(title)
                .setMessage(R.string.private_genealogy_introduce)
                .setPositiveButton("确定", null)
                .show()
        // The message view is looked up after show(), because the dialog's content views exist
        // only once it is shown. The null check skips the restyling if the view is not found.
        val tvMsg = dlgAlert.findViewById<TextView>(android.R.id.message)
        if (tvMsg != null) {
            tvMsg.textSize = 14f
            tvMsg.setTextColor(ContextCompat.getColor(activity, R.color.textColorSecondary))
        }
    }

    /** 设置：我就是中心成员 */
    fun setMyselfCenterMember(activity: Activity, genealogyGuid: String, memberGuid: String) {
        // On success only a broadcast is sent so that listeners reload; nothing is written to the
        // local database here.
        Net.instance.setGenealogyCenterMember(genealogyGuid, memberGuid,
                CallbackHandler.createCallback(
                        object : DataCallbackImp<ResultBean<Any>>() {

                            override fun success(result: ResultBean<Any>?) {
                                super.success(result)

                                GenealogyFragment.broadcastGenealogyUpdate()
                            }
                        }, true, activity))
    }

    /**
     * Saves the genealogy returned by the server into the local repository and then runs callback;
     * when the response has no data, neither happens.
     */
    class UpdateGenealogyCallback(private val callback: () -> Unit, showLoading: Boolean) :
            DataCallbackImp<ResultBean<GenealogyDaoBean>>(isShowWait = showLoading) {

        override fun success(result: ResultBean<GenealogyDaoBean>?) {
            super.success(result)

            result?.data?.let {
                App.instance.dbRepository().saveGenealogies(listOf(it))
                callback()
            }
        }
    }


    fun updateGenealogy(genealogyDaoBean: GenealogyDaoBean, callback: () -> Unit) {
        // Used both for edits and, through upgradeGenealogy, for the type change.
        Net.instance.updateGenealogy(genealogyDaoBean, CallbackHandler.createCallback(
                UpdateGenealogyCallback(callback,true),true))
    }

    /**
     * 私有家谱升级为公有家谱。每个账号可升级的公有家谱数由服务器限制（会员不限），超出时服务器拒绝并提示。
     */
    fun upgradeGenealogy(genealogyGuid: String, callback: () -> Unit) {
        // Only the guid and type 1, the public code, are set explicitly on the bean sent for
        // update.
        updateGenealogy(GenealogyDaoBean(genealogyGuid, type = 1), callback)
    }



    fun bindTagInput(flexboxLayout: FlexboxLayout, editText: TextView) {
        // The watcher acts from the next text change on; text already in the field is not turned
        // into tags until it changes.
        editText.addTextChangedListener(TagTextWatcher(flexboxLayout))
    }

    /**
     * 把家谱信息显示到界面；[isEditGenealogyBean] 为 true 时，
     * 反过来把界面上的输入写回 [genealogyDaoBean]
     */
    fun bindGenealogy(genealogyDetailModel: GenealogyDetailModel? = null,
                      isEditGenealogyBean: Boolean, genealogyDaoBean: GenealogyDaoBean, imgHead: ImageView, tvGenealogyIdNumber: TextView,
                      tvGenealogyType: TextView, btnUpGenealogy: TextView, etName: TextView,
                      etFamilyFirstName: TextView, etSuperWhere: TextView, etNowWhere: TextView,
                      tvCreator: TextView, tvFamilyManager: TextView,
                      etFamilyLevel: TextView, tvCreateTime: TextView, etGenealogyIntroduce: TextView,
                      etContact: TextView, etContactPhone: TextView, etContactQQ: TextView,
                      etContactEmail: TextView,
                      sbCollect: SwitchButton, sbSearch: SwitchButton, sbContact: SwitchButton,
                      tvGenealogyCenterDefault: TextView) {

        // Edit mode reads the widgets into the bean and returns, so the detail-model fields at the
        // end of this function are bound only in display mode.
        if (isEditGenealogyBean) {

            // 编辑模式：把界面输入写回家谱对象
            genealogyDaoBean.name = TextUtil.getRequiredText(etName) ?: return
            // Each required field returns early on failure. The name may already be written when
            // the surname check fails, and isOK is only set once both pass, so callers should
            // check isOK rather than the fields.
            genealogyDaoBean.surname = TextUtil.getRequiredText(etFamilyFirstName) ?: return
            // Optional fields are copied as inputText returns them, with no check.
            genealogyDaoBean.descent = etSuperWhere.inputText()
            genealogyDaoBean.address = etNowWhere.inputText()
            genealogyDaoBean.introduce = etGenealogyIntroduce.inputText()
            genealogyDaoBean.generation = etFamilyLevel.inputText()
            genealogyDaoBean.contactName = etContact.inputText()
            genealogyDaoBean.contactsMobile = etContactPhone.inputText()
            genealogyDaoBean.contactQQ = etContactQQ.inputText()
            genealogyDaoBean.contactEmail = etContactEmail.inputText()
            // Switch states map to 1 for checked and 0 for unchecked, the same codes the display
            // branch reads.
            genealogyDaoBean.iscollection = if (sbCollect.isChecked) 1 else 0
            genealogyDaoBean.issearch = if (sbSearch.isChecked) 1 else 0
            genealogyDaoBean.ismobile = if (sbContact.isChecked) 1 else 0

            genealogyDaoBean.isOK = true
            return
        } else {

            // 展示模式：把家谱对象显示到界面
            AppImageLoader.load(imgHead, genealogyDaoBean.image, genealogyDaoBean.type)
            tvGenealogyIdNumber.text = genealogyDaoBean.number
            // Only type 0 shows as private; null and any other value show as public, and the
            // upgrade button below is visible only for type 0.
            tvGenealogyType.text = App.instance.getString(if (genealogyDaoBean.type != null && genealogyDaoBean.type == 0) R.string.genealogy_private else R.string.genealogy_public)
            btnUpGenealogy.visibility = if (genealogyDaoBean.type == null || genealogyDaoBean.type != 0) View.GONE else View.VISIBLE
            etName.setText(genealogyDaoBean.name)
            etFamilyFirstName.setText(genealogyDaoBean.surname)
            etSuperWhere.setText(genealogyDaoBean.descent)
            etNowWhere.setText(genealogyDaoBean.address)
            // The date is formatted by DateTool and placed inside a fixed label.
            val createTimeStr = String.format("创建时间：%s", DateTool.formatSlashDate(genealogyDaoBean.createTime))
            tvCreateTime.text = createTimeStr
            etGenealogyIntroduce.text = genealogyDaoBean.introduce
            etFamilyLevel.text = genealogyDaoBean.generation
            etContact.text = genealogyDaoBean.contactName
            etContactPhone.text = genealogyDaoBean.contactsMobile
            etContactQQ.text = genealogyDaoBean.contactQQ
            etContactEmail.text = genealogyDaoBean.contactEmail
            // 已开启但开关未选中的，切换为选中；禁用的开关先临时启用才能切换
            listOf(Pair(sbCollect, genealogyDaoBean.iscollection),
                    Pair(sbSearch, genealogyDaoBean.issearch),
                    Pair(sbContact, genealogyDaoBean.ismobile))
                    .filter { it.second == 1 && !it.first.isChecked }.forEach {
                        // Only switches whose flag is 1 and that are unchecked are toggled, so
                        // this branch turns switches on but never turns a checked one off,
                        // whatever its flag.
                        if (!it.first.isEnabled) {
                            it.first.isEnabled = true
                            it.first.toggle(false)
                            it.first.isEnabled = false
                        } else {
                            it.first.toggle(false)
                        }
                    }
        }

        // With no detail model, as on the cache path of loadGenealogy, these two views get null
        // text.
        tvGenealogyCenterDefault.text = genealogyDetailModel?.centerMemberName
        tvCreator.text = genealogyDetailModel?.createName
        // reduce throws on an empty list, so this null-or-empty guard must stay. For admins named
        // A and B the text becomes "A、B"; with no admins the field keeps its previous text.
        if (!genealogyDetailModel?.admin.isNullOrEmpty()) {
            tvFamilyManager.text = genealogyDetailModel?.admin?.map { it.name }?.reduce { acc, s -> "${acc}、$s" }
        }
    }


    fun choosePicture(activity: Activity, chooseType: UploadType, img: ImageView, callback: DataCallback<PictureResult>) {
        PictureTool.pickImage(activity, chooseType, AvatarLoadCallback(img), callback)
    }

    fun createGenealogy(activity: Activity, avatar: String?,
                        etGenealogyName: EditText, etGenealogyFirstName: EditText,
                        etCenterUserFirstName: EditText, etCenterUserLastName: EditText,
                        rgSex: RadioGroup,
                        rgGenealogyType: RadioGroup,
                        etSuperWhere: EditText, etNowWhere: EditText, etFamilyLevel: EditText, etGenealogyIntroduce: EditText) {

        // Checks run in order, and the first failure returns without sending a request; the two
        // center-member name checks come from the util extensions.
        val genealogyName = TextUtil.getRequiredText(etGenealogyName) ?: return
        val genealogyFirstName = TextUtil.getRequiredText(etGenealogyFirstName) ?: return

        val centerFirstName = etCenterUserFirstName.checkFirstName() ?: return
        val centerLastName = etCenterUserLastName.checkLastName() ?: return

        // 性别 男为1 女为2
        val sex = if (rgSex.checkedRadioButtonId == R.id.sex_male) 1 else 2
        // Any sex selection other than male, including none, gives 2; likewise only the private
        // button gives type 0, and every other state gives 1.
        val genealogyType = if (rgGenealogyType.checkedRadioButtonId == R.id.genealogy_private) 0 else 1

        val superWhere = etSuperWhere.inputText()
        val nowWhere = etNowWhere.inputText()
        val familyLevel = etFamilyLevel.inputText()
        val introduce = etGenealogyIntroduce.inputText()

        // The center member is nested in the genealogy bean. Its surname takes the first-name
        // field and its name takes the last-name field. Both beans carry the current user's guid
        // as creator, which is null when currentUser() is null. CreateGenealogyCallback is built
        // to show a wait indicator but not error messages.
        Net.instance.createGenealogy(GenealogyDaoBean(creatorGuid = App.instance.currentUser()?.guid,
                type = genealogyType,
                name = genealogyName, image = avatar,
                surname = genealogyFirstName,
                generation = familyLevel,
                introduce = introduce,
                member = MemberDaoBean(creatorGuid = App.instance.currentUser()?.guid,
                        surname = centerFirstName,
                        name = centerLastName,
                        sex = sex,
                        address = nowWhere,
                        descent = superWhere)), CallbackHandler.createCallback(
                CreateGenealogyCallback(activity, true, false),
                true))
    }

    class QuitGenealogyCallback(private val genealogyGuid: String, private val callback: () -> Unit, showLoading: Boolean) :
            DataCallbackImp<ResultBean<Any>>(isShowWait = showLoading) {

        override fun success(result: ResultBean<Any>?) {
            super.success(result)

            // Quitting also drops the local copy, as deleteGenealogy does.
            App.instance.dbRepository().deleteGenealogy(genealogyGuid)

            callback()
        }
    }

    /**
     * Success removes the local copy through QuitGenealogyCallback before callback runs.
     */
    fun quitGenealogy(genealogyGuid: String, callback: () -> Unit) {
        Net.instance.quitGenealogy(genealogyGuid, CallbackHandler.createCallback(
                QuitGenealogyCallback(genealogyGuid, callback,true),true))
            
    }

    /** 加入家谱 */
    fun confirmJoinGenealogy(genealogy: GenealogyDaoBean) {
        UIDialogHandler.showInputDialog("是否申请加入 ${genealogy.name} ？") {
            // The dialog's input is read only when the dialog's callback fires, not when it opens.
            val input = it.inputText()

            // A null result from inputText means nothing usable was entered, and no request is
            // sent.
            if (input == null) {
                ToastUtils.show("请输入验证信息")
                return@showInputDialog
            }

            // The request carries the genealogy guid, the entered text as remarks and the current
            // user's guid; success only shows a toast and changes no local data.
            Net.instance.addRequest(AddRequestModel(genealogyGuid = genealogy.guid, remarks = input, userGuid = App.instance.currentUser()?.guid,
                    type = 2),
                    CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>() {

                        override fun success(result: ResultBean<Any>?) {
                            super.success(result)
                            ToastUtils.show("已申请加入该家谱，等待管理批准~")
                        }
                    }))
        }
    }

    fun collectGenealogy(genealogyGuid: String, callback: () -> Unit) {
        // On success the list refresh is started with an empty insert callback and callback runs
        // right away. Unlike CreateGenealogyCallback, it does not wait for the refresh to reach
        // the database.
        Net.instance.collectGenealogy(ClaimModel(genealogyGuid, userGuid = App.instance.currentUser()?.guid),
                CallbackHandler.createCallback(
                        object : DataCallbackImp<ResultBean<Any>>(isShowWait = true) {
                            override fun success(result: ResultBean<Any>?) {
                                super.success(result)

                                GenealogyHandler.requestGenealogyListFromServer(callbackOfInsertDBFinished = object : DataCallback<Any> {
                                    override fun onResult(t: Any?) {
                                    }
                                })
                                callback()
                            }
                        }, true))
        
    }
}
