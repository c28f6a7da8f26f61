/*
 * Shows one member's memorial page: a header with the member's avatar and title, a paged list of
 * log entries, a comment bar, and a panel for giving gifts or buying them. Loading, sending and
 * purchasing are delegated to MonumentUIDataHandler. memberId comes from the intent in
 * handleIntentArguments and is used by initView and every request. LoadMoreWrapper pages the log
 * list by calling Net.getMonumentLogs with a page number, and is handed to the comment and gift
 * senders. onDestroy calls MonumentUIDataHandler.reset().
 */
package com.fentera.jpj.module.monument

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.repository.entity.MonumentLogBean
import com.fentera.jpj.repository.entity.PageModel
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.util.SoftKeyUtil
import com.fentera.jpj.view_holder.EmptyViewHolder
import com.fentera.jpj.wrapper.LoadMoreWrapper
import com.suke.widget.SwitchButton

import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.util.TextUtil

import retrofit2.Callback

@Page(title = "纪念堂", statusTextLightModeNotFullScreen = true, haveToolbarCloseBtn = true, layoutId = R.layout.activity_monument)
class MonumentActivity : BaseActivity() {

    companion object {

        private const val MEMBER_ID_EXTRA = "member_id"

        /**
         * Use this to open the page, because handleIntentArguments requires the member id extra
         * that it puts in.
         */
        fun start(activity: Activity, memberId: String) {
            activity.startActivity(Intent(activity, MonumentActivity::class.java).apply {
                putExtra(MEMBER_ID_EXTRA, memberId)
            })
        }
    }

