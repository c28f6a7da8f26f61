/*
 * Lets an activity pick one gallery image with a forced crop, then uploads the cropped file and
 * reports back through optional callbacks. pickImage asks for camera and storage permissions,
 * stores the callbacks and the upload type in this object's fields, and opens the picker with
 * request code 188. The activity must forward its onActivityResult here, which reads the crop path
 * and starts the upload. uploadFile takes and clears the stored callbacks before the network call.
 * For the USER type, a successful upload is followed by a user-info update that also saves the new
 * image path in the local database.
 */
package com.fentera.jpj.tool

import android.app.Activity
import android.content.Intent
import com.fentera.jpj.base.App
import com.fentera.jpj.helper.PermissionHelper
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.repository.entity.PictureResult
import com.fentera.jpj.constant.UploadType
import com.fentera.jpj.widget.ConfirmDialog
import com.fentera.jpj.widget.DialogClickListener
import java.io.File

/**
 * 图片页工具(相册 / 拍照的选择，裁剪)
 */
object PictureTool {

    //当前选择的是哪个类型
    private var chooseType: UploadType? = null
    //用户剪切回调
    private var cutCallback: DataCallback<String>? = null
    //服务器返回结果回调
    private var serverCallback: DataCallback<PictureResult>? = null

    /**
     * 选择图片
     * @param activity activity
     * 在多个activity使用时，因为回调需要activity，所以必须传入activity
     * @param chooseType 选择的类型
     * @param callbackOfCut 剪切图片返回回调
     * @param callbackOfServer 服务器返回结果回调
     */
    fun pickImage(activity: Activity, chooseType: UploadType, callbackOfCut: DataCallback<String>? = null, callbackOfServer: DataCallback<PictureResult>? = null) {
        // On denial, a dialog offers to open the app settings. Nothing is stored in that case, so
        // earlier callbacks and type stay in place.
        AndPermission.with(activity)
                .runtime()
                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .onGranted(object : Action<List<String>> {
                    override fun onAction(data: List<String>) {
                        // The callbacks and type are stored only once permission is granted. They
                        // live in shared object fields, so a second pickImage before the result
                        // arrives replaces them.
                        cutCallback = callbackOfCut
                        serverCallback = callbackOfServer
                        PictureTool.chooseType = chooseType
                        // MEMBER gets a visible rectangular 5:7 crop frame with a grid and a
                        // 200x280 output. Every other type gets a dimmed circular 1:1 crop at
                        // 200x200.
                        val isMemberType = chooseType == UploadType.MEMBER
                        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(1)
                                .enableCrop(true)
                                .showCropFrame(isMemberType)
                                .showCropGrid(isMemberType)
                                .circleDimmedLayer(!isMemberType)
                                .cropWH(if (isMemberType) 200 else 200, if (isMemberType) 280 else 200)
                                .withAspectRatio(if (isMemberType) 5 else 1, if (isMemberType) 7 else 1)
                                .compress(true)
                                .forResult(188)
                    }
                }).onDenied(object : Action<List<String>> {
            override fun onAction(data: List<String>) {
                ConfirmDialog(activity)
                        .message("需要在手机【权限】中设置成允许：\n1、相机权限；（需设置为允许）\n2、存储权限；（需设置为允许）\n才能拍照或选择图片。")
                        .confirmText("去开启")
                        .cancelText("取消")
                        .onConfirm(object : DialogClickListener {
                            override fun onClick(dialog: ConfirmDialog) {
                                dialog.dismiss()
                                PermissionHelper.openAppSettings(activity)
                            }

                        }).show()
            }
        }).start()
    }

    /**
     * activity回调方法，只有在activity调用后回调
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?, guid: String) {
        // 188 must match the request code passed to forResult in pickImage; any other result is
        // ignored. Only the first item is read, which fits maxSelectNum(1).
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            val localMedias = PictureSelector.obtainMultipleResult(data)
            if (localMedias.size > 0) {
                if (cutCallback != null) {
                    // For USER uploads the cut callback fires twice: here with the local crop
                    // path, and again in uploadFile with the server's imagePath.
                    cutCallback!!.onResult(localMedias[0].cutPath)
                }
                val path = localMedias[0].cutPath
                // chooseType is whatever the latest granted pickImage stored. If none was ever
                // stored, uploadFile throws before any dialog opens.
                uploadFile(activity, path, chooseType, guid)
            }
        }
    }

    /**
     * 上传头像到服务器
     */
    private fun updateAvatar(activity: Activity, imageName: String?, imagePath: String?) {
        // With no current user, an empty guid is sent. Only the image name goes to the server,
        // while the local user record is updated with the image path.
        Net.instance.updateUserInfo(UserDaoBean(guid = App.instance.currentUser()?.guid ?: "", image = imageName), CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<UserDaoBean>>() {

            // complete closes the wait dialog opened in uploadFile, which the USER success branch
            // leaves open.
            override fun complete() {
                super.complete()
                WaitHelper.dismiss()
            }

            override fun success(result: ResultBean<UserDaoBean>?) {
                super.success(result)
                //更新App中对应的用户头像
                val app = App.instance
                val appBean = app.currentUser()
                if (appBean != null) {
                    appBean.image = imagePath
                    app.dbRepository().updateUser(appBean)
                }
            }
        }, true, activity))
    }

    private fun uploadFile(activity: Activity, file: String, chooseType: UploadType?, guid: String) {
        if (chooseType == null) throw RuntimeException("没有传入选择服务器上传类型")
        // The wait dialog stays open until a failure, a non-USER success, or, for USER, the end of
        // the avatar update (complete there).
        WaitHelper.showDialog(activity)
        // The callback below reads these local copies rather than the fields, so a pickImage
        // started during the upload cannot redirect this result.
        val cut = cutCallback
        val server = serverCallback
        cutCallback = null
        serverCallback = null
        Net.instance.uploadImage(chooseType, File(file), guid, CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<PictureResult>>() {
            override fun failure(code: Int, msg: String?) {
                super.failure(code, msg)
                WaitHelper.dismiss()
            }

            override fun success(result: ResultBean<PictureResult>?) {
                super.success(result)
                // The server callback receives result.data as is, which is null if either result
                // or its data is null.
                if (server != null) {
                    server.onResult(result?.data)
                }
                val imageName = result?.data?.imageName
                val imagePath = result?.data?.imagePath
                // Only USER uploads forward the server path to the cut callback and chain into
                // updateAvatar. Every other type closes the dialog right here.
                if (chooseType == UploadType.USER) {
                    if (cut != null) {
                        cut.onResult(imagePath)
                    }
                    updateAvatar(activity, imageName, imagePath)
                } else {
                    WaitHelper.dismiss()
                }
            }
        }, activity = activity))
    }
}
