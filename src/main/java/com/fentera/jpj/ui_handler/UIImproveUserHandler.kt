/*
 * Wires the confirm buttons of a profile-completion form and a password form to network requests.
 * bindGenealogyConfirm attaches a GenealogyClickListener, which validates the name fields, shows a
 * wait dialog, and sends a user update followed by a genealogy creation. Each reply goes to its
 * own DataCallbackImp subclass, and a counter shared by the two calls finishCallback once both
 * have succeeded. bindPasswordConfirm attaches a PasswordClickListener, which sends an encrypted
 * password; PasswordCallback then closes the current screen. Every callback's complete() dismisses
 * the wait dialog.
 */
package com.fentera.jpj.ui_handler

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import com.fentera.jpj.base.App
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.repository.entity.MemberDaoBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.WaitHelper
import com.fentera.jpj.util.EncryptUtils
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.util.checkFirstName
import com.fentera.jpj.util.checkLastName
import com.fentera.jpj.util.checkPassword
import com.fentera.jpj.util.inputText

object UIImproveUserHandler {
    /* ==================== bind callback ==================== */
    fun bindGenealogyConfirm(
            btnConfirm: Button,
            etFirstName: EditText,
            etLastName: EditText,
            etSuperWhere: EditText,
            etNowWhere: EditText,
            etLevel: EditText,
            etFamilyIntro: EditText,
            rbSexMan: RadioButton,
            rbGenealogyForOwn: RadioButton,
            finishCallback: DataCallback<Any>) {
        btnConfirm.setOnClickListener(
                GenealogyClickListener(
                        etFirstName,
                        etLastName,
                        etSuperWhere,
                        etNowWhere,
                        etLevel,
                        etFamilyIntro,
                        rbSexMan,
                        finishCallback,
                        rbGenealogyForOwn
                )
        )
    }

    fun bindPasswordConfirm(
            btnConfirm: Button,
            etPwd: EditText
    ) {
        btnConfirm.setOnClickListener(
                PasswordClickListener(
                        etPwd
                )
        )
    }

