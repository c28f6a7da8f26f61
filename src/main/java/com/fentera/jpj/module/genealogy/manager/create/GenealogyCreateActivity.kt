/*
 * Screen for creating a new genealogy: it collects the form fields and an optional avatar picture,
 * and hands them to UIDataHandler when the toolbar's right button is tapped. Tapping the avatar
 * starts a picture pick through UIDataHandler.choosePicture. The path from that pick's callback is
 * kept in avatarPath, which the save step reads later. PictureTool.onActivityResult receives
 * results that come back through onActivityResult. On its first display, the screen overlays a
 * one-page newbie guide that highlights layoutMust.
 */
package com.fentera.jpj.module.genealogy.manager.create

import android.content.Intent

import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.genealogy.manager.UIDataHandler
import com.fentera.jpj.tool.PictureTool

import com.app.hubert.guide.model.HighLight
import kotlinx.android.synthetic.main.n_activity_genealogy_create.*
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.constant.UploadType
import com.fentera.jpj.repository.entity.PictureResult

@Page(
    layoutId = R.layout.n_activity_genealogy_create,
    title = "创建家谱",
    toolbarRightBtnTitle = "保存",
    haveToolbarRightBtn = true,
    haveToolbarCloseBtn = true,
    statusTextLightModeNotFullScreen = true
)
class GenealogyCreateActivity : BaseActivity() {

    /**
     * Stays null until a picture result arrives, and is passed to createGenealogy as null when no
     * picture was chosen.
     */
    private var avatarPath: String? = null

    override fun bindListeners() {
        super.bindListeners()
        imgAvatar.setOnClickListener {
            UIDataHandler
                .choosePicture(this, UploadType.GENEALOGY, imgAvatar, object : DataCallback<PictureResult> {
                    override fun onResult(t: PictureResult?) {
                        // A null result clears the path again, so a later save goes without an
                        // avatar.
                        avatarPath = t?.path
                    }
                })
        }
        btnGenealogyQuestion.setOnClickListener {
            UIDataHandler.showPrivateIntroduceDialog(this)
        }
    }

    override fun onToolbarRightClick() {
        // Only the view references and avatarPath are passed; reading, checking and submitting the
        // field values are left to createGenealogy.
        UIDataHandler
            .createGenealogy(
                this,
                avatarPath,
                etName,
                etFamilyFirstName,
                etCenterFirstName,
                etCenterLastName,
                rgSex,
                rgGenealogyType,
                etSuperWhere,
                etNowWhere,
                etFamilyLevel,
                etGenealogyIntroduce
            )
    }

    override fun initView() {
        super.initView()
        // The label "genealogy_create" identifies this guide, and alwaysShow(false) lets the
        // library skip it once it has been shown for that label.
        NewbieGuide.with(this)
            .setLabel("genealogy_create")
            .addGuidePage(GuidePage.newInstance().addHighLight(layoutMust, HighLight.Shape.RECTANGLE).setLayoutRes(R.layout.view_guide_genealogy))
            .alwaysShow(false)
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are forwarded to PictureTool after the base handling, which finishes the picture
        // flow that choosePicture began.
        super.onActivityResult(requestCode, resultCode, data)
        PictureTool
            .onActivityResult(this, requestCode, resultCode, data, "")
    }
}
