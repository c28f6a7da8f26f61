/*
 * Sends member create, update and delete requests built from form widgets, and handles their
 * results. Each public entry point reads the views, maps radio selections to numeric codes and
 * calls Net with a callback wrapped by CallbackHandler.createCallback. On success, each of the
 * three member result callbacks sets GenealogyFragment.refreshPending and clears the locally
 * stored members and relations. Once that clear finishes, the callback dismisses the wait dialog
 * and finishes the current activity. Deletion first asks for confirmation, then loads the current
 * genealogy so that its center member cannot be removed. A separate listener keeps the choice
 * radio buttons of several view holders mutually exclusive.
 */
package com.fentera.jpj.module.member_manager

import android.app.Activity
import android.content.DialogInterface
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.module.genealogy.work.TreeMapper
import com.fentera.jpj.module.home.genealogy.GenealogyFragment
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.repository.entity.MemberDaoBean
import com.fentera.jpj.repository.entity.MemberRelationDaoBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.WaitHelper
import com.fentera.jpj.ui_handler.UIDialogHandler
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.repository.entity.PictureResult
import com.fentera.jpj.util.TextUtil
import com.fentera.jpj.ui.MemberViewHolder

object MemberEditHandler {
    /**
     * Result of a delete request. Unlike the add and save callbacks, it does not show the wait
     * dialog itself. The dialog shown by DeleteMemberClickListener stays up until
     * EditMemberFinishCallback or failure dismisses it. isDistribute is passed on as isShowErrMsg.
     */
    class EditMemberCallback(isDistribute: Boolean) : DataCallbackImp<ResultBean<Any>>(isShowErrMsg = isDistribute) {
        override fun success(result: ResultBean<Any>?) {
            super.success(result)
            GenealogyFragment.refreshPending = true
            val activity = App.instance.currentActivity
            // Both the clear and the later finish need an activity. With none, only the refresh
            // flag is set.
            if (activity != null) {
                App.instance.dbRepository().clearMembersAndRelations(EditMemberFinishCallback(activity))
            }
        }

        override fun failure(code: Int, msg: String?) {
            super.failure(code, msg)
            // On failure the activity stays open and only the wait dialog is removed.
            WaitHelper.dismiss()
        }

        /**
         * Runs after the local clear completes, so the activity closes only once the cached
         * members and relations are gone.
         */
        private class EditMemberFinishCallback(val activity: Activity) : DataCallback<Any> {
            override fun onResult(t: Any?) {
                WaitHelper.dismiss()
                activity.finish()
            }
        }
    }

    /**
     * Called only from DeleteMemberClickListener, after the genealogy lookup and the center-member
     * check.
     */
    private fun deleteMember(genealogyGuid: String?, memberGuid: String?) {
        Net.instance.deleteMember(genealogyGuid, memberGuid, CallbackHandler.createCallback(EditMemberCallback(true), true))
    }

