/*
 * Lets the user pick a background or a piece of music, then saves the choice for the member given
 * at launch. handleIntentArguments reads the type and member guid from the launch intent. initView
 * and its network callback depend on both values, so they must already be set. initView asks the
 * server for the scene types of that kind and builds one SelectBgFragment per type, shown in a
 * pager with a tab strip. selectItem tracks the current item across pages and plays it through the
 * inherited musicPlay. submitSelection sends the choice, returns its url to the caller and closes
 * the screen.
 */
package com.fentera.jpj.module.monument.memorialhall.select_bg_and_music

import android.app.Activity
import android.content.Intent

import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseMusicActivity
import com.fentera.jpj.module.monument.memorialhall.ReplaceFameSceneRequetsBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net

import com.fentera.jpj.adapter.FindPagerAdapter

import kotlinx.android.synthetic.main.activity_select_bg.*
import kotlinx.android.synthetic.main.layout_toolbar.*

@Page(layoutId = R.layout.activity_select_bg, title = "选择背景", statusTextLightModeNotFullScreen = true)
class SelectBgActivity : BaseMusicActivity() {

    // start writes the "type" and "memberGuid" extras that handleIntentArguments reads, and
    // launches with request code 1. The caller gets result code 2 back from submitSelection.
    object Instance {

        const val TYPE_BACKGROUND = 0
        const val TYPE_MUSIC = 1

        fun start(type: Int, context: Activity, guid: String) {
            val intent = Intent(context, SelectBgActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("memberGuid", guid)
            context.startActivityForResult(intent, 1)
        }

    }

    // initView reads this for the toolbar title, the scene-type query and the type given to
    // every page.
    var type: Int = Instance.TYPE_BACKGROUND

    // Set from the "memberGuid" extra. It is passed to every page and to the replace request.
    lateinit var memberGuid: String

    // selectItem reads this page's adapter data and refreshes it when the selection moves away
    // from it.
    var lastClickFragment: SelectBgFragment? = null

    // Holds the last item handed to selectItem. Its selected flag is cleared when a later item is
    // not found on lastClickFragment.
    var selectedItem: SelectBgItem? = null


    // Holds one fragment per returned scene type, in server order, and is handed directly to the
    // pager adapter.
    var fragments: ArrayList<SelectBgFragment> = ArrayList()


    override fun initView() {
        super.initView()
        if (type == Instance.TYPE_BACKGROUND) {
            toolbar.title = "选择背景"
        } else {
            toolbar.title = "选择音乐"
        }
        // type is sent as the scene category. On success, each returned entry's guid becomes one
        // page.
        Net.instance
            .getSceneTypes(type, CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<MutableList<MusicItem>>>() {
                override fun success(result: ResultBean<MutableList<MusicItem>>?) {
                    super.success(result)
                    if(type == Instance.TYPE_BACKGROUND) {
                        // The `!!` throws if the result, its data or an entry's guid is null.
                        result?.data!!.forEach {
                            fragments.add(SelectBgFragment.newInstance(it.guid!!, Instance.TYPE_BACKGROUND, memberGuid))
                        }
                    } else {
                        result?.data!!.forEach {
                            fragments.add(SelectBgFragment.newInstance(it.guid!!, Instance.TYPE_MUSIC, memberGuid))
                        }
                    }
                    // Tab titles come from name.toString(), so a null name shows as "null".
                    selectBgViewPager.adapter = FindPagerAdapter(supportFragmentManager, fragments, result?.data?.map { it.name.toString() })
                    // The limit equals the page count, so with 4 types all 4 fragments stay loaded
                    // while swiping.
                    selectBgViewPager.offscreenPageLimit = result?.data?.size!!
                    selectBgSmart.setViewPager(selectBgViewPager)
                }

            }))
    }

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
        type = arguments.getIntExtra("type", Instance.TYPE_BACKGROUND)
        // The `!!` throws if the extra is absent.
        memberGuid = arguments.getStringExtra("memberGuid")!!
    }

    fun submitSelection(data: SelectBgItem?) {
        // A null selection only shows a toast; no request is sent.
        data ?: run {
            ToastUtils.show("请选择要更换的音乐！")
            return
        }
        Net.instance.replaceFameScene(
            ReplaceFameSceneRequetsBean(memberGuid, data.guid),
            CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any?>>() {
                override fun success(result: ResultBean<Any?>?) {
                    super.success(result)
                    ToastUtils.show("更换成功！")
                    // The chosen url goes back under "music" with result code 2, for the launching
                    // activity to read.
                    val intent = Intent()
                    intent.putExtra("music", data.url)
                    setResult(2, intent)
                    finish()
                }
            })
        )
    }

    // Records the item and passes its guid, url and callback to musicPlay.
    fun selectItem(item: SelectBgItem, call: (Int, Int) -> Unit) {
        if (lastClickFragment != null) {
            // Unselects the previous item when the new one is not on the last clicked page
            val oldSelectData = lastClickFragment!!.selectMusicAdapter.data.filter { it.guid == item.guid }
            // Example: the last page holds guids A and B and the new item is C. The filter is
            // empty, so the old item's flag is cleared and that page is redrawn. If C were on that
            // page, nothing is cleared here.
            if (oldSelectData.isEmpty()) {
                selectedItem?.selected = false
                lastClickFragment!!.selectMusicAdapter.notifyDataSetChanged()
            }
        }
        selectedItem = item
        musicPlay(item.guid, item.url, call)
    }
}
