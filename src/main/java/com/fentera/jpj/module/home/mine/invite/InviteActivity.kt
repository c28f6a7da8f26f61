/*
 * Shows the user's invite code, invited-user count and a QR code of the invite link, and lets the
 * user share or save a snapshot of the invite card. initView fetches the invite data once and
 * fills the views, and the QR bitmap arrives later through an async callback. Sharing and saving
 * both capture the imageInvite view while the invited-count text is hidden. Saving goes through
 * PermissionsDispatcher: the click calls the generated check wrapper, and the permission result is
 * routed back so that either the save runs or a settings dialog appears.
 */
package com.fentera.jpj.module.home.mine.invite

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View

import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.helper.PermissionHelper
import com.fentera.jpj.repository.entity.InviteEntity
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.BitmapTool
import com.fentera.jpj.tool.UIShareTool
import com.taldavex.tool.ExportGenealogyUtil

import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.widget.ConfirmDialog
import com.fentera.jpj.widget.DialogClickListener

import kotlinx.android.synthetic.main.n_activity_invite.*

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

@Page(layoutId = R.layout.n_activity_invite, statusTextLightModeNotFullScreen = true, haveToolbarCloseBtn = true)
@RuntimePermissions
class InviteActivity : BaseActivity() {
    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        Net.instance.getInviteInfo(CallbackHandler.createCallback(
                object : DataCallbackImp<ResultBean<InviteEntity>>(isShowErrMsg = true) {
                    override fun success(result: ResultBean<InviteEntity>?) {
                        super.success(result)
                        // A null result or null data leaves every view unchanged, and a null count
                        // is shown as 0.
                        result?.data?.also {
                            tvInviteCode.text = it.code
                            tvInvitedFriend.text = "您已邀请${it.number ?: 0}个用户"
                            // A null url falls back to a fixed address. The bitmap is set whenever
                            // the callback fires, so a null bitmap clears the QR image.
                            BitmapTool.createQrCodeAsync(it.url ?: "https://ss.invite.example", object : DataCallback<Bitmap> {
                                override fun onResult(t: Bitmap?) {
                                    imgQR.setImageBitmap(t)
                                }
                            })
                        }
                    }
                }))
    }

    override fun bindListeners() {
        // The count text also works as a link to the list of invited users.
        tvInvitedFriend.setOnClickListener {
            startActivity(Intent(this, InvitedLogActivity::class.java))
        }

        btnWX.setOnClickListener {
            shareInviteImage(Wechat.NAME)
        }

        btnWXQ.setOnClickListener {
            shareInviteImage(WechatMoments.NAME)
        }

        btnDownload.setOnClickListener {
            // This is generated by PermissionsDispatcher. It runs saveInviteImage at once if
            // storage write permission is granted, and otherwise requests the permission first.
            saveInviteImageWithPermissionCheck()
        }
    }

    private fun shareInviteImage(platformName: String) {
        // hide the invited count so it is not part of the captured image
        tvInvitedFriend.visibility = View.INVISIBLE
        // The hide, the capture and the re-show run in sequence on the calling thread, so the
        // capture must stay between the two visibility changes.
        UIShareTool.shareImage(this, BitmapTool.captureView(imageInvite), platformName)
        tvInvitedFriend.visibility = View.VISIBLE
    }

    /**
     * The generated two-argument overload dispatches to saveInviteImage when the permission is
     * granted, or to showStoragePermissionDenied when it is denied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated function
        onRequestPermissionsResult(requestCode, grantResults)
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showStoragePermissionDenied() {
        // Confirming closes the dialog and opens the app's settings screen, where the user can
        // grant storage access.
        ConfirmDialog(this)
                .message("需要在手机【权限】中设置成允许：\n1、存储权限；（需设置为允许）\n才可保存。")
                .confirmText("去开启").cancelText("取消")
                .onConfirm(object : DialogClickListener {
                    override fun onClick(dialog: ConfirmDialog) {
                        dialog.dismiss()
                        PermissionHelper.openAppSettings(this@InviteActivity)
                    }
                }).show()
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun saveInviteImage() {
        tvInvitedFriend.visibility = View.INVISIBLE
        // The capture runs before the count is shown again, so the count is left out of the saved
        // image.
        ExportGenealogyUtil.saveBitmap(BitmapTool.captureView(imageInvite), Bitmap.CompressFormat.JPEG, this@InviteActivity, object : ExportGenealogyUtil.UriCallback {
            override fun onUriReady(uri: Uri) {
                // The toast appears only after the saved image's Uri is reported.
                ToastUtils.show("已导入相册")
            }
        })
        tvInvitedFriend.visibility = View.VISIBLE
    }
}
