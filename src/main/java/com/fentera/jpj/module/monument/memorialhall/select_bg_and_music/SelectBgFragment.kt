/*
 * Shows either background scenes (type 0, a three-column grid) or music tracks (any other type, a
 * vertical list), paging rows from getSceneList through LoadMoreWrapper. handleArguments fills the
 * fields, initView builds the adapter for the chosen type, and initData and bindListeners then use
 * that lateinit adapter, so it must exist before either runs. Picking a background asks for
 * confirmation, calls replaceFameScene and finishes the activity with the scene url. Tapping a
 * track drives playback through the hosting SelectBgActivity, whose progress callback redraws that
 * row's play bar, time labels and seek bar.
 */
package com.fentera.jpj.module.monument.memorialhall.select_bg_and_music

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.module.monument.memorialhall.ReplaceFameSceneRequetsBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.LogTool
import com.fentera.jpj.wrapper.LoadMoreWrapper
import com.fentera.jpj.widget.ConfirmDialog
import com.fentera.jpj.widget.DialogClickListener
import kotlinx.android.synthetic.main.fragment_select_bg.*

@Page(layoutId = R.layout.fragment_select_bg)
class SelectBgFragment : BaseFragment() {

    // Set in handleArguments; initData force-unwraps it, so a missing KEY_GUID throws when the
    // first page loads.
    private var guid: String? = null
    // Every method branches on this: 0 is the background grid, anything else is the music list.
    // Bundle.getInt returns 0 for an absent key, so a missing type means background mode.
    private var type: Int? = null
    // Only read when building the replaceFameScene request.
    private var memberGuid: String? = null

    // Only the adapter matching type is ever created; touching the other throws
    // UninitializedPropertyAccessException.
    private lateinit var selectBgAdapter: SelectBgAdapter
    lateinit var selectMusicAdapter: SelectMusicAdapter

