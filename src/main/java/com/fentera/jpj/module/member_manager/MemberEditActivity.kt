/*
 * Shows a form for editing one family member's record and saves it when the toolbar's right button
 * is pressed. The member ID and genealogy ID arrive as intent extras, and must be read before
 * initData loads the member and fills the fields. Click listeners open pickers and dialogs. Their
 * results go either straight into views or into private fields for values with no editable view.
 * On save, MemberEditHandler receives those fields along with the views themselves. Deletion and
 * picture results are also handed to helper objects.
 */
package com.fentera.jpj.module.member_manager

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.fentera.jpj.util.HistoryDateHelper
import com.ixyxj.utils.date.LunarUtil
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.genealogy.manager.UIDataHandler
import com.fentera.jpj.repository.entity.MemberDaoBean
import com.fentera.jpj.repository.entity.MemberRelationDaoBean
import com.fentera.jpj.tool.DateTool
import com.fentera.jpj.tool.PictureTool
import com.fentera.jpj.util.SoftKeyUtil
import com.makeramen.roundedimageview.RoundedImageView

import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.constant.UploadType
import com.fentera.jpj.repository.entity.PictureResult
import com.fentera.jpj.helper.AppImageLoader
import com.fentera.jpj.ui.DatePickerDialog
import com.fentera.jpj.ui.NumberPickerDialog
import com.fentera.jpj.ui.OptionPickerDialog
import com.fentera.jpj.ui.RelationPickerDialog
import com.fentera.jpj.ui.TextInputDialog

import kotlinx.android.synthetic.main.n_activity_member_edit.*

@Page(layoutId = R.layout.n_activity_member_edit, title = "编辑成员信息", haveToolbarCloseBtn = true, haveToolbarRightBtn = true, toolbarRightBtnTitle = "确定", statusTextLightMode = true)
class MemberEditActivity : BaseActivity() {

    // Set from the intent; reading it before handleIntentArguments runs throws, since it is
    // lateinit.
    lateinit var memberId: String
    lateinit var genealogyGuid: String
    // Stays null unless the user picks a new avatar, so the save call receives null when the
    // picture was not changed.
    private var head: PictureResult? = null
    // Raw date strings kept apart from their formatted labels, so that pickers reopen on the
    // stored value and the save sends the unformatted form.
    private var birthday: String? = null
    private var deathDay: String? = null
    private var burialPlace: String? = null
    // Null until a couple relation is chosen in RelationPickerDialog.
    private var coupleRelation: MemberRelationDaoBean? = null
    // Null until loadMember returns a record; the couple picker is ignored while it is null.
    private var member: MemberDaoBean? = null

    companion object {
        const val MEMBER_ID_KEY = "member_id"
        const val GENEALOGY_ID_KEY = "genealogy_id"

        /**
         * Puts both IDs under the same keys that handleIntentArguments reads back.
         */
        fun start(by: Activity, memberId: String, genealogyGuid: String) {
            val intent = Intent(by, MemberEditActivity::class.java)
            intent.putExtra(MEMBER_ID_KEY, memberId)
            intent.putExtra(GENEALOGY_ID_KEY, genealogyGuid)
            by.startActivity(intent)
        }
    }

    // Expects a slash-separated date with at least four parts: an era prefix, year, month and day.
    // Missing or non-numeric parts throw. For "公元前/221/3/5" the era name is looked up for year
    // -221, and the GanZhi from 221, 3 and 5.
    private fun updateDateViews(date: String) {
        val s = date.split("/".toRegex())
        findViewById<TextView>(R.id.tvGZ).text = LunarUtil.getGanZhi(s[1].toInt(), s[2].toInt(), s[3].toInt())
        // The year is negated only when the first part equals the BC prefix; any other prefix is
        // treated as a positive year.
        findViewById<TextView>(R.id.tvYearName).text = HistoryDateHelper.getEraName((if (s[0] == "公元前") -1 else 1) * s[1].toInt())
    }