    /**
     * A null from the first-name or level read returns before any request is sent. addType
     * supplies the code sent in the body. addMember, rootMember and rootSpouseMember contribute
     * only their guid and creatorGuid.
     */
    fun saveNewMember(addType: AddMemberType, etFirstName: EditText, etLastName: EditText, etFamiliesLevel: EditText, tvFamilyLevel: TextView, birthday: String?, rgFromType: RadioGroup, rgSex: RadioGroup, rgLiving: RadioGroup, genealogy: GenealogyDaoBean, addMember: MemberDaoBean? = null, rootMember: MemberDaoBean? = null, rootSpouseMember: MemberDaoBean? = null, childs: MutableList<String>? = null) {
        val firstName = TextUtil.getRequiredText(etFirstName) ?: return
        val lastName = TextUtil.getText(etLastName)
        val familiesLevel = TextUtil.getText(etFamiliesLevel)
        // The level text is later parsed with toInt, so it must be a decimal integer. For example,
        // "3" gives seniority 3, while any non-numeric text makes toInt throw.
        val level = TextUtil.getText(tvFamilyLevel) ?: return
        // 1 starts a first generation when no member is selected; 2 attaches a node to the
        // selected member.
        val transType = if (addMember == null) {
            1 // 第一代成员
        } else {
            2 // 在选中的成员上添加节点
        }
        val genealogyGuid = genealogy.guid
        val curUserGuid = App.instance.currentUser()?.guid
        // Each guid or creator stays null when its member argument is null, so a first generation
        // sends null root, spouse and selection fields.
        val rootMemberGuid = rootMember?.guid
        val rootMemberCreator = rootMember?.creatorGuid
        val rootSpouseGuid = rootSpouseMember?.guid
        val rootSpouseCreator = rootSpouseMember?.creatorGuid
        val selectMemberGuid = addMember?.guid
        val selectMemberCreator = addMember?.creatorGuid
        val transtype = addType.code
        var memberDaoBean: MemberDaoBean? = null
        // The new member is built on the client only for a first generation. Otherwise addMember
        // stays null and the selection and root fields describe the new node.
        if (addMember == null) {
            // 如果是创建第一代的时候，就创建这个成员
            val sex = when (rgSex.checkedRadioButtonId) {
                // An unchecked group returns -1 from checkedRadioButtonId and falls into else. So
                // with nothing picked, sex becomes 1 and the living status becomes 0.
                R.id.rbSexUnKnown -> 0
                R.id.rbSexWoman -> 2
                else -> 1
            }
            // 在世状态
            val livingStatus =
                when (rgLiving.checkedRadioButtonId) {
                    R.id.rbLeaved -> 1
                    R.id.rbLiving -> 0
                    R.id.rbUnknownLiving -> 2
                    else -> 0
                }
            // The client-built member is attributed to the current user and tied to this genealogy
            // through genealogyGuids.
            memberDaoBean = MemberDaoBean(
                creatorGuid = App.instance.currentUser()?.guid,
                surname = firstName,
                name = lastName,
                genealogyGuids = genealogy.guid,
                seniority = level.toInt(),
                sex = sex,
                generation = familiesLevel,
                birthday = birthday,
                isDead = livingStatus
            )

        }
        // This local named addType shadows the addType parameter from here on. The parameter's
        // code was already captured in transtype, which is what the body carries.
        val addType = GenealogyDaoBean(
                addMember = memberDaoBean,
                rootMemberGuid = rootMemberGuid,
                rootMemberCreatorGuid = rootMemberCreator,
                addMemberGuid = selectMemberGuid,
                addMemberCreatorGuid = selectMemberCreator,
                genealogyGuid = genealogyGuid,
                addType = transtype,
                userGuid = curUserGuid,
                rootSpouseMemberGuid = rootSpouseGuid,
                rootSpouseMemberCreatorGuid = rootSpouseCreator,
                childs = childs
            )
        // rootMember is handed to AddMemberCallback so that its guid can be recorded in TreeMapper
        // after success.
        Net.instance.addMember(body = addType, callback = CallbackHandler.createCallback(AddMemberCallback(rootMember, true), true))
    }

    /**
     * Unlike EditMemberCallback, this callback shows the non-cancelable wait dialog itself before
     * clearing local data.
     */
    class AddMemberCallback(val member: MemberDaoBean?, isDistribute: Boolean) : DataCallbackImp<ResultBean<MemberDaoBean>>(isShowErrMsg = isDistribute) {
        override fun success(result: ResultBean<MemberDaoBean>?) {
            super.success(result)
            GenealogyFragment.refreshPending = true
            // pendingTreeId becomes the root member's guid, or null when saveNewMember received no
            // rootMember.
            TreeMapper.pendingTreeId = member?.guid
            val activity = App.instance.currentActivity
            if (activity != null) {
                WaitHelper.showDialog(activity, canCancel = false)
                App.instance.dbRepository().clearMembersAndRelations(AddMemberFinishCallback(activity))
            }
        }

        private class AddMemberFinishCallback(val activity: Activity) : DataCallback<Any> {
            override fun onResult(t: Any?) {
                WaitHelper.dismiss()
                activity.finish()
            }
        }
    }

    /**
     * Only shows the dialog. All the work happens in DeleteMemberClickListener when the positive
     * button is pressed.
     */
    fun confirmDeleteMember(memberGuid: String) {
        val listener = DeleteMemberClickListener(memberGuid)
        UIDialogHandler.showConfirmDialog(msg = "是否确定删除该成员？", positiveTitle = "确定", negativeTitle = "取消", positiveListener = listener)
    }

    /**
     * Loads the genealogy's relation rows, using an empty guid when genealogyGuid is null.
     * RelationUpdateCallback then sends one update per row that links memberGuid, and callback is
     * notified when those updates complete.
     */
    private fun updateRelations(genealogyGuid: String?, memberGuid: String?, callback: DataCallback<Any>) {
        val relationCallback = RelationUpdateCallback(memberGuid, genealogyGuid, callback)
        App.instance.dbRepository().loadMemberRelations(genealogyGuid.orEmpty(), relationCallback)
    }

