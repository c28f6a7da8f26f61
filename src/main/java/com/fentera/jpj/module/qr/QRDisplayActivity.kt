/*
 * Shows a QR business-card page for one of three subjects: the current user, a genealogy entry or
 * a NIM team. Callers open it through start, which packs the page type, group id and, for family
 * pages, the genealogy guid into the intent. handleIntentArguments copies those extras into
 * fields, and initView then branches on pageType. Each branch fills the avatar, name and QR image
 * views. The QR bitmap is built asynchronously by BitmapTool from content made by QR, while family
 * data comes from the database repository and team data from the NIM TeamService.
 */
package com.fentera.jpj.module.qr

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.constant.QR
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.tool.BitmapTool
import com.netease.nim.uikit.common.ui.imageview.HeadImageView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.model.Team
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.helper.AppImageLoader

@Page(title = "二维码名片", layoutId = R.layout.activity_qr_mine,statusTransparent = true,statusTextLightMode = true, haveToolbarCloseBtn =true)
class QRDisplayActivity : BaseActivity() {


    /**
     * The extra keys are private, so start is the only code shown that builds an intent with keys
     * this page reads.
     */
    companion object {

        private const val EXTRA_PAGE_TYPE = "page_type"

        private const val EXTRA_GENEALOGY_GUID = "genealogy_guid"

        private const val EXTRA_GROUP = "group"

        /**
         * Values stored under EXTRA_PAGE_TYPE. Any other value, including the 0 read when the
         * extra is missing, matches no branch in initView.
         */
        const val TYPE_USER = 1
        const val TYPE_FAMILY = 2
        const val TYPE_GROUP = 3

        // The genealogy guid is only passed on for family pages
        fun start(
            activity: Activity, type: Int, genealogyGuid: String? = null, groupId: String? = null
        ) {
            Intent(activity, QRDisplayActivity::class.java).let {
                it.putExtra(EXTRA_PAGE_TYPE, type)
                // groupId is put for every page type, even when null, but initView reads it only
                // for TYPE_GROUP.
                it.putExtra(EXTRA_GROUP, groupId)
                if (type == TYPE_FAMILY) {
                    it.putExtra(EXTRA_GENEALOGY_GUID, genealogyGuid)
                }
                activity.startActivity(it)
            }
        }

    }


    /**
     * Keeps 0 until handleIntentArguments overwrites it. 0 equals no TYPE_ constant, so initView
     * fills nothing in that state.
     */
    private var pageType = 0

    private var genealogyGuid : String? = null

    private var groupId: String? = null



    override fun initView() {
        super.initView()

        when (pageType) {
            TYPE_USER -> {
                // With no current user, the branch does nothing: no avatar, no name and no QR.
                App.instance.currentUser()?.let { user ->
                    findViewById<HeadImageView>(R.id.imgHead).let { img ->
                        AppImageLoader.loadAvatar(img, user.image, user.sex)
                    }
                    findViewById<TextView>(R.id.tvName).let { tv ->
                        tv.text = user.fullName
                    }
                    // A null user number becomes an empty string, so a QR bitmap is still
                    // requested. The image is set only when the callback delivers it.
                    BitmapTool.createQrCodeAsync(
                        QR.userQrContent(user.number ?: ""), object : DataCallback<Bitmap> {
                            override fun onResult(t: Bitmap?) {
                                findViewById<ImageView>(R.id.imgQR).setImageBitmap(t)
                            }
                        })

                }
            }
            TYPE_FAMILY -> {
                findViewById<TextView>(R.id.tvBottomTip).let {
                    it.setText(R.string.qr_family_tip)
                }
                // This return leaves initView itself, so a family page without a guid shows
                // only the tip text.
                val guid = genealogyGuid ?: return
                // The views are filled only inside this callback, once the repository answers for
                // this guid.
                App.instance.dbRepository().loadGenealogy(guid, callback = object : DataCallback<GenealogyDaoBean> {
                    override fun onResult(t: GenealogyDaoBean?) {
                        // A missing genealogy leaves the avatar, name and QR views as the layout
                        // defines them.
                        t ?: return
                        findViewById<HeadImageView>(R.id.imgHead).let { img ->
                            AppImageLoader.load(img, t.image, t.type)
                        }
                        findViewById<TextView>(R.id.tvName).let { tv ->
                            tv.text = t.name
                        }
                        // Same empty-string fallback as the user branch, so a genealogy with a
                        // null number still gets a QR.
                        BitmapTool.createQrCodeAsync(
                            QR.genealogyQrContent(t.number?:""), object : DataCallback<Bitmap> {
                                override fun onResult(t: Bitmap?) {
                                    findViewById<ImageView>(R.id.imgQR).setImageBitmap(t)
                                }
                            })
                    }
                })

            }
            TYPE_GROUP -> {
                // The tip text is set first and appears even when groupId is null or the team
                // lookup returns nothing.
                findViewById<TextView>(R.id.tvBottomTip).let {
                    it.setText(R.string.qr_group_tip)
                }
                // The QR is drawn only when groupId is present and groupQrContent returns non-null
                // content.
                groupId?.let { groupId ->
                    QR.groupQrContent(groupId)?.let { uri ->
                        BitmapTool.createQrCodeAsync(
                            uri, object : DataCallback<Bitmap> {
                                override fun onResult(t: Bitmap?) {
                                    findViewById<ImageView>(R.id.imgQR).setImageBitmap(t)
                                }
                            })
                    }
                }

                // The team lookup is independent of the QR block above. It runs after it
                // regardless of that block's outcome and fills only the icon and the name.
                NIMClient.getService(TeamService::class.java).searchTeam(groupId)
                    .setCallback(object : RequestCallback<Team> {
                    override fun onSuccess(team: Team?) {
                        // A null team leaves the head image and name views unchanged.
                        team ?: return
                        findViewById<HeadImageView>(R.id.imgHead).loadTeamIconByTeam(team)
                        findViewById<TextView>(R.id.tvName).let { tv ->
                            tv.text = team.name
                        }
                    }

                    override fun onFailed(code: Int) {
                        TODO("not implemented")
                    }

                    override fun onException(exception: Throwable?) {
                        TODO("not implemented")
                    }

                })
            }
        }
    }

    /**
     * initView reads only these fields, so any value not read here stays at its default.
     */
    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
        // A missing extra yields 0, which initView treats as no page type.
        pageType = arguments.getIntExtra(EXTRA_PAGE_TYPE, 0)
        // Stays null for non-family pages, because start puts this extra only for TYPE_FAMILY.
        genealogyGuid = arguments.getStringExtra(EXTRA_GENEALOGY_GUID)
        groupId = arguments.getStringExtra(EXTRA_GROUP)
    }




}