    companion object {
        const val KEY_GUID = "guid"
        const val KEY_TYPE = "type"
        const val KEY_MEMBER_GUID = "member_guid"
        /**
         * Packs all three values into the arguments bundle, which handleArguments reads back under
         * the same keys.
         */
        fun newInstance(guid: String, type: Int, memberGuid: String) = SelectBgFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_GUID, guid)
                putInt(KEY_TYPE, type)
                putString(KEY_MEMBER_GUID, memberGuid)
            }
        }
    }

    override fun initData() {
        super.initData()
        if (type == 0) {
            // Both modes page through the same getSceneList call with guid; only the adapter
            // receiving the rows differs.
            LoadMoreWrapper.create(
                selectRecyclerView,
                selectBgAdapter,
                selectRefresh
            ) { page, callback ->
                Net.instance.getSceneList(page, guid!!, callback)
            }
        } else {
            LoadMoreWrapper.create(
                selectRecyclerView,
                selectMusicAdapter,
                selectRefresh
            ) { page, callback ->
                Net.instance.getSceneList(page, guid!!, callback)
            }.setRefreshCallback {
                //列表中含有当前选中的音乐时停止播放
                val selectedId = requireBgActivity().selectedItem?.guid
                val `is` = selectMusicAdapter.data.filter { it.guid == selectedId }
                if (`is`.isNotEmpty()) requireBgActivity().stopMusic()
            }
        }
    }

    // Returns null when there is no holder for pos, so callers skip rows that have no holder.
    private fun getPlayHolderAt(pos: Int) : BaseViewHolder? {
        LogTool.log("position = $pos")
        val holder =
            selectRecyclerView.findViewHolderForAdapterPosition(pos)
            ?: return null
        val mHolder = holder as BaseViewHolder
        val view = mHolder.getView<View>(R.id.llPlayBar)
        // The bar is shown and wired up only while it is still GONE, so the repeated calls from
        // the progress callback attach the seek listener once per showing rather than on every
        // tick.
        if (view.visibility == View.GONE) {
            LogTool.log("visibility")
            mHolder.setVisible(R.id.llPlayBar, true)
            mHolder.setVisible(R.id.progressBar, true)
            mHolder.getView<SeekBar>(R.id.sbProgress).setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                // Seeks only when the user releases the thumb; the value is in the same units as
                // pos because the progress callback sets the bar's max to dur.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    requireBgActivity().seekMusic(seekBar!!.progress)
                }
            })
        }
        return mHolder
    }


    // Throws if the fragment is detached or hosted by any activity other than SelectBgActivity.
    private fun requireBgActivity() = activity as SelectBgActivity

    override fun initView() {
        super.initView()
        if (type == 0) {
            selectRefresh.setPadding(42, 0, 0, 0)
            selectBgAdapter = SelectBgAdapter()
            selectRecyclerView.layoutManager = GridLayoutManager(activity, 3)
            selectRecyclerView.adapter = selectBgAdapter
        } else {
            selectMusicAdapter = SelectMusicAdapter()
            selectRecyclerView.layoutManager = LinearLayoutManager(activity)
            selectRecyclerView.adapter = selectMusicAdapter
        }
    }

    override fun handleArguments(arguments: Bundle) {
        super.handleArguments(arguments)
        guid = arguments.getString(KEY_GUID)
        type = arguments.getInt(KEY_TYPE)
        memberGuid = arguments.getString(KEY_MEMBER_GUID)
    }

    override fun bindListeners() {
        super.bindListeners()
        if (type == 0) {
            selectBgAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                    view: View?,
                    position: Int
                ) {
                    ConfirmDialog(activity)
                    // The dialog names the tapped background; nothing is sent until the user
                    // confirms.
                    ConfirmDialog(activity).title("请确认")
                        .message("是否选择${(selectBgAdapter.data[position] as SelectBgItem).name}背景？")
                        .confirmText("确定")
                        .cancelText("取消")
                        .onConfirm(object : DialogClickListener {
                            override fun onClick(mDialog: ConfirmDialog) {
                                Net.instance.replaceFameScene(
                                    ReplaceFameSceneRequetsBean(
                                        memberGuid = memberGuid,
                                        sceneGuid = selectBgAdapter.data[position].guid
                                    ),
                                    CallbackHandler.createCallback(
                                        object : DataCallbackImp<ResultBean<Any?>>() {
                                            override fun success(result: ResultBean<Any?>?) {
                                                super.success(result)
                                                // On success the activity returns result code 1 with
                                                // the scene url under the "bg" extra, then finishes.
                                                val intent = Intent()
                                                intent.putExtra(
                                                    "bg",
                                                    selectBgAdapter.data[position].url
                                                )
                                                activity?.setResult(1, intent)
                                                activity?.finish()
                                            }
                                        }
                                    )
                                )
                            }
                        })
                        .show()
                }
            })
        } else {

            selectMusicAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                    view: View?,
                    position: Int
                ) {
                    // A click first clears the flag and play bar of every playing row, then starts
                    // the clicked one.
                    val item = selectMusicAdapter.data[position] as SelectBgItem
                    // forEach is inline, so the return below leaves onItemClick itself, not just
                    // this iteration.
                    selectMusicAdapter.data.forEach {
                        //排除除了自己之外的含有播放条的
                        if (it.isPlaying) {
                            it.isPlaying = false
                            // Tapping the row that is playing and also selected in the activity
                            // acts as pause: its flag is already cleared, notifyItemChanged
                            // rebinds it so convert hides the play bar, and nothing else runs.
                            if (item == it && requireBgActivity().selectedItem?.guid == it.guid) {
                                requireBgActivity().pauseMusic(it.guid)
                                selectMusicAdapter.notifyItemChanged(position)
                                return
                            }
                            // Rows scrolled off screen have no holder; their bar is hidden at the
                            // next bind because isPlaying is now false.
                            val holder =
                                selectRecyclerView.findViewHolderForAdapterPosition(
                                    selectMusicAdapter.data.indexOf(it)
                                )
                            (holder as BaseViewHolder?)?.apply {
                                setVisible(R.id.llPlayBar, false)
                                setVisible(R.id.progressBar, false)
                            }
                        }
                    }
                    item.isPlaying = true
                    // If the clicked row has no holder, playback is never requested.
                    getPlayHolderAt(position) ?: return
                    // The activity calls back with pos and dur, which the arithmetic below treats
                    // as milliseconds.
                    requireBgActivity().selectItem(selectMusicAdapter.data[position] as SelectBgItem) { pos, dur ->
                        LogTool.log("pos = $pos")
                        // The holder is looked up again on every tick; if the row has scrolled
                        // away the update is skipped.
                        getPlayHolderAt(position)?.apply {
                            LogTool.log("position = $position")
                            // The loading spinner is hidden on the first progress tick.
                            if (getView<View>(R.id.progressBar).visibility == View.VISIBLE) {
                                setVisible(R.id.progressBar, false)
                            }
                            // For dur = 185000: endMin = 185000 / 1000 / 60 = 3 and endSec =
                            // 185000 % 60000 / 1000 = 5, padded with leading zeros to "03:05".
                            val endMin = dur / 1000 / 60
                            val endSec = dur % (1000 * 60) / 1000
                            setText(
                                R.id.tvEndTime,
                                "%s%s:%s%s".format(
                                    if (endMin < 10) "0" else "",
                                    endMin,
                                    if (endSec < 10) "0" else "",
                                    endSec
                                )
                            )
                            // Same split for the position; pos = 9000 gives "00:09".
                            val startMin = pos / 1000 / 60
                            val startSec = pos % (1000 * 60) / 1000
                            setText(
                                R.id.tvStartTime,
                                "%s%s:%s%s".format(
                                    if (startMin < 10) "0" else "",
                                    startMin,
                                    if (startSec < 10) "0" else "",
                                    startSec
                                )
                            )
                            // Sets both progress and max, so the seek bar spans the whole track in
                            // pos units.
                            setProgress(R.id.sbProgress, pos, dur)
                            // Hides the bar once playback reaches the end; pos != 0 keeps a first
                            // tick with pos = dur = 0 from hiding it at once.
                            if (pos != 0 && pos >= dur) {
                                item.isPlaying = false
                                setVisible(R.id.llPlayBar, false)
                            }
                        }
                    }
                    // Tells the activity this fragment started the latest playback.
                    requireBgActivity().lastClickFragment = this@SelectBgFragment
                }
            })

            selectMusicAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                    view: View,
                    position: Int
                ) {
                    // convert registers only tvSelect for child clicks; this check ignores any
                    // other child.
                    if (view.id != R.id.tvSelect) return
                    requireBgActivity().submitSelection(selectMusicAdapter.data[position] as SelectBgItem)
                }
            })
        }
    }

}