    override fun initData() {
        super.initData()
        App.instance.dbRepository().loadMember(memberId, object : DataCallback<MemberDaoBean> {
            override fun onResult(t: MemberDaoBean?) {
                // A null result leaves the form empty and member null.
                val memberDaoBean = t ?: return
                member = memberDaoBean

                findViewById<TextView>(R.id.tvToolbarTitle).text = memberDaoBean.fullName
                findViewById<RoundedImageView>(R.id.imgHead).let { AppImageLoader.loadAvatar(it, memberDaoBean.image, memberDaoBean.sex) }
                findViewById<EditText>(R.id.etFirstName).setText(memberDaoBean.surname)
                findViewById<EditText>(R.id.etLastName).setText(memberDaoBean.name)
                findViewById<EditText>(R.id.etFamiliesLevel).setText(memberDaoBean.generation)
                findViewById<TextView>(R.id.tvFamilyLevel).text = memberDaoBean.seniority.toString()

                // The year-name row is shown only when formatting succeeds, so a birthday that
                // cannot be formatted is still kept but never parsed by updateDateViews.
                memberDaoBean.birthday?.run {
                    val formatBirthday = DateTool.formatBirthday(this)
                    (findViewById<TextView>(R.id.btnBirthday)).text = formatBirthday
                    if (formatBirthday != null) {
                        findViewById<LinearLayout>(R.id.layoutYearName).visibility = View.VISIBLE
                        updateDateViews(this)
                    }
                    birthday = this
                }

                memberDaoBean.deadday?.let {
                    findViewById<TextView>(R.id.btnDieDay).text = DateTool.formatDeathDate(it)
                    deathDay = it
                }
                memberDaoBean.burialPlace?.let {
                    findViewById<TextView>(R.id.etBurialPlace).text = it
                    burialPlace = it
                }
                memberDaoBean.causeOfDeath?.let { findViewById<EditText>(R.id.etReasonsForDeath).setText(it) }
                // Sex codes: 1 is male, 2 is female, and any other value selects unknown.
                findViewById<RadioGroup>(R.id.rgSex).check(when (memberDaoBean.sex) {
                    1 -> R.id.rbSexMan
                    2 -> R.id.rbSexWoman
                    else -> R.id.rbSexUnKnown
                })
                findViewById<EditText>(R.id.etSchool).setText(memberDaoBean.school)
                findViewById<TextView>(R.id.tvEducation).text = (memberDaoBean.education)
                findViewById<EditText>(R.id.etBirthplace).setText(memberDaoBean.descent)
                findViewById<EditText>(R.id.etNowWhere).setText(memberDaoBean.address)
                findViewById<EditText>(R.id.etPhone).setText(memberDaoBean.mobile)
                findViewById<EditText>(R.id.etMemberIntroduce).setText(memberDaoBean.introduction)
                // Death codes: 0 is living, 1 is deceased, and anything else is unknown. Only 1
                // shows the death details section.
                findViewById<RadioGroup>(R.id.rgLiving).check(when (memberDaoBean.isDead) {
                    0 -> R.id.rbLiving
                    1 -> R.id.rbLeaved
                    else -> R.id.rbUnknownLiving
                })
                if (memberDaoBean.isDead == 1) {
                    findViewById<LinearLayout>(R.id.llDie).visibility = View.VISIBLE
                }
            }
        })

        App.instance.dbRepository().loadMembersByRelation(memberId, object : DataCallback<List<MemberDaoBean?>> {
            override fun onResult(t: List<MemberDaoBean?>?) {
                // Hides the couple ordering section when the member has no related members or the
                // list is null.
                if (t.isNullOrEmpty())
                    findViewById<FrameLayout>(R.id.llCoupleSort).visibility = View.GONE
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to PictureTool together with the member ID, whatever the request
        // code.
        PictureTool.onActivityResult(this, requestCode, resultCode, data, memberId)
    }

    override fun bindListeners() {
        findViewById<TextView>(R.id.btnBirthday).setOnClickListener {
            // Each dialog opener first hides the soft keyboard so it does not cover the dialog.
            SoftKeyUtil.hideKeyboard(this)
            DatePickerDialog(this, birthday) { date ->
                birthday = date
                (findViewById<TextView>(R.id.btnBirthday)).text = DateTool.formatBirthday(date)
                findViewById<LinearLayout>(R.id.layoutYearName).visibility = View.VISIBLE
                // Once a date is picked, the era row is shown and refreshed without a formatting
                // check, unlike in initData.
                updateDateViews(date)
            }.show()
        }
        findViewById<TextView>(R.id.btnDieDay).setOnClickListener {
            SoftKeyUtil.hideKeyboard(this)
            DatePickerDialog(this, deathDay) { date ->
                deathDay = date
                (findViewById<TextView>(R.id.btnDieDay)).text = DateTool.formatDeathDate(date)
            }.show()
        }
        findViewById<TextView>(R.id.etBurialPlace).setOnClickListener {
            SoftKeyUtil.hideKeyboard(this)
            TextInputDialog(this) { maidenName ->
                findViewById<TextView>(R.id.etBurialPlace).text = maidenName
                burialPlace = maidenName
            }.show()
        }
        // Only the deceased and living buttons toggle the death section; choosing unknown leaves
        // it as it was.
        findViewById<RadioButton>(R.id.rbLeaved).setOnClickListener { findViewById<LinearLayout>(R.id.llDie).visibility = View.VISIBLE }
        findViewById<RadioButton>(R.id.rbLiving).setOnClickListener { findViewById<LinearLayout>(R.id.llDie).visibility = View.GONE }
        findViewById<TextView>(R.id.tvEducation).setOnClickListener {
            SoftKeyUtil.hideKeyboard(this)
            OptionPickerDialog(this, findViewById<TextView>(R.id.tvEducation).text.toString()) {
                findViewById<TextView>(R.id.tvEducation).text = it
            }.show()
        }
        findViewById<TextView>(R.id.tvFamilyLevel).setOnClickListener {
            SoftKeyUtil.hideKeyboard(this)
            // The seniority label is parsed as an Int to seed the picker, so it must always hold a
            // plain number. initData and this picker's callback only ever write numbers there.
            NumberPickerDialog(this, findViewById<TextView>(R.id.tvFamilyLevel).text.toString().toInt()) {
                findViewById<TextView>(R.id.tvFamilyLevel).text = it.toString()
            }.show()
        }
        findViewById<TextView>(R.id.tvCoupleLevel).setOnClickListener {
            SoftKeyUtil.hideKeyboard(this)
            // Ignores taps until loadMember has set member, because the dialog needs its guid and
            // full name.
            if (member == null)
                return@setOnClickListener

            RelationPickerDialog(this, member!!.guid, member!!.fullName) { memberRelationDaoBean ->
                coupleRelation = memberRelationDaoBean
            }.show()
        }
        findViewById<RoundedImageView>(R.id.imgHead).setOnClickListener {
            // Hands the avatar view to the chooser and keeps the returned picture for the save
            // call.
            UIDataHandler.choosePicture(this, UploadType.MEMBER, imgHead, object : DataCallback<PictureResult> {
                override fun onResult(t: PictureResult?) {
                    head = t
                }
            })
        }
        findViewById<Button>(R.id.btnMemberDel).setOnClickListener {
            MemberEditHandler.confirmDeleteMember(memberId)
        }
    }

    override fun handleIntentArguments(arguments: Intent) {
        // Both extras are required; a missing one throws here.
        memberId = arguments.getStringExtra(MEMBER_ID_KEY)!!
        genealogyGuid = arguments.getStringExtra(GENEALOGY_ID_KEY)!!
    }

    override fun onToolbarRightClick() {
        // Most fields are passed as views, so the handler reads their current contents. The date,
        // burial place, avatar and relation values come from the fields above, and the cause of
        // death is passed as a text snapshot.
        MemberEditHandler.updateMember(head, memberId, genealogyGuid,
                etFirstName, etLastName, etFamiliesLevel, tvFamilyLevel, birthday, rgSex,
                etSchool, tvEducation, etBirthplace, etNowWhere, etPhone, etMemberIntroduce,
                rgLiving, coupleRelation, deathDay, burialPlace, etReasonsForDeath.text.toString())
    }
}
