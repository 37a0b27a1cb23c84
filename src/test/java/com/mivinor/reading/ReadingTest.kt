/*
 * Tests the Flutter reading screens by calling their method channels as Dart would, through
 * dart(), which targets the most recently created engine. The PDF test follows the homework's
 * whole path: route, homework JSON, download into cache/activity.pdf, content URI, share attempt
 * and submitted result. The two list tests send openReadingHomework with a seeded homework
 * serialized by Gson, marked completed or not, and check which activity opens. showWindows is set
 * at construction, before any test body runs.
 */
package com.mivinor.reading

import android.content.Intent
import android.net.Uri
import com.google.gson.Gson
import com.mivinor.AppTest
import com.mivinor.activityinfo.ActivityInfoActivity
import com.mivinor.passSeconds
import com.mivinor.seededHomework
import io.flutter.FlutterStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

class ReadingTest : AppTest() {
    init { phone.showWindows = true }
    private val app get() = RuntimeEnvironment.getApplication()
    private fun dart(channel: String, method: String, args: Any? = null) =
        FlutterStandIn.invokeFromDart(FlutterStandIn.getLastEngine(), channel, method, args)

    /** The PDF homework downloads its file into the cache, shares it by e-mail through the FileProvider, and completes. */
    @Test
    fun pdfHomeworkDownloadsSharesAndCompletes() {
        loggedIn()
        phone.start(Intent(app, PdfFlutterActivity::class.java).putExtra(PdfFlutterActivity.EXTRA_HOMEWORK, seededHomework("MzEy.hw")))
        assertTrue(FlutterStandIn.getInitialRoute(FlutterStandIn.getLastEngine()).startsWith("/pdf_route"))
        assertTrue((dart("mivinor/pdf", "getHomework").value as String).contains("ODAx.file"))
        // The cached file is deleted first, so a non-zero length later proves a fresh download.
        val cached = File(app.cacheDir, "activity.pdf").apply { delete() }
        dart("mivinor/pdf", "getPdfUrlFromFlutter", mapOf("pdfUrlFlutter" to server.url + "/static/files/ODAx.file.pdf"))
        // Waits for the downloaded bytes and for the activity's private pdfUri field, read by
        // reflection, to both be set.
        phone.waitFor { cached.length() > 0 && (it as PdfFlutterActivity).javaClass.getDeclaredField("pdfUri").apply { isAccessible = true }.get(it) != null }
        // The first four bytes, decoded as ASCII, must be the PDF signature %PDF.
        assertEquals("%PDF", cached.readBytes().copyOf(4).toString(Charsets.US_ASCII))

        val shared = (phone.current as PdfFlutterActivity).javaClass.getDeclaredField("pdfUri").apply { isAccessible = true }.get(phone.current) as Uri
        // The URI must point at the same cached file under the FileProvider authority, and reading
        // it through the content resolver must give the same PDF header.
        assertEquals(Uri.parse("content://com.mivinor.provider/cache/activity.pdf"), shared)
        assertEquals("%PDF", app.contentResolver.openInputStream(shared)!!.readBytes().copyOf(4).toString(Charsets.US_ASCII))
        // No e-mail app on this phone: the share says so.
        dart("mivinor/pdf", "shareClicked")
        // Sharing must show a dialog here because no e-mail app is installed.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing)
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss()

        // The submitted result reports 10 points earned; after it the PDF screen must close.
        dart("mivinor/pdf", "submittedHomework", mapOf("completedPdfHomeworkResponse" to
            """{"hash_id":"pdf1","user_hash_id":"MTAx.usr","points":{"points_earned":10}}"""))
        // passSeconds(1) on each poll moves time forward so a delayed close can fire.
        phone.waitFor { passSeconds(1); it !is PdfFlutterActivity }
    }

    /** A read item of the reading list opens its PDF; an unread one opens as homework. */
    @Test
    fun readingListOpensReadAndUnreadItems() {
        loggedIn()
        phone.start(Intent(app, ReadingListFlutterActivity::class.java))
        assertTrue(FlutterStandIn.getInitialRoute(FlutterStandIn.getLastEngine()).startsWith("/reading_list_route"))
        // Marking the copy completed makes it a read item, which must open straight into
        // PdfFlutterActivity.
        val read = seededHomework("MzEy.hw").apply { completed = true }
        dart("mivinor/reading_list", "openReadingHomework", mapOf("homework" to Gson().toJson(read)))
        val pdf = phone.waitForActivity(PdfFlutterActivity::class.java)
        assertEquals("MzEy.hw", (pdf.intent.getSerializableExtra(PdfFlutterActivity.EXTRA_HOMEWORK) as com.mivinor.models.Homework).hash_id)
        // Finishing the PDF screen returns to the reading list before the unread case is sent.
        pdf.finish()
        phone.waitFor { it is ReadingListFlutterActivity }
        // The same homework, not marked completed, must open ActivityInfoActivity instead.
        dart("mivinor/reading_list", "openReadingHomework", mapOf("homework" to Gson().toJson(seededHomework("MzEy.hw"))))
        phone.waitForActivity(ActivityInfoActivity::class.java)
    }

    /** The reading resources screen opens a read item's PDF on its own route. */
    @Test
    fun readingResourcesOpensPdf() {
        loggedIn()
        phone.start(Intent(app, ReadingResourcesFlutterActivity::class.java))
        assertTrue(FlutterStandIn.getInitialRoute(FlutterStandIn.getLastEngine()).startsWith("/reading_resources_full_screen_route"))
        val read = seededHomework("MzEy.hw").apply { completed = true }
        // This screen is driven through the reading_list channel as well, with a completed
        // homework.
        dart("mivinor/reading_list", "openReadingHomework", mapOf("homework" to Gson().toJson(read)))
        phone.waitForActivity(PdfFlutterActivity::class.java)
    }
}
