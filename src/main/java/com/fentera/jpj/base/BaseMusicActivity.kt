/*
 * Plays one looping track per activity through a single MediaPlayer, with data-source setup,
 * preparation, progress polling and release queued on one background thread. The companion helpers
 * accept any Activity and forward only to a BaseMusicActivity. musicPlay installs listeners and
 * starts async preparation, and the prepared listener starts playback and the progress loop.
 * Lifecycle hooks pause on onPause, stop on onStop, resume or re-prepare on onResume and release
 * on onDestroy. The playing flag is shared between the UI thread and the polling loop, and
 * clearing it ends that loop.
 */
package com.fentera.jpj.base

import android.app.Activity
import android.media.MediaPlayer
import android.net.Uri
import com.fentera.jpj.tool.LogTool
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.Executors

abstract class BaseMusicActivity : BaseActivity() {

  // 持有一个MediaPlayer对象
  private var player: MediaPlayer? = MediaPlayer()

  // 记录下当前播放的链接
  private var currentUrl: String? = null

  // 记录下当前播放的歌曲id
  private var currentId: String? = null

  private var playing = false

  // onStop stops the player, and a stopped player has to be prepared again before it plays
  private var stopped = false

  // 记录暂停时的播放位置
  private val positions = LinkedHashMap<String, Int>()

  /**
   * One thread keeps the queued tasks in order. A running progress loop holds this thread, so
   * tasks queued after it wait until playing turns false.
   */
  private val executor = Executors.newSingleThreadExecutor()

  companion object {

    /**
     * 暂停音乐播放
     */
    fun pauseMusic(activity: Activity?, id: String?) {
      // The `is` check smart-casts activity, so the private members are reachable below.
      if (activity == null || activity !is BaseMusicActivity || id == null) {
        return
      }
      activity?.pauseMusic(id)
    }

    fun pauseCurrentMusic(activity: Activity?) {
      if (activity == null || activity !is BaseMusicActivity) {
        return
      }
      activity?.currentId?.let {
        pauseMusic(activity, it)
      }

    }

    /**
     * 播放指定音乐
     */
    fun playMusic(activity: Activity?, id: String?, url: String?) {
      LogTool.d("play id = $id , url = $url")
      if (activity == null || activity !is BaseMusicActivity) {
        return
      }
      // The check is case-insensitive, so "x/Song.MP3" is kept. A null URL or "x/a.m4a" becomes
      // the bundled asset path, which musicPlay opens from assets.
      val musicUrl: String? = if (url?.toLowerCase(Locale.ENGLISH)?.contains(".mp3") == true) {
        url
      } else {
        "audio/monument_default_bg.mp3"
      }
      activity?.musicPlay(id, musicUrl)
    }
  }

  /**
   * After this the player is null, so every later player?. call does nothing.
   */
  private fun releasePlayer() {
    player?.apply {
      stop()
      release()
      playing = false
      player = null
      currentUrl = null
      currentId = null
      positions.clear()
    }
  }

  /**
   * 继续播放音乐
   */
  private fun musicResume(id: String?, url: String? = null) {
    if (id == null) {
      return
    }
    LogTool.d("继续播放 $id")
    // Same id resumes in place and seeks back to the position that pauseMusic saved; after onStop
    // the player is prepared again and its prepared listener starts it.
    if (currentId == id && stopped) {
      stopped = false
      player?.prepareAsync()
    } else if (currentId == id) {
      player?.start()
      // Seeking fires the seek-complete listener from musicPlay, which starts the progress updates
      // again.
      positions[id]?.apply {
        player?.seekTo(this)
      }
    } else {
      // Uses the prepared listener from the last musicPlay, so that call's callback receives
      // progress.
      executor.execute {
        player?.apply {
          reset()
          setDataSource(url)
          prepareAsync()
        }
      }
    }
  }

  /**
   * 播放指定音乐
   */
  fun musicPlay(id: String?, url: String?,
    callback: ((Int, Int) -> Unit)? = null) {
    if (id == null || url == null) {
      return
    }
    LogTool.d("播放 $id , 链接 $url")
    // Clearing the flag ends any loop of the previous track before the new one queues its own.
    playing = false
    stopped = false
    player?.apply {
      // The listeners are re-registered on each call, so they capture this call's callback.
      setOnPreparedListener { mp ->
        mp.start()
        startProgressUpdates(callback)
      }
      setOnSeekCompleteListener {
        startProgressUpdates(callback)
      }
    }

    currentUrl = url
    currentId = id

    executor.execute {
      player?.apply {
        reset()
        // Only this exact fallback path is read as an asset, through its file descriptor, offset
        // and length. Any other string is parsed as a Uri.
        if (url == "audio/monument_default_bg.mp3") {
          val afd = this@BaseMusicActivity.assets.openFd(url)
          setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
        } else {
          setDataSource(this@BaseMusicActivity, Uri.parse(url))
        }
        isLooping = true
        prepareAsync()
      }
    }
  }

  /**
   * 暂停音乐
   */
  fun pauseMusic(id: String?) {
    if (id == null) {
      return
    }
    LogTool.d("暂停 $id")
    // 判断当前是否在播放
    player?.apply {
      // A pause while not playing keeps the position that was saved earlier.
      if (isPlaying) {
        playing = false
        positions[id] = currentPosition
        pause()
      }
    }
  }

  fun seekMusic(progress: Int) {
    player?.apply {
      seekTo(progress)
    }
  }

  /**
   * After stop() the player must be prepared again. onStop marks this with stopped, so musicResume
   * calls prepareAsync.
   */
  fun stopMusic() {
    playing = false
    player?.apply {
      stop()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Released on the player's own thread, after the progress loop and any queued setup are done.
    executor.execute { releasePlayer() }
  }

  override fun onPause() {
    super.onPause()
    pauseMusic(currentId)
  }

  override fun onResume() {
    super.onResume()
    musicResume(currentId)
  }

  override fun onStop() {
    super.onStop()
    stopMusic()
    stopped = true
  }

  // 每秒把播放进度回调到主线程，直到播放结束或被停止
  private fun startProgressUpdates(callback: ((Int, Int) -> Unit)?) {
    if (callback == null) {
      return
    }
    // The new task sets the flag back to true only when the executor runs it, after any earlier
    // loop has exited.
    playing = false
    executor.execute {
      playing = true
      while (playing) {
        val position = player!!.getCurrentPosition()
        val duration = player!!.getDuration()
        LogTool.d("position = $position , duration = $duration")
        // Example: with duration 180000 ms the callback fires about once a second. When position
        // reaches 180000 the final values are delivered, then the loop stops.
        runOnUiThread {
          callback(position, duration)
        }
        if (position >= duration) {
          playing = false
        }
        Thread.sleep(1000)
      }
    }
  }
}
