/*
 * Plays one video with a thumbnail in detailPlayer through GSYVideoPlayer, taking the title, video
 * URL and thumbnail URL from intent extras. initPlayer sets up the player and an OrientationUtils
 * that rotates the screen. The videoStarted and paused flags, set by the player callback and by
 * onPause and onResume, decide when configuration changes reach the player and whether it is
 * released on destroy. A back press leaves fullscreen before closing the page, and tapping the
 * comment area shows a placeholder toast.
 */
package com.fentera.jpj.module.home.find.detail

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.tool.ContextTool
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.fentera.jpj.helper.AppImageLoader
import kotlinx.android.synthetic.main.activity_find_detail.*
import kotlinx.android.synthetic.main.layout_toolbar.*

@Page(title = "发现详情页面", haveToolbarCloseBtn = true, statusTextLightModeNotFullScreen = true, layoutId = R.layout.activity_find_detail)
class FindDetailActivity : BaseActivity() {
    private lateinit var mTitle: String
    private lateinit var mVideoUrl: String
    private lateinit var mImageUrl: String
    private var orientationUtils: OrientationUtils? = null
    // Set true once in onPrepared; gates onConfigurationChanged and the release in onDestroy.
    private var videoStarted: Boolean = false
    // True between onPause and onResume, so configuration changes made while paused are not passed
    // to the player.
    private var paused: Boolean = false

    override fun initView() {
        super.initView()

        // mTitle is lateinit, so this throws if handleIntentArguments has not assigned it yet.
        tvToolbarTitle.text = mTitle
        initPlayer()
    }

    private fun initPlayer() {
        // The thumbnail view is built in code and handed to the option builder below; CENTER_CROP
        // fills it without distortion.
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        AppImageLoader.load(imageView, mImageUrl)

        // The player's own title and back button are hidden; the toolbar already shows mTitle.
        detailPlayer.titleTextView.visibility = View.GONE
        detailPlayer.backButton.visibility = View.GONE
        orientationUtils = OrientationUtils(this, detailPlayer)
        // Auto-rotation stays off until the onPrepared callback enables it, at the same point that
        // videoStarted becomes true.
        orientationUtils?.isEnable = false

        // Rotation is left to orientationUtils (auto-rotate and landscape lock off), and
        // fullscreen shows a lock button whose listener below turns rotation off while locked.
        val gsyVideoOption = GSYVideoOptionBuilder()
        gsyVideoOption.setThumbImageView(imageView)
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setAutoFullWithSize(true)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setUrl(mVideoUrl)
            .setCacheWithPlay(false)
            .setVideoTitle(mTitle)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    orientationUtils?.isEnable = true
                    videoStarted = true
                }

                override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    // Leaving fullscreen returns the screen to portrait.
                    if (orientationUtils != null) {
                        orientationUtils?.backToProtVideo()
                    }
                }
            }).setLockClickListener { view, lock -> orientationUtils?.isEnable = !lock }.build(detailPlayer)

        // resolveByClick rotates the screen first, then the player enters window fullscreen with
        // the action bar and status bar hidden.
        detailPlayer.fullscreenButton.setOnClickListener {
            orientationUtils?.resolveByClick()

            detailPlayer.startWindowFullscreen(this, true, true)
        }
    }

    override fun onBackPressed() {
        // Portrait is restored first. If GSYVideoManager.backFromWindowFull(this) returns true, the back press ends
        // there and the activity stays open.
        orientationUtils?.backToProtVideo()
        if (GSYVideoManager.backFromWindowFull(this)) return

        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (videoStarted && !paused) {
            // The two trues hide the action bar and status bar when the player handles the new
            // orientation.
            detailPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released only if playback was prepared; the orientation listener is
        // released in every case.
        if (videoStarted) {
            detailPlayer.currentPlayer.release()
        }
        orientationUtils?.releaseListener()
    }

    override fun onPause() {
        // Playback is paused before super, and the paused flag is set after.
        detailPlayer.currentPlayer.onVideoPause()
        super.onPause()
        paused = true
    }

    override fun onResume() {
        // Runs on every resume, including the first one, before the video has been prepared.
        detailPlayer.currentPlayer.onVideoResume(false)
        super.onResume()
        paused = false
    }

    override fun bindListeners() {
        super.bindListeners()

        // Taps on the comment area go to the shared placeholder listener.
        layoutEditComment.setOnClickListener(FindDetailOnConfigListener)
    }

    override fun handleIntentArguments(arguments: Intent) {
        super.handleIntentArguments(arguments)
        // Any extra left at its null default in start falls back to an empty string
        // here.
        mTitle = arguments.getStringExtra(EXTRA_TITLE) ?: ""
        mVideoUrl = arguments.getStringExtra(EXTRA_VIDEO_URL) ?: ""
        mImageUrl = arguments.getStringExtra(EXTRA_IMAGE_URL) ?: ""
    }

    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_VIDEO_URL = "video_url"
        const val EXTRA_IMAGE_URL = "image_url"

        /**
         * Each value is put under the key that handleIntentArguments reads back.
         */
        fun start(
            activity: Activity,
            title: String? = null,
            videoUrl: String? = null,
            imageUrl: String? = null
        ) {
            ContextTool.apply {
                activity.startActivity(
                    Intent(
                        activity,
                        FindDetailActivity::class.java
                    ).putExtra(EXTRA_TITLE, title)
                        .putExtra(EXTRA_VIDEO_URL, videoUrl)
                        .putExtra(EXTRA_IMAGE_URL, imageUrl)
                )
            }
        }
    }
}