    /**
     * Maps each relation row to at most one relation type and related guid from the edited
     * member's point of view, then sends an update for it.
     */
    private class RelationUpdateCallback(val memberGuid: String?, val genealogyGuid: String?, val callback: DataCallback<Any>) : DataCallback<List<MemberRelationDaoBean>> {
        // 尚未完成的关系更新请求数，全部完成后回调
        private var pending: Int = 0

        override fun onResult(t: List<MemberRelationDaoBean>?) {
            handleRelations(t)
        }

        fun handleRelations(t: List<MemberRelationDaoBean>?) {
            // A null list sends no request, so callback is never invoked for it.
            if (t == null) return
            for (relation in t) {
                var addMemberType: AddMemberType? = null
                var relKey: String? = null
                // When the edited member is the row's child and both parents are set, the mother
                // check runs second and wins. For example, a row with father F and mother M yields
                // MOTHER with key M.
                if (relation.memberGuid == memberGuid) {
                    if (relation.fatherGuid != null) {
                        addMemberType = AddMemberType.FATHER
                        relKey = relation.fatherGuid
                    }
                    if (relation.motherGuid != null) {
                        addMemberType = AddMemberType.MOTHER
                        relKey = relation.motherGuid
                    }
                } else if (relation.motherGuid == memberGuid) {
                    if (relation.fatherGuid != null) {
                        addMemberType = AddMemberType.COUPLE
                        relKey = relation.fatherGuid
                    }
                    if (relation.memberGuid != null) {
                        addMemberType = AddMemberType.SON
                        relKey = relation.memberGuid
                    }
                } else {
                    // Otherwise the row is counted only when the edited member is its father. The
                    // link then goes to the mother as couple, or to the child as son.
                    if (relation.fatherGuid != null && relation.fatherGuid == memberGuid) {
                        if (relation.motherGuid != null) {
                            addMemberType = AddMemberType.COUPLE
                            relKey = relation.motherGuid
                        }
                        if (relation.memberGuid != null) {
                            addMemberType = AddMemberType.SON
                            relKey = relation.memberGuid
                        }
                    }
                }
                // Rows that do not involve memberGuid leave both values null and are skipped
                // without changing pending.
                if (addMemberType != null && relKey != null) {
                    // pending is raised before each request is sent and lowered in that request's
                    // complete. callback receives a single null result when the count returns to
                    // zero.
                    pending++
                    val typeCode = addMemberType.code.toString()
                    Net.instance.updateRelation(genealogyGuid, typeCode, relKey, memberGuid, CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>() {
                        override fun success(result: ResultBean<Any>?) {
                            super.success(result)
                        }

                        override fun complete() {
                            super.complete()
                            pending--
                            if (pending == 0) {
                                callback.onResult(null)
                            }
                        }
                    }))
                }
            }
        }

    }

    /**
     * Result of updateMember. It follows the same success path as AddMemberCallback but does not
     * record a tree id.
     */
    class SaveMemberCallback(isDistribute: Boolean) : DataCallbackImp<ResultBean<Any>>(isShowErrMsg = isDistribute) {
        override fun success(result: ResultBean<Any>?) {
            super.success(result)
            GenealogyFragment.refreshPending = true
            val activity = App.instance.currentActivity
            if (activity != null) {
                WaitHelper.showDialog(activity, canCancel = false)
                App.instance.dbRepository().clearMembersAndRelations(SaveMemberFinishCallback(activity))
            }
        }

        private class SaveMemberFinishCallback(val activity: Activity) : DataCallback<Any> {
            override fun onResult(t: Any?) {
                WaitHelper.dismiss()
                activity.finish()
            }
        }
    }

    /**
     * The which argument is ignored, so any button carrying this listener starts the deletion.
     * confirmDeleteMember attaches it only as the positive listener.
     */
    private class DeleteMemberClickListener(val memberGuid: String) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, which: Int) {
            val activity = App.instance.currentActivity
            if (activity != null)
                WaitHelper.showDialog(activity, canCancel = false)
            // The current genealogy supplies both the guid that deleteMember needs and the
            // centerMemberGuid that decides whether deletion is allowed.
            App.instance.dbRepository().loadCurrentGenealogy(object : DataCallback<GenealogyDaoBean> {
                override fun onResult(t: GenealogyDaoBean?) {
                    // Each early return dismisses the wait dialog itself, because no request
                    // callback follows.
                    if (t == null) {
                        WaitHelper.dismiss()
                        ToastUtils.show("没有检索出默认家谱")
                        return
                    }
                    if (t.centerMemberGuid == memberGuid) {
                        WaitHelper.dismiss()
                        ToastUtils.show("中心成员无法删除")
                        return
                    }
                    deleteMember(t.guid, memberGuid)
                }
            })
        }
    }

    /**
     * Uses the same required-field rule as saveNewMember: a null first name or level text returns
     * without a request. The other text fields are sent as read, possibly null. The image URL is
     * set only when uploadSuccessModel is non-null.
     */
    fun updateMember(uploadSuccessModel: PictureResult?, guid: String, genealogyGuid: String, etFirstName: EditText, etLastName: EditText, etFamiliesLevel: EditText, tvFamilyLevel: TextView, birthday: String?, rgSex: RadioGroup, etSchool: EditText, tvEducation: TextView, etBirthplace: EditText, etNowWhere: EditText, etPhone: EditText, etMemberIntroduce: EditText, rgLiving: RadioGroup, relationDaoBean: MemberRelationDaoBean? = null, dieDay: String?, burialPlace: String?, causeOfDeath: String?) {
        val firstName = TextUtil.getRequiredText(etFirstName) ?: return
        val lastName = TextUtil.getText(etLastName)
        val familiesLevel = TextUtil.getText(etFamiliesLevel)
        val level = TextUtil.getText(tvFamilyLevel) ?: return
        val iconUrl = uploadSuccessModel?.url
        val school = TextUtil.getText(etSchool)
        val education = TextUtil.getText(tvEducation)
        val birthPlace = TextUtil.getText(etBirthplace)
        val whereNow = TextUtil.getText(etNowWhere)
        val phone = TextUtil.getText(etPhone)
        val memberIntroduct = TextUtil.getText(etMemberIntroduce)
        // Uses the same mapping as saveNewMember, so an unchecked group gives sex 1 and living
        // status 0.
        val sex = when (rgSex.checkedRadioButtonId) {
            R.id.rbSexUnKnown -> 0
            R.id.rbSexWoman -> 2
            else -> 1
        }
        // 在世状态
        val livingStatus = when (rgLiving.checkedRadioButtonId) {
            R.id.rbLeaved -> 1
            R.id.rbLiving -> 0
            R.id.rbUnknownLiving -> 2
            else -> 0
        }
        // Without relationDaoBean, memberRelationGuid and both parent levels are sent as null.
        val relationGuid = relationDaoBean?.guid
        val fatherLevel = relationDaoBean?.fatherLevel
        val motherLevel = relationDaoBean?.motherLevel
        // The birthplace text is sent as descent and the current location as address. The result
        // goes through SaveMemberCallback.
        Net.instance.updateMember(MemberDaoBean(
                guid = guid,
                surname = firstName,
                name = lastName,
                sex = sex,
                generation = familiesLevel,
                image = iconUrl,
                seniority = level.toInt(),
                school = school,
                education = education,
                address = whereNow,
                mobile = phone,
                descent = birthPlace,
                introduction = memberIntroduct,
                birthday = birthday,
                deadday = dieDay,
                isDead = livingStatus,
                causeOfDeath = causeOfDeath,
                burialPlace = burialPlace, memberRelationGuid = relationGuid, fatherLevel = fatherLevel, motherLevel = motherLevel), genealogyGuid, CallbackHandler.createCallback(SaveMemberCallback(true), true))
    }

    /**
     * Gives each holder's rbChoose a listener that knows the whole list, so checking one button
     * clears every other.
     */
    fun bindChoiceListeners(vhs: List<MemberViewHolder>) {
        for (vh in vhs) {
            vh.rbChoose.setOnCheckedChangeListener(RadioExclusiveListener(vhs, vh))
        }
    }

    private class RadioExclusiveListener(val others: List<MemberViewHolder>, val current: MemberViewHolder) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, b: Boolean) {
            // Only a check does anything. The unchecks it causes reach the other listeners with b
            // false and do nothing, so no cascade follows. current is skipped by equality, not by
            // identity.
            if (b) {
                for (vhOther in others) {
                    if (vhOther == current) {
                        continue
                    }
                    vhOther.rbChoose.isChecked = false
                }
            }
        }

    }

}
