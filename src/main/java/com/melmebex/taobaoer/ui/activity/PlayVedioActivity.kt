/*
 * Plays the video named by the "url" intent extra in a full-width VideoView with standard media
 * controls. onCreate wires the view and hides the progress bar once the player reports it is
 * prepared. onStart then starts playback, so playback starts again on every start of the activity.
 * Without a url extra nothing is wired and onStart does nothing.
 */
package com.melmebex.taobaoer.ui.activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.VideoView
import com.jimiws.push.R

class PlayVedioActivity : NavBarActivity() {
    private var videoView: VideoView? = null
    private var barView: ProgressBar? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playvedio)
        val url = intent.getStringExtra("url")
        if (url != null) {
            val uri = Uri.parse(url)
            videoView = findViewById<View>(R.id.playvedio) as VideoView
            // Only the width is forced to the display width; the height keeps its layout value.
            val displayWidth = windowManager.defaultDisplay.width
            val layout = videoView?.layoutParams
            if (layout != null) {
                layout.width = displayWidth
            }
            barView = findViewById<View>(R.id.progress) as ProgressBar
            videoView?.setMediaController(MediaController(this))
            videoView?.setVideoURI(uri)
            videoView?.setDrawingCacheEnabled(false)
            // The spinner stays visible until the video is prepared.
            videoView?.setOnPreparedListener { if (barView != null) barView!!.setVisibility(View.GONE) }
        }
    }

    fun onClickBack(view: View) {
        finish()
    }

    override fun onStart() {
        super.onStart()
        // videoView is null when the url extra was missing or after onDestroy.
        if (videoView != null) {
            videoView?.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView = null
    }
}
