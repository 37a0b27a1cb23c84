/*
 * Plays one streamed audio item in a full-screen player and mirrors its state into a media-style
 * notification and a media session. onCreate reads the audio detail and optional homework from the
 * intent, wires the views, shows a loading dialog, starts the MediaPlayer asynchronously and
 * registers a local broadcast receiver that sends notification commands to the same play/pause,
 * rewind and forward methods the on-screen buttons use. After the first seek completes, a Handler
 * tick refreshes the seek bar and time labels every second and counts ticks. On close, that count
 * decides whether the activity simply finishes, logs a journey completion, or posts the listened
 * position through the view model, whose observed result drives navigation to the next screen.
 * Each playback change rebuilds the notification and session state, and onDestroy releases the
 * player, session, notification and receiver.
 */
package com.mivinor.audio.player

import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.app.NotificationCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.snackbar.Snackbar
import com.mivinor.R
import com.mivinor.audio.model.AudioDetail
import com.mivinor.dialogs.LoadingDialog
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticType
import com.mivinor.helpers.Result
import com.mivinor.homework.HomeworkManager
import com.mivinor.loading.LoadingIndicatorState
import com.mivinor.loading.NFLoadingIndicator
import com.mivinor.models.Homework
import com.mivinor.streak.ActivityCompletedNavRouter
import dagger.hilt.android.AndroidEntryPoint
import java.io.IOException
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Being its own CoroutineScope on job plus Dispatchers.Main means the launch in onCreate runs
 * setupMediaPlayer on the main thread, after onCreate has returned.
 */
@AndroidEntryPoint
class AudioPlayerActivity : Hilt_AudioPlayerActivity(), CoroutineScope {
    /**
     * Intent extra keys; AUDIO_DETAIL must carry a serializable AudioDetail or the cast in
     * onCreate throws.
     */
    companion object {
        val AUDIO_SECTION = "AUDIO_SECTION"
        val AUDIO_DETAIL = "AUDIO_DETAIL"
    }

    /**
     * Assigned first thing in setupMediaPlayer, before anything there can throw, so later methods
     * and onDestroy find it initialised even when the data source fails.
     */
    private lateinit var mediaplayer: MediaPlayer
    internal lateinit var audioDetail: AudioDetail
    private lateinit var loadingDialog: AlertDialog

    private lateinit var titleText: TextView
    private lateinit var timeRemainingText: TextView
    private lateinit var timeElapsedText: TextView
    private lateinit var seekBar: SeekBar
    private lateinit var playPauseButton: ImageView
    private var sectionTitle: String? = null
    private var closingType: String? = null
    /**
     * Set once fewer than 30 seconds remain, so the complete_audio event is logged at most once
     * per activity.
     */
    private var firebaseCompleteSent = false
    /**
     * Guards the one-time accessibility announcement made when fewer than 2 seconds remain.
     */
    private var closeButtonFocusSet = false
    /**
     * When true, a qualifying close logs the activity_flow event and finishes without posting
     * audio data.
     */
    private var completedJourneyActivity = false
    /**
     * Filled asynchronously by Glide; stays null until the image arrives, so a notification built
     * earlier has no album art.
     */
    private var notifImageBitmap: Bitmap? = null

    /**
     * Created on the first seek completion; its null state is what makes setupTimer run only once.
     */
    private var timer: Handler? = null
    /**
     * Counts ticks that saw a known duration; closeTapped compares it with 30 to judge whether
     * enough was heard.
     */
    private var counter: Int = 0

    private val audioPlayerViewModel: AudioPlayerViewModel by viewModels()

    @Inject lateinit var homeworkManager: HomeworkManager
    var homework: Homework? = null
    private var mediaSession: MediaSessionCompat? = null
    private lateinit var notificationManager: NotificationManager
    private lateinit var mBroadcastReceiver: BroadcastReceiver

    /**
     * Single source of truth for the play/pause toggle, the notification icon and the session's
     * playing or paused state.
     */
    var audioPlaying = false
    private lateinit var mainImage: ImageView

