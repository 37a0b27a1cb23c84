/*
 * Plays one YouTube video in landscape full screen, counts roughly how many seconds it plays, and
 * reports the view when the screen closes. onCreate reads the intent extras and turns an optional
 * URL timestamp into a start offset. It also loads the favorite state and video metadata, shows a
 * loading dialog, and starts the player with the listener below. In the listener, onReady loads
 * the video, PLAYING closes the dialog and starts the one-second counter, and ENDED or an error
 * calls exitFullScreen. exitFullScreen runs once, thanks to the exiting flag. It compares counter
 * and videoLength with MIN_VID_WATCH_TIME, then either finishes at once or sends the viewed data
 * and routes to the next screen.
 */
package com.mivinor.activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.mivinor.R
import com.mivinor.adapters.getYoutubeTimestamp
import com.mivinor.dialogs.LoadingDialog
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.NFHapticVibration
import com.mivinor.helpers.Utils
import com.mivinor.helpers.setOnSingleClickListener
import com.mivinor.loading.LoadingIndicatorState
import com.mivinor.loading.NFLoadingIndicator
import com.mivinor.models.Homework
import com.mivinor.models.video.VideoFavorited
import com.mivinor.services.VideoService
import com.mivinor.sponsored_content.SponsoredContentActivity
import com.mivinor.streak.ActivityCompletedNavRouter
import com.mivinor.views.CoverView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import org.joda.time.format.ISOPeriodFormat

@AndroidEntryPoint
class FullScreenVideoPlayerActivity : Hilt_FullScreenVideoPlayerActivity() {

    /**
     * Homework passed in the intent, or null. On exit it feeds the analytics ids and chooses
     * between sponsored content and the next-screen router.
     */
    var homework: Homework? = null
    private var videoHashId: String? = null
    private var videoSection: String? = null
    lateinit var mContext: Context
    /**
     * Duration in whole seconds from onVideoDuration. It stays null until the player reports it,
     * which skips both the video_end event and the short-video rule.
     */
    internal var videoLength: Int? = null
    internal var youtubePlayer: YouTubePlayer? = null
    private var loadingDialog: AlertDialog? = null
    /**
     * When true, a qualifying exit only logs the journey event and finishes, with no viewed data
     * sent.
     */
    private var completedJourneyActivity = false


    lateinit var videoPlayerView: YouTubePlayerView
    lateinit var youtubeVideoId: String
    /**
     * Start offset in seconds passed to loadVideo. It stays 0 when the URL has no timestamp or the
     * timestamp fails to parse.
     */
    private var youtubeTimestamp = 0f

    private var videoFavorited = false
    internal var videoPlayerState = PlayerConstants.PlayerState.UNKNOWN
    /**
     * Set by the first exitFullScreen call, so later calls do nothing: for example, back press
     * after ENDED does not report twice.
     */
    private var exiting = false

