/*
 * Checks audio playback using Robolectric's ShadowMediaPlayer. Before each test, five stream URLs
 * on the server's port are registered, so preparing them succeeds. The tests play a track from the
 * library and expect a session carrying its title. They play a homework for 40 seconds and expect
 * an audio_played record and a completed homework. They also fire the media notification's actions
 * through MediaPlayerService to pause, skip forward, skip back and resume.
 */
package com.mivinor.audio

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.audio.player.AudioPlayerActivity
import com.mivinor.audio.player.MediaPlayerService
import com.mivinor.passSeconds
import com.mivinor.seededHomework
import com.mivinor.tapText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

class AudioTest : AppTest() {
    init { phone.showWindows = true }
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun audioFiles() {
        // The phone's media player "plays" these streams of the stand-in server for 300 s.
        for (name in listOf("calm-breath", "sleep-story", "body-scan", "mindful-1", "mindful-2"))
            // The data source must match the URL the player requests exactly, host and port
            // included; the second MediaInfo argument is a preparation delay of 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:${server.port}/static/audio/$name.mp3"),
                ShadowMediaPlayer.MediaInfo(300_000, 0))
    }

    /** The library shows the featured audio; playing it and closing the library posts the session. */
    @Test
    fun libraryPlaysFeaturedAudioAndPostsSession() {
        loggedIn()
        phone.start(Intent(app, AudioActivity::class.java))
        phone.waitFor { "Calm Breath" in phone.texts() }
        phone.tapText("Calm Breath")
        val player = phone.waitForActivity(AudioPlayerActivity::class.java)
        assertEquals("Calm Breath", player.audioDetail.title)
        player.closeTapped(null)
        phone.waitFor { it is AudioActivity }
        phone.current!!.finish()
        // The session is expected only after the library screen itself is finished, so the
        // sessions array is polled until it fills.
        phone.waitFor { server.getPatientState(PATIENT_EMAIL).getAsJsonArray("sessions").size() > 0 }
        assertEquals("Calm Breath", server.getPatientState(PATIENT_EMAIL).getAsJsonArray("sessions")[0]
            .asJsonObject.getAsJsonArray("audio_titles")[0].asString)
    }

    /** An audio homework streams; closing after 30 s posts the played length and completes the homework. */
    @Test
    fun audioHomeworkPostsPlayedLength() {
        loggedIn()
        val homework = seededHomework("MzA5.hw")
        val player = phone.start(Intent(app, AudioPlayerActivity::class.java)
            .putExtra(AudioPlayerActivity.AUDIO_DETAIL, homework.audio)
            .putExtra(AudioPlayerActivity.AUDIO_SECTION, "Homework")
            .putExtra("com.mivinor.HOMEWORK", homework)) as AudioPlayerActivity
        // 40 seconds of clock time is more than the 30 s the test is about.
        passSeconds(40)
        assertTrue(player.audioPlaying)
        player.closeTapped(null)
        phone.waitFor { passSeconds(1); it !is AudioPlayerActivity }
        val played = server.getPatientState(PATIENT_EMAIL).getAsJsonArray("audio_played")[0].asJsonObject
        assertEquals("NTAx.aud", played["hash_id"].asString)
        // The homework is fetched again so that its completed flag is read after the close.
        assertEquals(true, seededHomework("MzA5.hw").completed)
    }

    /** The media notification's actions reach the player through MediaPlayerService; ±30 s skips. */
    @Test
    fun notificationActionsControlThePlayer() {
        loggedIn()
        val homework = seededHomework("MzA5.hw")
        val player = phone.start(Intent(app, AudioPlayerActivity::class.java)
            .putExtra(AudioPlayerActivity.AUDIO_DETAIL, homework.audio)
            .putExtra(AudioPlayerActivity.AUDIO_SECTION, "Homework")) as AudioPlayerActivity
        passSeconds(5)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        fun tapAction(index: Int) {
            // Sends the chosen action of the newest notification. Robolectric only records the
            // service intent this produces, so the service is then built and started by hand with
            // that same intent.
            shadowOf(manager).allNotifications.last().actions[index].actionIntent.send()
            val started = shadowOf(app).nextStartedService
            assertEquals(MediaPlayerService::class.java.name, started.component!!.className)
            // startCommand(0, 1) passes no flags and start id 1.
            Robolectric.buildService(MediaPlayerService::class.java, started).create().startCommand(0, 1)
            phone.step()
        }
        // The player's private mediaplayer field is read by reflection to reach its shadow and raw
        // position.
        val media = shadowOf(player.javaClass.getDeclaredField("mediaplayer").apply { isAccessible = true }.get(player) as android.media.MediaPlayer)
        // Action 1 toggles play and pause, 2 skips forward and 0 skips back. From a paused
        // position p, forward gives p + 30000 and back returns to p.
        tapAction(1)
        assertFalse(player.audioPlaying)
        val paused = media.currentPositionRaw
        tapAction(2)
        assertEquals(paused + 30_000, media.currentPositionRaw)
        tapAction(0)
        assertEquals(paused, media.currentPositionRaw)
        tapAction(1)
        assertTrue(player.audioPlaying)
    }
}