    /**
     * In seconds; every use multiplies by 1000 to get MediaPlayer milliseconds.
     */
    private val seekDuration = 30
    /**
     * Used as the notification id and as the request code of all three PendingIntents; their
     * intents differ by action, so the PendingIntents stay distinct.
     */
    private val MP_NOTIFICATION_ID = 6576
    private val channelId = "MIVINOR_CH_AUDIO_PLAYER"

    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_single)
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)

        sectionTitle = intent.getStringExtra(AUDIO_SECTION)
        // Throws if the extra is missing or is not an AudioDetail, because the cast is non-null.
        audioDetail = intent.getSerializableExtra(AUDIO_DETAIL) as AudioDetail
        // Both values are in seconds and feed the resume position chosen in setupMediaPlayer.
        val playedLength: Int = audioDetail.played_length
        val length: Int = audioDetail.length
        val imageLink : String? = audioDetail.image_link


        // Null when the extra is absent; later uses go through safe calls.
        homework = intent.getSerializableExtra("com.mivinor.HOMEWORK") as Homework?
        completedJourneyActivity = intent.getBooleanExtra("com.mivinor.journey_steps.COMPLETED_JOURNEY_ACTIVITY", false)

        // result of posting the listened audio data
        audioPlayerViewModel.postAudioApiResult
            .observe(this) {
                // Success logs completion, shows the success indicator with the earned points,
                // routes to the next screen and finishes; Error just finishes without navigation.
                when (it) {
                    is Result.Success -> {
                        lifecycleScope.launch {
                            AnalyticLogger.logEvent(AnalyticEventName.listen_audio, AnalyticContentType.complete_audio_hw, "audio_play", audioDetail.url)
                            NFLoadingIndicator.updateLoadingIndicator(LoadingIndicatorState.SUCCESS(), this@AudioPlayerActivity, it.value.points?.points_earned)
                            ActivityCompletedNavRouter.showNextScreen(this@AudioPlayerActivity, homework, it.value, false, homeworkManager)
                            finish()
                        }
                    }
                    is Result.Error -> {
                        finish()
                    }
                }
            }

        titleText = findViewById<TextView>(R.id.title_text)
        timeRemainingText = findViewById<TextView>(R.id.time_remaining_text)
        timeElapsedText = findViewById<TextView>(R.id.time_elapsed_text)
        seekBar = findViewById<SeekBar>(R.id.seek_slider)
        playPauseButton = findViewById<ImageView>(R.id.play_pause_button)
        mainImage = findViewById<ImageView>(R.id.main_image)

        // controls
        val title: TextView = findViewById<TextView>(R.id.description_text)
        val narrator: TextView = findViewById<TextView>(R.id.narrator_text)


        title.setText(audioDetail.title)
        narrator.setText("Narrated by: ${audioDetail.narrator}")
        // Starts with the pause icon because playback begins by itself once the player is
        // prepared.
        playPauseButton.setImageDrawable(getDrawable(R.drawable.ic_pause))
        playPauseButton.isSelected = false
        seekBar.progress = 0

        // Seek bar progress is in seconds (the runnable sets max to the duration in seconds), so a
        // seek happens only when the drag ends, converted to milliseconds.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mediaplayer.seekTo(seekBar.progress * 1000)
            }
        })

        // Loads the visible artwork; a second bitmap load below feeds the notification separately.
        Glide.with(this).load(imageLink)
            .into(mainImage)

        // grab the image for the notification control
        Glide.with(this).asBitmap()
            .load(audioDetail.image_link)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    notifImageBitmap = resource
                }
                override fun onLoadCleared(placeholder: Drawable?) {}
            })

        // AlertDialog for showing loading message
        loadingDialog = LoadingDialog(this, getString(R.string.audio_player_activity_on_the_way)) {
            AnalyticLogger.logEvent(AnalyticEventName.listen_audio, AnalyticContentType.exit_audio_play, "audio_play", audioDetail.url, AnalyticType.loading_close)
            finish()
        }.show()

        // setup
        launch { setupMediaPlayer(playedLength, length) }
        setupNotificationControls()

        // Register mBroadcastReceiver to receive messages from the notification control
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
            IntentFilter("RECEIVER_INTENT")
        )

        AnalyticLogger.logEvent(AnalyticEventName.listen_audio, AnalyticContentType.start_audio, "audio_play", audioDetail.url)
    }

    private fun setupMediaPlayer(playedLength: Int, length: Int) {
        try {
            mediaplayer = MediaPlayer()
            mediaplayer.run {
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                setDataSource(audioDetail.url)
                // MediaPlayer delivers callbacks through the creating thread's looper, here the
                // main one, so listeners set right after prepareAsync are in place before
                // onPrepared runs.
                prepareAsync()
                setOnPreparedListener {
                    // Resumes 5 seconds early to give context: played 120 of 300 gives startAt 115
                    // and seekTo(115000); played 4 stays at 4; played equal to length is not
                    // backed off.
                    var startAt = playedLength
                    if (startAt > 5 && startAt != length) {
                        startAt -= 5
                    }
                    seekTo(startAt * 1000)
                    start()
                    audioPlaying = true
                    buildNewNotification()
                }
                // The first seek completion starts the ticking timer and dismisses the loading
                // dialog; later seeks only cancel the already dismissed dialog again.
                setOnSeekCompleteListener {
                    if (timer == null) setupTimer()
                    loadingDialog.cancel()
                }
            }
        } catch (e: Exception) {
            // Only these four exception types produce a log and a connection snackbar; any other
            // exception is caught without action.
            when (e) {
                is IOException, is IllegalStateException, is SecurityException, is IllegalArgumentException -> {
                    Log.e("AudioPlayer", "Error playing video: ${e.localizedMessage}")
                    Snackbar.make(titleText, getString(R.string.audio_player_activity_check_connection), Snackbar.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun setupNotificationControls() {
        mediaSession = MediaSessionCompat(this, "PlayerService")
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(channelId, "MiviNor Audio Guide Control Notification",
            NotificationManager.IMPORTANCE_DEFAULT)
        // A silent channel, because the notification is re-posted on every play, pause or seek.
        channel.setSound(null, null)
        notificationManager.createNotificationChannel(channel)
        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Get extra data included in the Intent
                val message = intent.getStringExtra("RECEIVER_MESSAGE")
                // equals on the nullable message tolerates a missing extra; absent or unknown
                // messages do nothing.
                if (message.equals(ACTION_PLAYPAUSE)) {
                    runPlayPause()
                } else if (message.equals(ACTION_BACK30)) {
                    runRewind()
                } else if (message.equals(ACTION_FORWARD30)) {
                    runForward()
                }
            }
        }
    }

    /**
     * Shared by the notification intents and the receiver's matching, so both sides must use the
     * same strings.
     */
    val ACTION_PLAYPAUSE = "ACTION_PLAYPAUSE"
    val ACTION_FORWARD30 = "ACTION_FORWARD30"
    val ACTION_BACK30 = "ACTION_BACK30"

    /**
     * Reads duration and currentPosition, so it must only run after the player is prepared; it is
     * called from onPrepared, every control action and session seeks.
     */
    private fun buildNewNotification() {
        val playPauseIntent = Intent(this, MediaPlayerService::class.java).apply {
            action = ACTION_PLAYPAUSE
        }
        // All three actions target MediaPlayerService, each identified only by its intent action.
        val playPausePendingIntent: PendingIntent = PendingIntent.getService(this, MP_NOTIFICATION_ID, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val back30Intent = Intent(this, MediaPlayerService::class.java).apply {
            action = ACTION_BACK30
        }
        val back30PlayPausePendingIntent: PendingIntent = PendingIntent.getService(this, MP_NOTIFICATION_ID, back30Intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val forward30Intent = Intent(this, MediaPlayerService::class.java).apply {
            action = ACTION_FORWARD30
        }
        val forward30PendingIntent: PendingIntent = PendingIntent.getService(this, MP_NOTIFICATION_ID, forward30Intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Actions are added as back, play/pause, forward, so indices 0, 1 and 2 in the compact
        // view show all three in that order.
        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.mivinor_logo_brain)
            .setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(mediaSession?.getSessionToken())
                    .setShowActionsInCompactView(0,1,2)
            )
            .addAction(R.drawable.ic_rewind30_notification, "BACK30", back30PlayPausePendingIntent)
            .addAction(
                    if (audioPlaying) R.drawable.ic_pause_notification else R.drawable.ic_play_notification,
                    "PLAY", playPausePendingIntent
            )
            .addAction(R.drawable.ic_forward30_notification, "FORWARD30", forward30PendingIntent)

        notificationManager.notify(MP_NOTIFICATION_ID, builder.build())

        // update media metadata
        mediaSession?.setMetadata(
            MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, audioDetail.title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, audioDetail.narrator)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, notifImageBitmap?.let {
                    // resize this icon so it appears correctly on the notification control
                    Bitmap.createScaledBitmap(it, 266, 200, false)
                })
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mediaplayer.duration.toLong())
                .build()
        )

        // update media playback state
        if (audioPlaying) {
            mediaSession?.setPlaybackState(
                PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PLAYING, mediaplayer.currentPosition.toLong(), 1f)
                    .setActions(PlaybackStateCompat.ACTION_SEEK_TO)
                    .build()
            )
        } else {
            mediaSession?.setPlaybackState(
                PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PAUSED, mediaplayer.currentPosition.toLong(), 1f)
                    .setActions(PlaybackStateCompat.ACTION_SEEK_TO)
                    .build()
            )
        }

        // Set again on each rebuild, always to the same callback object.
        mediaSession?.setCallback(callback)
    }

    /**
     * The session reports pos in milliseconds, which matches MediaPlayer.seekTo directly; the
     * notification is then rebuilt with the new position.
     */
    private val callback = object : MediaSessionCompat.Callback() {
        override fun onSeekTo(pos: Long) {
            mediaplayer.seekTo(pos.toInt())
            buildNewNotification()
        }
    }

    override fun onDestroy() {
        // Stops the tick before release so the runnable never reads a released player.
        timer?.removeCallbacks(runnable)
        mediaplayer.release()
        notificationManager.cancel(MP_NOTIFICATION_ID)
        // LocalBroadcastManager ignores a receiver that is no longer registered, so this is
        // harmless after closeTapped has already unregistered it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver)
        mediaSession?.release()
        super.onDestroy()
    }

    private fun setupTimer() {
        // Handler() binds to the calling thread's looper, the main one here since the
        // seek-complete listener runs there.
        timer = Handler()
        timer?.post(runnable)
    }

    private val runnable: Runnable = object : Runnable {
        override fun run() {
            // Integer seconds: duration 305000 ms and position 62000 ms give 305 and 62, shown as
            // "1:02" elapsed and "-4:03" remaining (243 s).
            val duration = mediaplayer.duration/1000
            val currentPosition = mediaplayer.currentPosition/1000
            if (duration > 0 && currentPosition >= 0) {
                seekBar.max = duration
                // Increments only when the duration is known, but also while paused, so it
                // measures ticking time rather than time actually heard.
                counter++
                seekBar.progress = currentPosition
                timeElapsedText.text = "%d:%02d".format(currentPosition / 60, currentPosition % 60)
                timeRemainingText.text = "-%d:%02d".format((duration - currentPosition) / 60, (duration - currentPosition) % 60)
            }

            if (!closeButtonFocusSet && (duration - currentPosition < 2)) {
                closeButtonFocusSet = true
                titleText.announceForAccessibility(getString(R.string.audio_player_activity_audio_finished))
            }

            // A clip shorter than 30 seconds meets this condition on its first tick.
            if (!firebaseCompleteSent && (duration - currentPosition < 30)) {
                firebaseCompleteSent = true
                AnalyticLogger.logEvent(AnalyticEventName.listen_audio, AnalyticContentType.complete_audio, "audio_play", audioDetail.url)
            }

            // Reschedules itself every second until onDestroy removes it.
            timer?.postDelayed(this, 1000)
        }
    }

    /**
     * Clamps at zero: at 20000 ms, 20000 - 30000 gives -10000, so playback seeks to 0.
     */
    fun runRewind() {
        var rewindAt = mediaplayer.currentPosition - (seekDuration * 1000)
        if (rewindAt < 0) rewindAt = 0
        mediaplayer.seekTo(rewindAt)
        AnalyticLogger.logEvent(AnalyticEventName.listen_audio, AnalyticContentType.click_audio_backward, "audio_play", audioDetail.url)
        buildNewNotification()
    }

    /**
     * Thin wrappers taking a View so they can serve as click handlers; each delegates to the run
     * method shared with the notification receiver.
     */
    fun rewindTapped(view: View) {
        runRewind()
    }

    /**
     * Skips the seek unless the target is more than 30 s before the end: with duration 300000 and
     * position 250000 the target 280000 is not below 270000, yet the event still logs and the
     * notification rebuilds.
     */
    fun runForward() {
        val forwardAt = mediaplayer.currentPosition + (seekDuration * 1000)
        if (forwardAt < mediaplayer.duration - (seekDuration * 1000)) {
            mediaplayer.seekTo(forwardAt)
        }
        AnalyticLogger.logEvent(AnalyticEventName.listen_audio, AnalyticContentType.click_audio_forward, "audio_play", audioDetail.url)
        buildNewNotification()
    }

    fun forwardTapped(view: View) {
        runForward()
    }

    /**
     * Toggles on audioPlaying and updates the button icon, its accessibility description and the
     * title text together, then refreshes the notification to match.
     */
    fun runPlayPause() {
        if (audioPlaying == false) {
            mediaplayer.start()
            playPauseButton.setImageDrawable(getDrawable(R.drawable.ic_pause))
            playPauseButton.contentDescription = getString(R.string.audio_player_activity_pause)
            titleText.setText(getString(R.string.audio_player_activity_now_playing))
            audioPlaying = true
            AnalyticLogger.logEvent(AnalyticEventName.listen_audio, AnalyticContentType.click_play_audio, "audio_play", audioDetail.url)
        } else {
            mediaplayer.pause()
            playPauseButton.setImageDrawable(getDrawable(R.drawable.ic_play))
            playPauseButton.contentDescription = getString(R.string.audio_player_activity_play)
            titleText.setText(getString(R.string.audio_player_activity_paused))
            audioPlaying = false
            AnalyticLogger.logEvent(AnalyticEventName.listen_audio, AnalyticContentType.click_pause_audio, "audio_play", audioDetail.url)
        }
        buildNewNotification()
    }

    fun playPauseTapped(view: View) {
        runPlayPause()
    }

    /**
     * Unregistering first stops notification commands from reaching the activity while it closes;
     * playback is paused before deciding how to close.
     */
    fun closeTapped(view: View?) {
        closingType = AnalyticType.clicked_x
        notificationManager.cancel(MP_NOTIFICATION_ID)

        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver)
        AnalyticLogger.logEvent(AnalyticEventName.listen_audio, AnalyticContentType.exit_audio_play, "audio_play", audioDetail.url, closingType)

        mediaplayer.pause()
        // Ticks start only after the first seek completes, so 30 means about 30 seconds of ticking
        // since setup.
        val minCompletion = 30 // timer ticks, about one per second
        if (counter >= minCompletion) {
            val params = Bundle()
            params.putString(AnalyticFieldName.content_type, AnalyticContentType.tap_save_entry)
            params.putString(AnalyticFieldName.hw_hash_id, homework?.hash_id)
            params.putString(AnalyticFieldName.screen_id, "audio_play")
            AnalyticLogger.logEvent(AnalyticEventName.audio_screen, params)

            if (completedJourneyActivity) {
                val params = Bundle()
                params.putString(AnalyticFieldName.content_type, AnalyticContentType.tap_done_activity)
                params.putString(AnalyticFieldName.journey_id, homework?.journeyHashId)
                params.putString(AnalyticFieldName.hw_hash_id, homework?.hash_id)
                params.putString(AnalyticFieldName.activity_flow_hash_id, homework?.homeworkFlow?.hash_id)
                AnalyticLogger.logEvent(AnalyticEventName.activity_flow, params)
                finish()
            } else {
                NFLoadingIndicator.showLoadingIndicator(this)
                // Sends the position in whole seconds; the postAudioApiResult observer in onCreate
                // then navigates and finishes, and the indicator stays up until then.
                audioPlayerViewModel.postAudioData(mediaplayer.currentPosition / 1000, homework, this)
            }
        } else {
            // Under 30 ticks nothing is posted or logged beyond the exit event.
            finish()
        }
    }

    /**
     * Back goes through the same close path as the X button, so the tick threshold and data
     * posting apply to it as well.
     */
    override fun onBackPressed() {
        closingType = AnalyticType.loading_close
        closeTapped(null)
    }
}

private const val SCREEN_ID = "audio_play"
private const val TAG = "AudioPlayer"
/**
 * Top-level names for the broadcast action and extra key that onCreate's filter and the receiver
 * use as literals.
 */
const val RECEIVER_INTENT="RECEIVER_INTENT"
const val RECEIVER_MESSAGE="RECEIVER_MESSAGE"
