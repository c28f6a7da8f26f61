/*
 * Shows the current genealogy tree in an export-mode GenealogyTreeView and saves it as a JPEG or
 * PNG image. initView fetches the tree data and renders it in the default mode, while a background
 * thread builds a QR code with a logo for the view. bindListeners re-renders the tree when the
 * radio selection picks another mode. The export buttons go through the
 * PermissionsDispatcher-generated storage permission check, which calls exportWithPermission when
 * the permission is granted or showStoragePermissionDenied when it is denied. genealogy is shared
 * by the fetch callback and the radio listener, and it stays null until the fetch delivers data.
 */
package com.fentera.jpj.module.genealogy.export

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.RadioGroup

import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.helper.PermissionHelper
import com.fentera.jpj.module.genealogy.work.TreeMapper
import com.fentera.jpj.module.home.genealogy.GenealogyHandler
import com.fentera.jpj.tool.WaitHelper
import com.fentera.jpj.util.QRCode
import com.taldavex.tool.ExportGenealogyUtil
import com.taldavex.wedgit.GenealogyTreeView

import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.widget.ConfirmDialog
import com.fentera.jpj.widget.DialogClickListener


import com.fentera.jpj.repository.entity.GenealogyInfo

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

@Page(title = "导出家谱", layoutId = R.layout.activity_export_map, haveToolbarCloseBtn = true, statusTextLightModeNotFullScreen = true)
@RuntimePermissions
class ExportMapActivity : BaseActivity() {
    /**
     * Set in initView; later code dereferences it with !!, so initView must run first.
     */
    private var treeView: GenealogyTreeView? = null
    private var radioGroup: RadioGroup? = null
    private var genealogy: GenealogyInfo? = null

    /**
     * Renders and saves off the main thread behind a wait dialog, and forwards callback to
     * saveBitmap; exportWithPermission always passes null.
     */
    private fun exportImage(format: Bitmap.CompressFormat, callback: ExportGenealogyUtil.UriCallback?) {
        ToastUtils.show("正在导出")
        WaitHelper.showDialog(this@ExportMapActivity)
        // Bitmap rendering and saving run on this worker thread, so large trees do not block the
        // UI.
        val r = Runnable {
            val bitB = treeView!!.getExportBitmap(format)
            ExportGenealogyUtil.saveBitmap(bitB, format, this@ExportMapActivity, callback)
            // Toasts and dialog changes must happen on the UI thread; this runs once saveBitmap
            // has returned.
            runOnUiThread {
                WaitHelper.dismiss()
                ToastUtils.show("已导出到系统相册，请前往查看")
            }
        }
        Thread(r).start()
    }

    private fun showOutOfMemoryToast() {
        ToastUtils.show("内存不足无法导出，尝试清理内存")
    }

    /**
     * PermissionsDispatcher calls this when the user denies the storage request; the dialog offers
     * to open the app settings screen instead.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showStoragePermissionDenied() {
        val d = ConfirmDialog(this)
        val msg = "需要在手机【权限】中设置成允许：\n1、存储权限；（需设置为允许）\n才可保存。"
        d.message(msg).confirmText("去开启")
                .cancelText("取消").onConfirm(object : DialogClickListener {
                    override fun onClick(dialog: ConfirmDialog) {
                        dialog.dismiss()
                        PermissionHelper.openAppSettings(this@ExportMapActivity)
                    }
                }).show()
    }

    /**
     * Reached only through the generated exportWithPermissionWithPermissionCheck once the storage
     * permission is held.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun exportWithPermission(format: Bitmap.CompressFormat) {
        exportImage(format, null)
    }

    override fun initView() {
        super.initView()
        treeView = findViewById(R.id.genealogyTreeView)
        radioGroup = findViewById(R.id.radioGroup)
        // Puts the view into export rendering before any tree or QR bitmap is handed to it.
        treeView!!.isExport = true
        // QR generation with a decoded logo runs on its own thread, and the result is posted back
        // to the UI thread.
        object : Thread() {
            override fun run() {
                val logo = BitmapFactory.decodeResource(resources, R.drawable.qr_center_logo)
                val b = QRCode.createDefaultQrCodeWithLogo("https://share.example", logo)
                runOnUiThread {
                    // Guards the hand-off in case treeView was never assigned.
                    if (treeView != null) {
                        treeView!!.setShareQRBitmap(b)
                    }
                }
            }
        }.start()
        GenealogyHandler.fetchCurrentGenealogy(object : DataCallback<GenealogyInfo> {
            override fun onResult(t: GenealogyInfo?) {
                // A null result leaves genealogy null, so the radio listener keeps showing its
                // no-data toast.
                if (t == null) {
                    return
                }
                genealogy = t
                // First render uses DEFAULT, which matches the listener's starting currentMode.
                TreeMapper.withTreeData(genealogy!!).showTree(
                        findViewById<GenealogyTreeView>(R.id.genealogyTreeView), this@ExportMapActivity, ExportMode.DEFAULT)
            }
        })
    }

    override fun bindListeners() {
        super.bindListeners()
        // Both reported out-of-memory types, 1 and 2, lead to the same toast.
        treeView!!.setOnOOMListener(object : GenealogyTreeView.OutOfMemoryListener {
            override fun onOutOfMemory(type: Int) {
                when (type) {
                    1 -> showOutOfMemoryToast()
                    2 -> showOutOfMemoryToast()
                }
            }
        })
        radioGroup!!.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            // Tracks the mode on screen, so re-checking the current mode does not redraw the tree.
            var currentMode: ExportMode? = ExportMode.DEFAULT
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                if (genealogy == null) {
                    ToastUtils.show("未获取到数据")
                    return
                }
                // Stays null for any checked id other than the three radio buttons.
                var mode: ExportMode? = null
                when (checkedId) {
                    R.id.radioDef -> mode = ExportMode.DEFAULT
                    R.id.radioFather -> mode = ExportMode.FATHER
                    R.id.radioMother -> mode = ExportMode.MOTHER
                }
                if (mode !== currentMode) {
                    currentMode = mode
                    TreeMapper.withTreeData(genealogy!!).showTree(
                            findViewById<GenealogyTreeView>(R.id.genealogyTreeView), this@ExportMapActivity, mode)
                }
            }
        })
    }

    fun onClickExportJPG(view: View) {
        // Generated by PermissionsDispatcher: it checks or requests WRITE_EXTERNAL_STORAGE, then
        // calls exportWithPermission with JPEG.
        exportWithPermissionWithPermissionCheck(Bitmap.CompressFormat.JPEG)
    }

    fun onClickExportPNG(view: View) {
        exportWithPermissionWithPermissionCheck(Bitmap.CompressFormat.PNG)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the generated dispatcher, which then calls exportWithPermission or
        // showStoragePermissionDenied.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
