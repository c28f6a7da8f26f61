/*
 * Handles a tap on an avatar row: PictureTool lets the user pick an image with the USER upload
 * type and is given two callbacks. The first callback gets a String and reloads the avatar from
 * it. The second gets a PictureResult and finishes the current task through TaskHelper.
 */
package com.fentera.jpj.module

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.tool.PictureTool
import com.fentera.jpj.tool.TaskHelper
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.constant.UploadType
import com.fentera.jpj.repository.entity.PictureResult
import com.fentera.jpj.helper.AppImageLoader

class AvatarClickListener(private val activity: Activity) : (View) -> Unit {

    override fun invoke(it: View) {
        pickAvatar(it)
    }

    private fun pickAvatar(it: View) {
        PictureTool.pickImage(activity, UploadType.USER, object : DataCallback<String> {
            override fun onResult(data: String?) {
                // A null String skips the reload; the ImageView is looked up by id imgHead under
                // the tapped view, not in the activity.
                data?.apply {
                    AppImageLoader.loadAvatar(
                        it.findViewById<ImageView>(R.id.imgHead),
                        this,
                        App.instance.currentUser()?.sex
                    )
                }
            }

        }, object : DataCallback<PictureResult> {
            override fun onResult(data: PictureResult?) {
                // The PictureResult is not read, so the task is finished even when it is null.
                TaskHelper.getInstance()?.finishTask(null)
            }
        })
    }

}
