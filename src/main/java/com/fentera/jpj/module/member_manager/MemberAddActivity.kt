/*
 * Collects a new family member's details and links the new member to an existing member. The start
 * method puts the add type, member id and sex into the intent, and handleIntentArguments reads
 * them back into fields. Then initView sets the title, avatar and default sex, and starts
 * asynchronous loads of the genealogy, the main member and the relative rows. Those rows are kept
 * in items, and their checkbox and radio states are read back by the getters. The toolbar's right
 * button hands the form views and the chosen relatives to MemberEditHandler.saveNewMember.
 */
package com.fentera.jpj.module.member_manager

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.repository.entity.MemberDaoBean
import com.fentera.jpj.tool.DateTool
import com.fentera.jpj.util.SoftKeyUtil
import com.fentera.jpj.widget.CircleImageView
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.ui.DatePickerDialog
import com.fentera.jpj.ui.MemberViewHolder
import com.fentera.jpj.ui.NumberPickerDialog

@Page(title = "添加成员", layoutId = R.layout.n_activity_member_add,
    haveToolbarRightBtn = true, toolbarRightBtnTitle = "添加",
    haveToolbarCloseBtn = true, statusTextLightMode = true)
class MemberAddActivity : BaseActivity() {

    companion object {
        /**
         * Uses the same three extra keys that handleIntentArguments reads, and sex defaults to 1
         * when the caller omits it.
         */
        fun start(activity: Activity, addMemberType: AddMemberType, memberId: String, sex: Int = 1) {
            val intent = Intent(activity, MemberAddActivity::class.java)
            intent.putExtra("add_member_type", addMemberType)
            intent.putExtra("member_id", memberId)
            intent.putExtra("sex", sex)
            activity.startActivity(intent)
        }
    }

    /**
     * initView and the loaders read both of these fields, so handleIntentArguments must have
     * filled them first, or reading them throws UninitializedPropertyAccessException.
     */
    private lateinit var addMemberType: AddMemberType
    private lateinit var memberId: String

    private var genealogy: GenealogyDaoBean? = null
    private var mainMember: MemberDaoBean? = null

    /**
     * Set only by the date picker callback and stays null when no date is picked. It is passed
     * unchanged to saveNewMember.
     */
    private var birthday: String? = null
    /**
     * Comes from the intent with a default of 1. It chooses the avatar for COUPLE and the
     * preselected sex radio for COUPLE and BROTHER.
     */
    private var sex: Int? = null

    /**
     * Holds only the selectable rows. Header rows built with a desc are added to the layout but
     * never stored here, so the getters ignore them.
     */
    private var items: MutableList<MemberViewHolder> = mutableListOf()

    private fun addItemView(view: View) {
        // Posts the add to the view's queue, so these rows land after any header or entry that
        // onResult adds to the layout directly.
        findViewById<LinearLayout>(R.id.layoutRelative).post {
            findViewById<LinearLayout>(R.id.layoutRelative).addView(view)
        }
    }

    /**
     * Keeps rows whose checkbox is ticked and that carry a member, so the memberless none entry is
     * always left out.
     */
    private fun getCheckedMembers(): List<MemberDaoBean> {
        val list = mutableListOf<MemberDaoBean>()
        items.forEach {
            if (it.cbChoose.isChecked && it.member != null)
                list.add(it.member)
        }
        return list
    }

    /**
     * Returns the member of the first row whose radio is checked. If that row is the none entry,
     * the scan stops there and the result is null.
     */
    private fun getSelectedMember(): MemberDaoBean? {
        items.forEach {
            if (it.rbChoose.isChecked)
                return it.member
        }
        return null
    }

    /**
     * Uses the same filter as getCheckedMembers. saveNewMember calls it for FATHER and MOTHER.
     */
    private fun getCheckedMemberList(): List<MemberDaoBean> {
        val list = mutableListOf<MemberDaoBean>()
        items.forEach {
            if (it.cbChoose.isChecked && it.member != null)
                list.add(it.member)
        }
        return list
    }

