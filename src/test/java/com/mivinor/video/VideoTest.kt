/*
 * Tests the video screens: the Flutter video gallery opening the two full-screen players, a video
 * homework submitted from Dart, the Flutter YouTube player's own channel, and the native
 * full-screen YouTube player leading on to a sponsor card. Flutter screens are driven by calling
 * their channels as Dart with dart(). Unlike the tracker tests' helper, it returns without
 * waiting, so values are read straight away or after waiting on isAnswered.
 */
package com.mivinor.video

import android.content.Intent
import android.widget.TextView
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.activities.EXTRA_VIDEO_DETAILS
import com.mivinor.activities.FullScreenVideoPlayerActivity
import com.mivinor.activities.VideoGuideFlutterActivity
import com.mivinor.models.SponsoredContent
import com.mivinor.passSeconds
import com.mivinor.seededHomework
import com.mivinor.sponsored_content.SponsoredContentActivity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import io.flutter.FlutterStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

class VideoTest : AppTest() {
    init { phone.showWindows = true }
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Video details passed as a JSON string; the players must hand the same string back through
     * EXTRA_VIDEO_DETAILS or getVideoDetail.
     */
    private val details = """{"hash_id":"NjAx.vid","url":"https://www.youtube.com/watch?v=aaaaaaaaaaa"}"""
    private fun dart(channel: String, method: String, args: Any? = null) =
        FlutterStandIn.invokeFromDart(FlutterStandIn.getLastEngine(), channel, method, args)

    /** The gallery opens the chosen video in the video player, and a YouTube video in the YouTube player. */
    @Test
    fun galleryOpensThePlayers() {
        loggedIn()
        phone.start(Intent(app, VideoGuideFlutterActivity::class.java))
        assertTrue(FlutterStandIn.getInitialRoute(FlutterStandIn.getLastEngine()).startsWith("/video_gallery"))
        assertEquals(true, dart("mivinor/videoGallery", "openFullScreenVideoPlayer", mapOf("videoDetails" to details)).value)
        val player = phone.waitForActivity(VideoFullScreenFlutterActivity::class.java)
        // The JSON string reaches the player unchanged in its intent.
        assertEquals(details, player.intent.getStringExtra(EXTRA_VIDEO_DETAILS))
        player.finish()
        phone.waitFor { it is VideoGuideFlutterActivity }
        dart("mivinor/videoGallery", "openFullScreenYoutubeVideoPlayer", mapOf("videoDetails" to details))
        phone.waitForActivity(YoutubeVideoFullScreenFlutterActivity::class.java)
    }

    /** A guided video homework gives Dart its video and homework; the submitted video goes on to the next screen. */
    @Test
    fun videoHomeworkSubmits() {
        loggedIn()
        val homework = seededHomework("MzA4.hw")
        phone.start(Intent(app, VideoFullScreenFlutterActivity::class.java)
            .putExtra(EXTRA_VIDEO_DETAILS, homework.video).putExtra("com.mivinor.HOMEWORK", homework))
        val channel = "mivinor/videoPlayer"
        assertTrue(FlutterStandIn.getInitialRoute(FlutterStandIn.getLastEngine()).startsWith("/video_full_screen"))
        assertEquals(homework.video, dart(channel, "getVideoDetail").value)
        assertTrue((dart(channel, "getHomework").value as String).contains("MzA4.hw"))
        assertEquals(true, dart(channel, "displayLoadingIndicator").value)
        val reply = dart(channel, "submittedVideo", mapOf("completedHomeworkResponse" to
            """{"hash_id":"vid1","user_hash_id":"MTAx.usr","points":{"points_earned":10}}"""))
        // Each poll passes one more second until submittedVideo has answered.
        phone.waitFor { passSeconds(1); reply.isAnswered }
        assertEquals(true, reply.value)
        phone.waitFor { it !is VideoFullScreenFlutterActivity }
    }

    /** The YouTube player answers on its own channel and closes when Dart asks. */
    @Test
    fun youtubePlayerAnswersAndCloses() {
        loggedIn()
        val player = phone.start(Intent(app, YoutubeVideoFullScreenFlutterActivity::class.java).putExtra(EXTRA_VIDEO_DETAILS, details))
        assertTrue(FlutterStandIn.getInitialRoute(FlutterStandIn.getLastEngine()).startsWith("/youtube_video_full_screen"))
        assertEquals(details, dart("mivinor/youtubeVideoFullScreen", "getVideoDetail").value)
        // Without a homework extra, getHomework answers null.
        assertEquals(null, dart("mivinor/youtubeVideoFullScreen", "getHomework").value)
        assertEquals(true, dart("mivinor/youtubeVideoFullScreen", "closeScreen").value)
        assertTrue(player.isFinishing)
    }

    /** A sponsored video homework watched 15 s is posted and shows its sponsor card; the card's link is logged. */
    @Test
    fun nativeYoutubePlayerThenSponsoredContent() {
        loggedIn()
        val homework = seededHomework("MzA4.hw")
        // The sponsor link points at the test server, so the link that gets opened can be compared
        // against server.url.
        homework.sponsored_content = SponsoredContent(null, "Our sponsor", "Learn more about stress", server.url + "/sponsor")
        val player = phone.start(Intent(app, FullScreenVideoPlayerActivity::class.java)
            .putExtra("com.mivinor.activities.YOUTUBE_VIDEO_ID", "aaaaaaaaaaa")
            .putExtra("com.mivinor.activities.VIDEO_HASH_ID", "NjAx.vid")
            .putExtra("com.mivinor.HOMEWORK", homework)) as FullScreenVideoPlayerActivity
        // A dynamic proxy for YouTubePlayer whose every method returns null. It is enough to
        // report the PLAYING state to the activity's listener.
        val youTubePlayer = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(YouTubePlayer::class.java)) { _, _, _ -> null } as YouTubePlayer
        player.listener.onStateChange(youTubePlayer, PlayerConstants.PlayerState.PLAYING)
        // 16 seconds, one past the 15 named above, pass before going back.
        passSeconds(16)
        player.onBackPressed()
        // Passes one second on each poll until the sponsor screen is current.
        val sponsor = phone.waitFor { passSeconds(1); it is SponsoredContentActivity }!!
        val watched = server.getPatientState(PATIENT_EMAIL).getAsJsonArray("videos_watched")[0].asJsonObject
        assertEquals("NjAx.vid", watched["video_hash_id"].asString)
        assertEquals("Our sponsor", sponsor.findViewById<TextView>(R.id.title_TextView).text.toString())
        sponsor.findViewById<android.view.View>(R.id.visit_site_button).performClick()
        // The visit button starts an activity whose data is the sponsor URL.
        assertEquals(server.url + "/sponsor", shadowOf(app).nextStartedActivity.dataString)
        // The ?. call turns a missing user_events array into null, so the wait goes on until the
        // one logged event appears.
        phone.waitFor { server.getPatientState(PATIENT_EMAIL).getAsJsonArray("user_events")?.size() == 1 }
        sponsor.findViewById<android.view.View>(R.id.skip_button).performClick()
        phone.waitFor { it !is SponsoredContentActivity }
    }
}
