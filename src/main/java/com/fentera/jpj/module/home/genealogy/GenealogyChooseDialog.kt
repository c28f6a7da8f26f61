/*
 * A full-screen dialog that lists the user's genealogies in collapsible groups. From it the user
 * can make one the default, open its detail page, or go create a new one. onCreateView sets up the
 * adapter with a create button as its footer, and onViewCreated loads the list, splits it into
 * five titled groups and wires the item clicks. Picking an entry saves it through the repository
 * behind a wait dialog and then reports to callbackChoose. The caller can also learn of closing
 * through setOnDismissListener.
 */
package com.fentera.jpj.module.home.genealogy

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.constant.GenealogyRole
import com.fentera.jpj.module.genealogy.manager.create.GenealogyCreateActivity
import com.fentera.jpj.module.genealogy.manager.detail.GenealogyDetailActivity
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.tool.UISizeTool
import com.fentera.jpj.tool.WaitHelper
import com.fentera.jpj.callback.DataCallback
import com.chad.library.adapter.base.entity.MultiItemEntity

class GenealogyChooseDialog(val callbackChoose: DataCallback<Any>? = null) : DialogFragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: GenealogyDialogAdapter
    /**
     * Set by setOnDismissListener and called from onDismiss after the base handling; while it is
     * null, nobody is told.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Builds the footer: a full-width button, 56dp tall, that closes this dialog and starts
     * GenealogyCreateActivity.
     */
    private fun createGenealogyButton(): View {
        val saveButton = AppCompatButton(requireContext())
        saveButton.text = "创建家谱"
        saveButton.setTextColor(Color.WHITE)
        saveButton.setBackgroundResource(R.drawable.bg_theme_color_corner_8_bottom)
        saveButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
                val context: Context = requireContext()
                context.startActivity(Intent(context, GenealogyCreateActivity::class.java))
            }
        })

        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UISizeTool.dpToPx(saveButton.context, 56f))
        params.setMargins(0, 0, 0, 0)
        saveButton.layoutParams = params

        // The button goes inside a FrameLayout so that the FrameLayout.LayoutParams set above
        // match the type of its parent.
        val layout = FrameLayout(requireContext())
        layout.addView(saveButton)

        return layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the full-screen dialog theme; setStyle takes effect only when it is called
        // before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.ControlDialog_FullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.n_dialog_choose_genealogy_fragment, container, false)
        recyclerView = rootView.findViewById(R.id.recycler)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = GenealogyDialogAdapter()
        adapter.bindToRecyclerView(recyclerView)
        adapter.addFooterView(createGenealogyButton())
        rootView.findViewById<View>(R.id.backLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }

        })
        return rootView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        GenealogyHandler.loadGenealogyList(object : DataCallback<List<GenealogyDaoBean>> {
            override fun onResult(data: List<GenealogyDaoBean>?) {
                // A null result is treated as an empty list, which leaves every group empty.
                val arrayList = data ?: emptyList()

                val displayGroup = GenealogyGroupItem("当前展示的家谱", GenealogyDialogAdapter.typeTitle)
                val myCreateGroup = GenealogyGroupItem("我创建的家谱", GenealogyDialogAdapter.typeTitle)
                val myAdminGroup = GenealogyGroupItem("我管理的家谱", GenealogyDialogAdapter.typeTitle)
                val myLikeGroup = GenealogyGroupItem("我关注的家谱", GenealogyDialogAdapter.typeTitle)
                val myClaimGroup = GenealogyGroupItem("我认领的家谱", GenealogyDialogAdapter.typeTitle)

                if (!arrayList.isNullOrEmpty()) {
                    // The filters are independent, so one genealogy can sit in several groups. For
                    // example, one the user created that has currentDisplay == 1 appears under
                    // both the displayed group and the created group.
                    for (displayData in arrayList.filter { it.currentDisplay == 1 }) {
                        displayGroup.addSubItem(displayData)
                    }
                    for (createData in arrayList.filter { it.creatorGuid == App.instance.currentUser()?.guid }) {
                        myCreateGroup.addSubItem(createData)
                    }
                    // Counts as managed when the role is creator-or-manager but the current user
                    // is not the creatorGuid, so the user's own creations stay out of this group.
                    for (adminData in arrayList.filter { it.creatorGuid != App.instance.currentUser()?.guid && GenealogyRole.isCreatorOrManager(it.role)
                    }) {
                        myAdminGroup.addSubItem(adminData)
                    }
                    // Every entry whose role is neither creator nor manager counts as followed.
                    for (likeData in arrayList.filter { !GenealogyRole.isCreatorOrManager(it.role) }) {
                        myLikeGroup.addSubItem(likeData)
                    }
                    for (claimData in arrayList.filter { it.islink == 1 }) {
                        myClaimGroup.addSubItem(claimData)
                    }
                }
                // 给展示的数据分组
                adapter.setNewData(arrayOf(displayGroup,
                        myCreateGroup,
                        myAdminGroup,
                        myLikeGroup,
                        myClaimGroup).filter {
                    // Empty groups are dropped, so which group sits at each position changes with
                    // the data.
                    it.subItems != null && it.subItems.size > 0
                }.toMutableList<MultiItemEntity>())
                // Position 0 is the first non-empty group. It is the displayed-genealogy group
                // only when some entry has currentDisplay == 1.
                adapter.expand(0, false)
            }

        })

        // position indexes the flattened list of visible headers and expanded entries. A click on
        // a group header fails the cast to GenealogyDaoBean and does nothing.
        adapter.setOnItemClickListener { _, _, position ->
            val data: GenealogyDaoBean? = this@GenealogyChooseDialog.adapter.data[position] as? GenealogyDaoBean
            data?.let {
                WaitHelper.showDialog(requireActivity())
                // The wait dialog stays up until onResult arrives. The callback then gets null and
                // both dialogs close whatever data was returned.
                App.instance.dbRepository().setDefaultGenealogy(data.guid, object : DataCallback<Any> {
                    override fun onResult(data: Any?) {
                        callbackChoose?.onResult(null)
                        WaitHelper.dismiss()
                        dismiss()
                    }
                })
            }
        }
        // Uses the same lookup as the item click. A click on a child view closes this dialog
        // before opening the detail page.
        adapter.setOnItemChildClickListener { _, _, position ->
            val data: GenealogyDaoBean? = this@GenealogyChooseDialog.adapter.data[position] as? GenealogyDaoBean
            data?.let {
                dismiss()
                // The third argument is true when the user is neither creator nor manager of that
                // genealogy.
                GenealogyDetailActivity.start(requireActivity(), data.guid, !GenealogyRole.isCreatorOrManager(data.role))
            }
        }
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.dismissListener = listener
    }

}