    /**
     * Each type asks the repository for a different relative list. Each callback adds its header
     * straight to layoutRelative, and its rows go through addItemView, so the header ends up above
     * them.
     */
    private fun loadMembersByType() {
        val activity = this
        val repository = App.instance.dbRepository()
        when (addMemberType) {
            // The header text shows the mother when mainMember.sex is 1. If loadMember has not
            // answered yet, the comparison is against null and the father text shows.
            AddMemberType.SON, AddMemberType.DAUGHTER -> repository.loadCoupleMembers(memberId,
                object : DataCallback<List<MemberDaoBean>> {
                    override fun onResult(list: List<MemberDaoBean>?) {
                        activity.findViewById<LinearLayout>(R.id.layoutRelative).addView(
                            MemberViewHolder(member = null, type = activity.addMemberType, defaultChecked = false,
                                desc = "该子女的 ${if (activity.mainMember?.sex == 1) "母亲" else "父亲"}",
                                context = activity).itemView)
                        // entry without a member, preselected when the list is empty
                        val noneHolder = MemberViewHolder(member = null, type = activity.addMemberType,
                            defaultChecked = list != null && list.isEmpty(), context = activity)
                        activity.findViewById<LinearLayout>(R.id.layoutRelative).addView(noneHolder.itemView)
                        items.add(noneHolder)
                        // The first spouse is preselected. With two spouses, index 0 starts
                        // checked, and the none entry is preselected only when the list is empty.
                        list?.forEachIndexed { index, memberDaoBean ->
                            val holder = MemberViewHolder(member = memberDaoBean,
                                type = activity.addMemberType, defaultChecked = index == 0,
                                context = activity)
                            items.add(holder)
                            addItemView(holder.itemView)
                        }
                        // This runs only after the none entry and every spouse row are in items,
                        // so the listeners cover the whole set.
                        MemberEditHandler.bindChoiceListeners(items)
                    }
                })
            // Every child starts checked. Unticked children are dropped from the childs list at
            // save time, and this branch binds no choice listeners.
            AddMemberType.COUPLE -> repository.loadChildren(memberId,
                object : DataCallback<List<MemberDaoBean>> {
                    override fun onResult(list: List<MemberDaoBean>?) {
                        activity.findViewById<LinearLayout>(R.id.layoutRelative).addView(
                            MemberViewHolder(member = null, type = activity.addMemberType, defaultChecked = false,
                                desc = "该伴侣的 孩子", context = activity).itemView)
                        list?.forEach {
                            val holder = MemberViewHolder(member = it, type = activity.addMemberType,
                                defaultChecked = true, context = activity)
                            items.add(holder)
                            addItemView(holder.itemView)
                        }
                    }

                })
            // The header and rows appear only for a non-empty list. A null or empty result leaves
            // the section blank.
            AddMemberType.MOTHER, AddMemberType.FATHER -> repository.loadMemberRelatives(memberId,
                object : DataCallback<List<MemberDaoBean>> {
                    override fun onResult(list: List<MemberDaoBean>?) {
                        if (list != null && list.isNotEmpty()) {
                            findViewById<LinearLayout>(R.id.layoutRelative).addView(
                                MemberViewHolder(member = null, type = activity.addMemberType, defaultChecked = false,
                                    desc = "与${activity.mainMember?.fullName}同${if (activity.addMemberType == AddMemberType.MOTHER)
                                        "母亲" else "父亲"}的兄弟姐妹", context = activity).itemView)
                            list.forEach {
                                // The main member shows up in the relatives list, so matching on
                                // guid skips just that element and the loop continues.
                                if (it.guid == activity.mainMember?.guid) return@forEach
                                val holder = MemberViewHolder(member = it, type = activity.addMemberType,
                                    defaultChecked = true, context = activity)
                                items.add(holder)
                                addItemView(holder.itemView)
                            }
                        }
                    }
                })
            // Each row carries one parent couple, with the first as member and the second as
            // partner. Either one may be null, and the first couple is preselected.
            AddMemberType.BROTHER -> {
                repository.loadParentCouples(memberId,
                    object : DataCallback<List<Pair<MemberDaoBean?, MemberDaoBean?>>> {
                        override fun onResult(list: List<Pair<MemberDaoBean?, MemberDaoBean?>>?) {
                            activity.findViewById<LinearLayout>(R.id.layoutRelative).addView(
                                MemberViewHolder(member = null, type = activity.addMemberType, defaultChecked = false,
                                    desc = "选择父母", context = activity).itemView)
                            list?.forEachIndexed { index, pair ->
                                val holder = MemberViewHolder(member = pair.first,
                                    type = activity.addMemberType, defaultChecked = index == 0,
                                    context = activity, desc = null, partner = pair.second)
                                items.add(holder)
                                addItemView(holder.itemView)
                            }
                            MemberEditHandler.bindChoiceListeners(items)
                        }
                    })
            }
        }
    }

    /**
     * Runs the loads below without waiting for them, so the rows can appear before mainMember is
     * set.
     */
    override fun initView() {
        super.initView()
        val activity = this@MemberAddActivity
        findViewById<TextView>(R.id.tvToolbarTitle).text = addMemberType.title
        // The origin choice is hidden for parent and spouse additions.
        if (addMemberType in arrayOf(AddMemberType.FATHER, AddMemberType.MOTHER, AddMemberType.COUPLE)) {
            findViewById<LinearLayout>(R.id.layoutFromType).visibility = View.GONE
        }
        // Types not listed here, such as MOTHER and BROTHER, get the woman avatar.
        findViewById<CircleImageView>(R.id.imgHead).setImageResource(
            when (addMemberType) {
                AddMemberType.SON -> R.mipmap.ic_default_head_man
                AddMemberType.DAUGHTER -> R.mipmap.ic_default_head_woman
                AddMemberType.FATHER -> R.mipmap.man
                AddMemberType.COUPLE -> if (sex == 1) R.mipmap.ic_default_head_man
                else R.mipmap.ic_default_head_woman
                else -> R.mipmap.ic_default_head_woman
            }
        )
        // For COUPLE or BROTHER with a sex of 2, the else arms select rbSexWoman, and MOTHER also
        // falls to rbSexWoman.
        findViewById<RadioGroup>(R.id.rgSex).check(
            when (addMemberType) {
                AddMemberType.SON, AddMemberType.FATHER -> R.id.rbSexMan
                AddMemberType.DAUGHTER -> R.id.rbSexWoman
                AddMemberType.COUPLE -> if (sex == 1) R.id.rbSexMan else R.id.rbSexWoman
                AddMemberType.BROTHER -> if (sex == 1) R.id.rbSexMan
                else R.id.rbSexWoman
                else -> R.id.rbSexWoman
            }
        )

        val repository = App.instance.dbRepository()
        // Both loads report through callbacks, so genealogy and mainMember stay null until their
        // onResult runs; onToolbarRightClick checks for that.
        repository.loadCurrentGenealogy(object : DataCallback<GenealogyDaoBean> {
            override fun onResult(bean: GenealogyDaoBean?) {
                activity.genealogy = bean
            }
        })
        repository.loadMember(memberId, object : DataCallback<MemberDaoBean> {
            override fun onResult(bean: MemberDaoBean?) {
                activity.mainMember = bean
                // When the member is not found, bean is null and String.format prints "null" in
                // place of the name.
                activity.findViewById<TextView>(R.id.tvTitle).text =
                    String.format("添加%s的%s", bean?.fullName, addMemberType.title)
            }
        })

        loadMembersByType()

    }

    override fun bindListeners() {
        super.bindListeners()
        val activity = this@MemberAddActivity
        findViewById<TextView>(R.id.tvBirthday).setOnClickListener {
            SoftKeyUtil.hideKeyboard(activity)
            // The picker opens on the previously chosen value. The raw value is stored for saving,
            // and only the formatted text is shown.
            DatePickerDialog(activity, activity.birthday) { birthdayTime ->
                activity.birthday = birthdayTime
                findViewById<TextView>(R.id.tvBirthday).text = DateTool.formatBirthday(birthdayTime)
            }.show()
        }
        findViewById<TextView>(R.id.tvFamilyLevel).setOnClickListener {
            SoftKeyUtil.hideKeyboard(activity)
            // Assumes the label holds a whole number; any other text makes toInt throw
            // NumberFormatException.
            val familyLevel = findViewById<TextView>(R.id.tvFamilyLevel).text.toString().toInt()
            // The picked level is written only to the label. saveNewMember receives tvFamilyLevel
            // and reads the level from it.
            NumberPickerDialog(activity, familyLevel) { clickFamilyLevel ->
                findViewById<TextView>(R.id.tvFamilyLevel).text = "$clickFamilyLevel"
            }.show()
        }

    }

    /**
     * Fills the lateinit fields that initView and the loaders read. A missing type or member id
     * throws here; a missing sex falls back to 1.
     */
    override fun handleIntentArguments(arguments: Intent) {
        addMemberType = arguments.getSerializableExtra("add_member_type") as AddMemberType
        memberId = arguments.getStringExtra("member_id")!!
        sex = arguments.getIntExtra("sex", 1)
    }

    /**
     * Saving needs both asynchronous loads from initView. A tap before either one answers shows a
     * toast and does nothing, and the checks here are what genealogy!! relies on.
     */
    override fun onToolbarRightClick() {
        if (genealogy == null) {
            ToastUtils.show("未获取到家谱数据")
            return
        }
        if (mainMember == null) {
            ToastUtils.show("未获取到主成员数据")
            return
        }
        // The spouse comes from the checked radio row, or null for the none entry. childs is built
        // only for parents and couples: for example, a COUPLE add with children A and B where only
        // A stays ticked passes A's guid alone, and other types pass null.
        MemberEditHandler.saveNewMember(
            addType = addMemberType,
            etFirstName = findViewById(R.id.etFirstName),
            etLastName = findViewById(R.id.etLastName),
            etFamiliesLevel = findViewById(R.id.etFamiliesLevel),
            tvFamilyLevel = findViewById(R.id.tvFamilyLevel),
            birthday = birthday,
            rgFromType = findViewById(R.id.rgFromType),
            rgSex = findViewById(R.id.rgSex),
            rgLiving = findViewById(R.id.rgLiving),
            genealogy = genealogy!!,
            rootMember = mainMember,
            rootSpouseMember = getSelectedMember(),
            childs = when (addMemberType) {
                AddMemberType.FATHER, AddMemberType.MOTHER ->
                    getCheckedMemberList().map { it.guid }.toMutableList()
                AddMemberType.COUPLE -> getCheckedMembers().map { it.guid }.toMutableList()
                else -> null
            }
        )
    }
}