    private val timer = Handler()
    /**
     * Ticks of the runnable while the video plays. The first tick runs as soon as the runnable is
     * posted, so 3.5 seconds of playing gives ticks at 0, 1, 2 and 3, making counter 4.
     */
    private var counter = 0
    /**
     * Reposts itself every second until removed by startTimer, a PAUSED state or exitFullScreen.
     */
    private val runnable = object : Runnable {
        override fun run() {
            counter++
            timer.postDelayed(this, 1000)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_video)

        setupFullScreen()

        homework = intent.getSerializableExtra("com.mivinor.HOMEWORK") as Homework?
        youtubeVideoId = intent.getStringExtra("com.mivinor.activities.YOUTUBE_VIDEO_ID") ?: let {
            Utils.assertThisShouldNeverBeCalled("youtube id is null. isHomework: ${homework != null}")
            finish()
            return
        }
        // Parses the timestamp as an ISO-8601 period. For example, "90" becomes "PT90S", which is
        // 90 seconds, and "1m30s" becomes "PT1M30S", which is also 90. Any parse exception leaves
        // the offset at 0.
        intent.getStringExtra("com.mivinor.activities.URL")?.let { url ->
            val timestamp = getYoutubeTimestamp(url)
            if (timestamp != null) {
                try {
                    var period = timestamp
                    if (!period.startsWith("PT")) {
                        period = "PT${period}"
                    }
                    period = period.uppercase()
                    // A bare number with no unit letter is read as seconds.
                    if(period.last() != 'H' && period.last() != 'M' && period.last() != 'S') {
                        period += "S"
                    }
                    youtubeTimestamp = ISOPeriodFormat.standard().parsePeriod(period).toStandardSeconds().seconds.toFloat()
                } catch(e: Exception) { }
            }
        }

        videoHashId = intent.getStringExtra("com.mivinor.activities.VIDEO_HASH_ID")
        videoSection = intent.getStringExtra("com.mivinor.activities.VIDEO_SECTION")

        // Only a non-null result updates the heart icon. A network error is logged, and the local
        // flag stays false.
        VideoService.sharedService().getVideoFavorited(videoHashId).subscribe({ video: VideoFavorited? ->
            if(video != null) {
                videoFavorited = video.is_favorited
                if(videoFavorited) {
                    findViewById<ImageView>(R.id.fav_imageView).setImageResource(R.drawable.ic_heart_favorited)
                } else {
                    findViewById<ImageView>(R.id.fav_imageView).setImageResource(R.drawable.ic_heart)
                }
            }
        }, { throwable ->
            Log.d("VideoViewModel", "error with network call to getVideoFavorited")
        })
        completedJourneyActivity = intent.getBooleanExtra("com.mivinor.journey_steps.COMPLETED_JOURNEY_ACTIVITY", false)
        videoPlayerView = findViewById(R.id.youtube_player_view) as YouTubePlayerView
        // Ties the player view to the activity lifecycle so the player follows the activity
        // through pause and destroy.
        lifecycle.addObserver(videoPlayerView)

        // Loads captions, shows the player controls and turns off the player's own fullscreen
        // button; the activity sets full screen itself in setupFullScreen.
        val options = IFramePlayerOptions.Builder()
                .ccLoadPolicy(1)
                .controls(1)
                .fullscreen(0)
                .build()

        videoPlayerView.initialize(listener, true, options)

        val closeBackground = findViewById<FrameLayout>(R.id.close_background)
        closeBackground.setOnSingleClickListener { exitFullScreen() }

        // Only the first item of the details response is forwarded as metadata. An empty or null
        // item list sends nothing.
        val videoDetailsResponseSingle = VideoService.sharedService().getVideoDetails(youtubeVideoId, false)
        videoDetailsResponseSingle.subscribe({ videoDetailsResponse ->
            if (videoDetailsResponse.items != null && videoDetailsResponse.items.size > 0) {
                VideoService.sharedService().sendVideoMetadata(videoDetailsResponse.items[0])
            }
        }, { throwable ->
            Log.d("VideoViewModel", "error with network call to getVideoDetails")
        })

        // Stays visible until the listener sees PLAYING or an error. Tapping its action logs
        // exited_while_loading and closes the screen without any watch reporting.
        loadingDialog = LoadingDialog(this, getString(R.string.fullscreenvideoplayeractivity_your_video_is_on_its_way)) { view ->
            val bundle = Bundle()
            bundle.putString(AnalyticFieldName.item_name, "exited_while_loading")
            bundle.putString(AnalyticFieldName.content_type, "video")
            AnalyticLogger.logEvent("select_content", bundle)
            val dialog = loadingDialog
            dialog?.cancel()
            finish()
        }.show()

        val favBackground = findViewById<FrameLayout>(R.id.fav_background)
        // Flips the local flag and icon at once. The favoriteVideo call's result and error are
        // both ignored, so the icon shows the local flag only.
        favBackground.setOnClickListener { view ->
            videoFavorited = !videoFavorited
            VideoService.sharedService().favoriteVideo(videoFavorited, videoHashId).subscribe({ favoriteVideoResponse -> }, { throwable -> })
            val contentType: String
            if(videoFavorited){
                findViewById<ImageView>(R.id.fav_imageView).setImageResource(R.drawable.ic_heart_favorited)
                NFHapticVibration.vibrateNeutral()
                contentType = AnalyticContentType.tap_like_video
            } else {
                findViewById<ImageView>(R.id.fav_imageView).setImageResource(R.drawable.ic_heart)
                contentType = AnalyticContentType.tap_unlike_video
            }
            val bundle = Bundle()
            bundle.putString(AnalyticFieldName.content_type, contentType)
            bundle.putString(AnalyticFieldName.screen_id, SCREEN_ID)
            bundle.putString(AnalyticFieldName.video_id, youtubeVideoId)
            bundle.putString(AnalyticFieldName.video_hash_id, videoHashId)
            AnalyticLogger.logEvent(AnalyticEventName.video_library, bundle)
        }
    }