    /* finishCallback 在修改用户表和添加族谱两个请求都成功后调用,
    *  这里使用计数器来统计回来的数量 */
    class GenealogyClickListener(
            private val etFirstName: EditText,
            private val etLastName: EditText,
            private val etSuperWhere: EditText,
            private val etNowWhere: EditText,
            private val etLevel: EditText,
            private val etFamilyIntro: EditText,
            private val rbSexMan: RadioButton,
            private val finishCallback: DataCallback<Any>,
            private val rbGenealogyForOwn: RadioButton
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // checkFirstName and checkLastName return null for rejected input, and the click then
            // ends before any dialog or request. The other four fields are read as they are.
            val surname = etFirstName.checkFirstName() ?: return
            val name = etLastName.checkLastName() ?: return
            val superWhere = etSuperWhere.inputText()
            val nowWhere = etNowWhere.inputText()
            val level = etLevel.inputText()
            val familyIntro = etFamilyIntro.inputText()
            val sex: Int
            // Sex is sent as 1 when the man button is checked and as 2 in every other case,
            // including when no button is checked.
            if (rbSexMan.isChecked) {
                sex = 1
            } else {
                sex = 2
            }
            App.instance.currentActivity?.let {
                WaitHelper.showDialog(
                        it,
                        2
                )
            }
            // finishCount lives in this click's closure, so each click starts a fresh count that
            // only its own two callbacks share.
            var finishCount = 0
            val finishMission = fun() {
                // The first success moves the count from 0 to 1 and does nothing; the second moves
                // it to 2 and calls finishCallback with null. finishMission is called only from
                // the success overrides, so if either request fails, finishCallback never runs.
                if (++finishCount == 2) {
                    finishCallback.onResult(null)
                }
            }
            val net = Net.instance
            // region 修改用户表
            val updateUserBean = UserDaoBean(
                    guid = App.instance.currentUser()?.guid ?: "",
                    surname = surname,
                    name = name,
                    sex = sex
            )
            // Both requests are sent back to back without waiting for each other. Their replies
            // can arrive in either order, which is why completion is counted rather than chained.
            net.updateUser(
                    updateUserBean,
                    CallbackHandler.createCallback(UserUpdateCallback(surname, name, sex, finishMission))
            )
            // endregion

            // region 添加族谱
            val genealogyNet = Net.instance
            // With no user signed in, the guids are sent as "", like the user update above.
            val memberBean = MemberDaoBean(
                    guid = App.instance.currentUser()?.guid ?: "",
                    name = name,
                    surname = surname,
                    userGuid = App.instance.currentUser()?.guid,
                    sex = sex,
                    address = nowWhere,
                    descent = superWhere
            )

            // type is 0 when the genealogy is marked as the user's own and 1 otherwise. The title
            // is the surname followed by a fixed suffix, and the member built above is nested
            // inside it.
            val addGenealogyBean = GenealogyDaoBean(
                    guid = App.instance.currentUser()?.guid ?: "",
                    type = if (rbGenealogyForOwn.isChecked) 0 else 1,
                    name = surname + "氏家谱",
                    surname = surname,
                    generation = level,
                    introduce = familyIntro,
                    member = memberBean
            )
            genealogyNet.addGenealogy(
                    addGenealogyBean,
                    CallbackHandler.createCallback(GenealogyCreateCallback(finishMission))
            )
            // endregion
        }
    } // class GenealogyClickListener end

    /**
     * Handles the user-update reply by copying the submitted surname, name and sex into the user
     * held by App.
     */
    class UserUpdateCallback(
            private val surname: String,
            private val name: String,
            private val sex: Int,
            private val finishCallback: () -> Unit
    ) : DataCallbackImp<ResultBean<UserDaoBean>>() {
        override fun success(result: ResultBean<UserDaoBean>?) {
            super.success(result)
            // The cached user changes only when one is signed in, and dbRepository().updateUser
            // then stores it. finishCallback runs either way.
            App.instance.currentUser()?.let { bean ->
                bean.name = name
                bean.surname = surname
                bean.sex = sex
                App.instance.dbRepository().updateUser(bean)
            }
            finishCallback()
        }

        /**
         * Dismisses the dialog once for this request. GenealogyCreateCallback does the same, so
         * the pair makes one dismiss per request.
         */
        override fun complete() {
            super.complete()
            WaitHelper.dismiss()
        }
    }

    class GenealogyCreateCallback(
            private val finishCallback: () -> Unit
    ) : DataCallbackImp<ResultBean<GenealogyDaoBean>>() {
        /**
         * Only advances the shared counter; the returned genealogy is not read.
         */
        override fun success(result: ResultBean<GenealogyDaoBean>?) {
            super.success(result)
            finishCallback()
        }

        override fun complete() {
            super.complete()
            WaitHelper.dismiss()
        }
    }

    class PasswordClickListener(
            private val etPwd: EditText
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // If the password is rejected, nothing is sent.
            val pwd = etPwd.checkPassword() ?: return
            val net = Net.instance
            // Only the guid and the encrypted password are set; guid falls back to "" when no user
            // is signed in.
            val updateUserBean = UserDaoBean(
                    guid = App.instance.currentUser()?.guid ?: "",
                    password = EncryptUtils.encrypt(pwd, "YOUR_ENCRYPT_KEY")
            )
            net.updateUser(
                    updateUserBean,
                    CallbackHandler.createCallback(PasswordCallback(true), true)
            )
        }
    }

    /**
     * PasswordClickListener passes true, which becomes DataCallbackImp's isShowErrMsg.
     */
    class PasswordCallback(showMessage: Boolean) : DataCallbackImp<ResultBean<UserDaoBean>>(isShowErrMsg = showMessage) {
        override fun success(result: ResultBean<UserDaoBean>?) {
            super.success(result)
            val user = App.instance.currentUser()
            // The check needs a non-null, empty surname. For example, a user with surname "" goes
            // on to MainActivity. A user with a non-empty surname, a null surname, or no user at
            // all only closes the current activity.
            if (user != null && user.surname?.isEmpty() == true) {
                App.instance.currentActivity?.let {
                    it.startActivity(
                            Intent(it, MainActivity::class.java)
                    )
                    // finish() runs after the start call, so the current screen is removed while
                    // MainActivity opens.
                    it.finish()
                }
            } else {
                App.instance.currentActivity?.finish()
            }
        }

        /**
         * Dismisses the wait dialog after the reply is handled, whatever the outcome.
         */
        override fun complete() {
            super.complete()
            WaitHelper.dismiss()
        }
    }

}