    private lateinit var memberId: String
    /**
     * Created when the field is initialised, so it already exists when initView binds it to the
     * RecyclerView and passes it to LoadMoreWrapper.
     */
    private val adapter: MonumentAdapter = MonumentAdapter()
    /**
     * Assigned in initView. The comment and gift send handlers pass it on, so no send click may
     * run before initView.
     */
    private lateinit var wrapper: LoadMoreWrapper<MonumentLogBean>

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
        // Throws if the activity was started without the member id extra. memberId must be set
        // here, before initView and the listeners read it.
        memberId = intent.getStringExtra(MEMBER_ID_EXTRA)!!
    }


    override fun initView() {
        super.initView()
        MonumentUIDataHandler.loadMemberHead(
                memberId,
                findViewById(R.id.imgMemberHead),
                findViewById(R.id.tvToolbarTitle)
        )

        // The adapter is bound and its empty view set before the wrapper is created. With no log
        // entries, the list shows the empty_monument_log image.
        findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(this@MonumentActivity)
            this@MonumentActivity.adapter.bindToRecyclerView(this)
            this@MonumentActivity.adapter.setEmptyView(EmptyViewHolder(this@MonumentActivity, R.mipmap.empty_monument_log))
        }

        // The wrapper gets the list, the adapter and the refresh layout, plus a loader that it
        // calls with a page number and a Retrofit callback for each page it needs.
        wrapper = LoadMoreWrapper.create(
                findViewById(R.id.recycler),
                adapter,
                findViewById(R.id.refresh),
                fun(page: Int, netCallback: Callback<ResultBean<PageModel<MonumentLogBean>>>) {
                    Net.instance.getMonumentLogs(memberId, page, netCallback)
                }
        )




        // Fills the gift tabs and pager with type 0. The same call, with the same arguments, runs
        // again after a gift is sent.
        MonumentUIDataHandler.initMonument(
                memberId,
                findViewById(R.id.tabLayout),
                findViewById(R.id.viewPager),
                type = 0,
                etNum = findViewById(R.id.etNum), context = this@MonumentActivity
        )
    }



    override fun onDestroy() {
        super.onDestroy()
        MonumentUIDataHandler.reset()
    }


    override fun bindListeners() {
        super.bindListeners()


        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Stores which tab is selected in the shared handler. A null tab counts as
                // position 0.
                MonumentUIDataHandler.tabIndex = tab?.position ?: 0
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })

        // Hides the comment bar and slides the gift panel up. The panel is measured unspecified so
        // its height is known before layout; it starts that far down and moves up to 0 over 300
        // ms.
        findViewById<ImageView>(R.id.btnOpenPresent).setOnClickListener {
            SoftKeyUtil.toggleKeyboard(this, findViewById(R.id.etComment))
            findViewById<LinearLayout>(R.id.layoutInputBar).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutPresent).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutPresent).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            findViewById<LinearLayout>(R.id.layoutPresent).translationY = findViewById<LinearLayout>(R.id.layoutPresent).measuredHeight.toFloat()
            // setListener(null) clears the end listener left by the drop-down animation on the
            // same view animator. Without it, the panel would be set to GONE again when this slide
            // ends.
            findViewById<LinearLayout>(R.id.layoutPresent).animate().translationY(0F).setDuration(300).setListener(null).start()
        }

        // Slides the panel down by the height measured when it opened. It is set to GONE only when
        // the animation ends, so it stays visible while it moves.
        findViewById<ImageView>(R.id.btnDropDown).setOnClickListener {
            findViewById<LinearLayout>(R.id.layoutInputBar).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutPresent).animate().translationY(findViewById<LinearLayout>(R.id.layoutPresent).measuredHeight.toFloat()).setDuration(300).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<LinearLayout>(R.id.layoutPresent).visibility = View.GONE
                }
            }).start()
        }

        // The send button's label holds the mode. btnSendPresent's click handler compares this
        // label text to choose between giving a gift and buying one.
        findViewById<ImageView>(R.id.rbTypeMine).setOnClickListener {
            findViewById<Button>(R.id.btnSendPresent).setText(R.string.monument)
            MonumentUIDataHandler.switchShopMode(false, findViewById(R.id.viewPager))
        }

        findViewById<TextView>(R.id.rbTypeShopping).setOnClickListener {
            findViewById<Button>(R.id.btnSendPresent).setText(R.string.buy_present)
            MonumentUIDataHandler.switchShopMode(true, findViewById(R.id.viewPager))
        }


        // Only changes the public/private label. sendComment receives the switch itself and reads
        // its state.
        findViewById<SwitchButton>(R.id.sbCommentState).setOnCheckedChangeListener { _, isChecked ->
            findViewById<TextView>(R.id.tvCommentState).setText(if (isChecked) R.string.tv_public else R.string.tv_private)
        }

        findViewById<ImageView>(R.id.btnNumAdd).setOnClickListener {
            updateNumber(true)
        }

        findViewById<ImageView>(R.id.btnNumReduce).setOnClickListener {
            updateNumber(false)
        }

        findViewById<Button>(R.id.btnSendMsg).setOnClickListener {

            SoftKeyUtil.toggleKeyboard(this, findViewById(R.id.etComment))
            // Gets the switch, the text field and the wrapper, so the handler can read the input
            // and work with the log list.
            MonumentUIDataHandler.sendComment(
                    findViewById(R.id.sbCommentState),
                    memberId,
                    findViewById(R.id.etComment),
                    wrapper
            )
        }

        findViewById<Button>(R.id.btnSendPresent).setOnClickListener {
            // The label is trimmed and compared with R.string.monument. Any other label, such as
            // buy_present, takes the purchase branch.
            if (getString(R.string.monument) == findViewById<Button>(R.id.btnSendPresent).text.toString().trim()) {
                MonumentUIDataHandler.sendGiftLog(
                        memberId,
                        findViewById(R.id.etNum),
                        wrapper,
                        object : DataCallback<Any> {
                            override fun onResult(t: Any?) {
                                // If the gift panel is open, it is closed through the drop-down
                                // button, so the same slide-out animation and the GONE step run.
                                if (findViewById<LinearLayout>(R.id.layoutInputBar).visibility == View.GONE) {
                                    findViewById<ImageView>(R.id.btnDropDown).performClick()
                                }
                                // After a 100 ms delay, the gift tabs are rebuilt with the same
                                // arguments initView used.
                                findViewById<Button>(R.id.btnSendPresent).postDelayed(object : Runnable {
                                    override fun run() {
                                        MonumentUIDataHandler.initMonument(
                                                memberId,
                                                findViewById(R.id.tabLayout),
                                                findViewById(R.id.viewPager),
                                                type = 0,
                                                etNum = findViewById(R.id.etNum), context = this@MonumentActivity
                                        )
                                    }
                                }, 100)
                            }
                        }
                )
            } else {
                MonumentUIDataHandler.purchaseGoods(
                        findViewById(R.id.etNum),
                        object : DataCallback<Any> {
                            override fun onResult(t: Any?) {
                                // After a purchase, only the pager's data is reloaded, with 0 as
                                // the last argument. The tabs are not rebuilt.
                                MonumentUIDataHandler.loadMonumentData(
                                        memberId,
                                        findViewById(R.id.viewPager),
                                        0
                                )
                            }
                        }
                )
            }
        }
    }

    /**
     * Keeps the count at 1 or more. For example: "3" with add gives 4; "3" with reduce gives 2;
     * "1" with reduce stays 1; empty, "0", a negative number or non-numeric text gives 1 either
     * way. There is no upper limit.
     */
    private fun updateNumber(isAdd: Boolean) {//更新礼物数量控制
        val originNumberTxt = TextUtil.getText(findViewById<EditText>(R.id.etNum)) ?: ""
        if (originNumberTxt.isEmpty() && isAdd) {
            // This early write is then overwritten with the same value. An empty text parses as 0,
            // so finalNumber comes out as 1.
            findViewById<EditText>(R.id.etNum).setText("1")
        }
        val originNumberInt = originNumberTxt.toIntOrNull() ?: 0
        val finalNumber = if (originNumberInt >= 1) {
            if (isAdd) {
                originNumberInt + 1
            } else {
                if (originNumberInt != 1) {
                    originNumberInt - 1
                } else 1
            }
        } else 1
        findViewById<EditText>(R.id.etNum).setText("$finalNumber")
    }


}