    fun startTimer() {
        // Removing before posting keeps at most one runnable queued. Otherwise every PLAYING
        // event, such as resuming after a pause, would add a loop and counter would rise faster
        // than once per second.
        timer.removeCallbacks(runnable)
        timer.post(runnable)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Regaining focus reapplies the immersive flags. Losing focus switches to layout-only
        // flags, so the system bars can show.
        if (hasFocus) {
            setupFullScreen()
        } else {
            resetDeviceFullScreenFlag()
        }
    }

    override fun onBackPressed() {
        // Back goes through exitFullScreen so watch time is reported before closing.
        exitFullScreen()
    }

    private fun setupFullScreen() {
        //makes the video view take up full screen
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    private fun exitFullScreen() {
        // Stopping the timer first freezes counter before it is used in both checks below.
        if(exiting) return
        exiting = true
        timer.removeCallbacks(runnable)
        youtubePlayer?.pause()
        // The video_end event needs some play time and a known duration.
        if(counter > 0 && videoLength != null) {
            val bundle = Bundle()
            bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.video_end)
            bundle.putString(AnalyticFieldName.screen_id, SCREEN_ID)
            bundle.putString(AnalyticFieldName.seconds_watched, counter.toString())
            bundle.putString(AnalyticFieldName.video_length, videoLength.toString())
            bundle.putString(AnalyticFieldName.video_id, youtubeVideoId)
            AnalyticLogger.logEvent("select_content", bundle)
        }
        // a short video counts once it has been played at all, otherwise a minimum watch time is required
        if((videoLength != null && videoLength!! < MIN_VID_WATCH_TIME && counter > 0) || counter >= MIN_VID_WATCH_TIME) {
            var bundle = Bundle()
            bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.tap_save_entry)
            bundle.putString(AnalyticFieldName.hw_hash_id, homework?.hash_id)
            bundle.putString(AnalyticFieldName.screen_id, SCREEN_ID)
            AnalyticLogger.logEvent(AnalyticEventName.video_screen, bundle)
            if(completedJourneyActivity) {
                bundle = Bundle()
                bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.tap_done_activity)
                bundle.putString(AnalyticFieldName.journey_id, homework?.journeyHashId)
                bundle.putString(AnalyticFieldName.hw_hash_id, homework?.hash_id)
                bundle.putString(AnalyticFieldName.activity_flow_hash_id, homework?.homeworkFlow?.hash_id)
                AnalyticLogger.logEvent(AnalyticEventName.activity_flow, bundle)
                finish()
            } else {
                // The indicator stays up until the viewed-data call finishes. On error,
                // CoverView.hide is called after finish.
                NFLoadingIndicator.showLoadingIndicator(this)
                // With a section the request has no homework, and the screen finishes whether it
                // succeeds or fails.
                if (videoSection != null) {
                    VideoService.sharedService().sendVideoViewedData(videoHashId, videoSection, null, null).subscribe({ _ -> finish() }, { throwable ->
                        Log.d("VideoViewModel", "error with network call to sendVideoViewedData")
                        finish()
                        CoverView.hide()
                    })
                } else {
                    // Without a section the view is sent under "To Do" with the homework. Success
                    // shows the points earned, then routes onward from a coroutine tied to this
                    // activity.
                    VideoService.sharedService().sendVideoViewedData(videoHashId, "To Do", homework, homeworkManager).subscribe({ navigationResponse ->
                        lifecycleScope.launch {
                            NFLoadingIndicator.updateLoadingIndicator(
                                LoadingIndicatorState.SUCCESS(), this@FullScreenVideoPlayerActivity,
                                navigationResponse.points?.points_earned,
                                true
                            )
                            // Without homework there is nothing to route, so the screen just
                            // finishes after the success indicator.
                            val _hw = homework ?: run { finish(); return@launch }
                            if (_hw.sponsored_content != null) {
                                val hwFlow = navigationResponse?.homeworkFlow
                                // The returned flow is attached to the homework before it is
                                // passed on, so SponsoredContentActivity gets the updated flow.
                                _hw.homeworkFlow = hwFlow
                                val intent = Intent(this@FullScreenVideoPlayerActivity, SponsoredContentActivity::class.java)
                                intent.putExtra("com.mivinor.HOMEWORK", _hw)
                                intent.putExtra("com.mivinor.activities.EXTRA_SPONSORED_CONTENT", _hw.sponsored_content)
                                startActivity(intent)

                            } else {
                                ActivityCompletedNavRouter.showNextScreen(
                                    this@FullScreenVideoPlayerActivity, _hw,
                                    navigationResponse, homeworkManager = homeworkManager
                                )
                            }
                            // Finishes after starting the next screen in either branch.
                            finish()
                        }
                    }, { throwable ->
                        Log.d("VideoViewModel", "error with network call to sendVideoViewedData")
                        finish()
                        CoverView.hide()
                    })
                }
            }
        } else {
            // Too little playing time: the screen closes with no viewed data and no save event.
            finish()
        }
    }

    private fun resetDeviceFullScreenFlag() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    internal var listener: YouTubePlayerListener = object : YouTubePlayerListener {
        override fun onReady(youTubePlayer: YouTubePlayer) {
            this@FullScreenVideoPlayerActivity.youtubePlayer = youTubePlayer
            // Starts at the parsed offset, or at 0.
            youTubePlayer.loadVideo(youtubeVideoId, youtubeTimestamp)
        }

        // Only PLAYING, ENDED and PAUSED act here. States such as BUFFERING leave the timer
        // running, so buffering time after playback starts still counts.
        override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
            this@FullScreenVideoPlayerActivity.videoPlayerState = state
            if (this@FullScreenVideoPlayerActivity.videoPlayerState == PlayerConstants.PlayerState.PLAYING) {
                loadingDialog?.cancel()
                startTimer()
            }
            if (this@FullScreenVideoPlayerActivity.videoPlayerState == PlayerConstants.PlayerState.ENDED) {
                this@FullScreenVideoPlayerActivity.exitFullScreen()
            }
            if (this@FullScreenVideoPlayerActivity.videoPlayerState == PlayerConstants.PlayerState.PAUSED) {
                timer.removeCallbacks(runnable)
            }
        }

        override fun onPlaybackQualityChange(youTubePlayer: YouTubePlayer, playbackQuality: PlayerConstants.PlaybackQuality) {

        }

        override fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: PlayerConstants.PlaybackRate) {

        }

        // Closes the loading dialog and logs the failing URL. It returns result code 1 with the
        // error and URL extras, then goes through the normal exit checks.
        override fun onError(youTubePlayer: YouTubePlayer, playerError: PlayerConstants.PlayerError) {
            loadingDialog?.cancel()
            val url = "https://www.youtube.com/watch?v=$youtubeVideoId"
            AnalyticLogger.logEvent(AnalyticEventName.watch_videos, AnalyticContentType.video_error, SCREEN_ID, url)
            val data = Intent()
            data.putExtra(EXTRA_YOUTUBE_ERROR, playerError)
            data.putExtra(EXTRA_YOUTUBE_VIDEO_URL, url)
            // A caller that started this screen for a result reads these extras when the result
            // code is 1.
            setResult(1, data)
            this@FullScreenVideoPlayerActivity.exitFullScreen()
        }

        override fun onApiChange(youTubePlayer: YouTubePlayer) {

        }

        override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {

        }

        override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
            // Truncates to whole seconds: 14.9 becomes 14, which is below MIN_VID_WATCH_TIME.
            videoLength = duration.toInt()
        }

        override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {

        }

        override fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer, loadedFraction: Float) {

        }
    }

    companion object {
        /**
         * In seconds, compared with counter and videoLength in exitFullScreen.
         */
        val MIN_VID_WATCH_TIME = 15
        val SCREEN_ID = "video"
        val EXTRA_YOUTUBE_ERROR = "error"
        val EXTRA_YOUTUBE_VIDEO_URL = "video"
    }
}
