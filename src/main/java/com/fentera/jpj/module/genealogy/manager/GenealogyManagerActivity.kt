/*
 * Shows the user's genealogies in three titled sections and keeps them current. onResume reloads
 * the list each time the screen comes back and sorts each genealogy into a created, managed or
 * followed group. It then hands the flat list of titles and genealogies to GenealogyAdapter.
 * Tapping a genealogy opens its detail screen, and the button opens the create screen; a new entry
 * appears on the next resume.
 */
package com.fentera.jpj.module.genealogy.manager

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.constant.GenealogyRole
import com.fentera.jpj.module.genealogy.manager.create.GenealogyCreateActivity
import com.fentera.jpj.module.genealogy.manager.detail.GenealogyDetailActivity
import com.fentera.jpj.module.home.genealogy.GenealogyDialogAdapter
import com.fentera.jpj.module.home.genealogy.GenealogyHandler
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.view_holder.EmptyViewHolder
import com.fentera.jpj.widget.DefaultItemDecoration
import kotlinx.android.synthetic.main.n_activity_genealogy_manager.*
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.module.home.genealogy.GenealogyGroupItem

@Page(
    title = "家谱管理",
    layoutId = R.layout.n_activity_genealogy_manager,
    statusTextLightMode = true,
    statusTransparent = true,
    haveToolbarCloseBtn = true
)
class GenealogyManagerActivity : BaseActivity() {

    private val adapter = GenealogyAdapter()

    override fun initView() {
        super.initView()

        recycler.layoutManager = LinearLayoutManager(this)
        // Binding attaches the adapter to this RecyclerView, which setEmptyView needs and which
        // the adapter's switch listener uses to find on-screen rows.
        adapter.bindToRecyclerView(recycler)
        // The empty view appears when the loaded list has no entries.
        adapter.setEmptyView(EmptyViewHolder(this, R.mipmap.empty_genealogy))
        recycler.addItemDecoration(DefaultItemDecoration(false))
    }

    override fun onResume() {
        super.onResume()

        GenealogyHandler.loadGenealogyList(object : DataCallback<List<GenealogyDaoBean>> {
            override fun onResult(`object`: List<GenealogyDaoBean>?) {
                val list = ArrayList<MultiItemEntity>()
                val categoryCreated=GenealogyGroupItem("我创建的家谱", GenealogyDialogAdapter.typeTitle)
                val categoryManager=GenealogyGroupItem("我管理的家谱",GenealogyDialogAdapter.typeTitle)
                val categoryFollow=GenealogyGroupItem("我关注的家谱",GenealogyDialogAdapter.typeTitle)
                // A null result is treated as an empty list, so the empty view is shown.
                val genealogies=`object` ?: emptyList()

                var data: MutableList<GenealogyDaoBean>?
                if(genealogies.isNotEmpty()) {
                    data = mutableListOf()
                    for (bean in genealogies) {
                        // Created group: genealogies whose creatorGuid matches the current user's
                        // guid.
                        if (bean.creatorGuid == App.instance.currentUser()?.guid) {
                            data.add(bean)
                        }
                    }
                    // A section title is added only when its group has entries; adding an empty
                    // group adds nothing.
                    if (data.isNotEmpty()) {
                        list.add(categoryCreated)
                    }
                    list.addAll(data)

                    data = mutableListOf()
                    for (bean in genealogies) {
                        // Managed group: genealogies created by someone else where the user's role
                        // counts as creator or manager.
                        if (bean.creatorGuid != App.instance.currentUser()?.guid && GenealogyRole.isCreatorOrManager(bean.role)) {
                            data.add(bean)
                        }
                    }
                    if (data.isNotEmpty()) {
                        list.add(categoryManager)
                    }
                    list.addAll(data)

                    data = mutableListOf()
                    for (bean in genealogies) {
                        // Followed group: genealogies whose role is neither creator nor manager,
                        // whoever created them.
                        if (!GenealogyRole.isCreatorOrManager(bean.role)) {
                            data.add(bean)
                        }
                    }
                    if (data.isNotEmpty()) {
                        list.add(categoryFollow)
                    }
                    list.addAll(data)
                }

                // Replaces the whole list, so the groups are rebuilt from scratch on each resume.
                adapter.setNewData(list)
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun bindListeners() {
        super.bindListeners()
        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.data[position] as? GenealogyDaoBean
            if (bean != null) {
                // The third argument is true when the user's role is neither creator nor manager.
                GenealogyDetailActivity.start(this,bean.guid,!GenealogyRole.isCreatorOrManager(bean.role))
            }
        }
        btnCreateGenealogy.setOnClickListener { startActivity(Intent(this,GenealogyCreateActivity::class.java)) }
    }
}
