package com.mivinor

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import jp.wasabeef.richeditor.RichEditor
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URLEncoder
import java.time.Duration

/**
 * Like [Phone.waitFor], and lets the main looper's clock run on (animations, delays) while waiting. Robolectric
 * reports the window as not visible to Lottie's drawable, which then waits to play: it is shown as a phone would.
 */
fun Phone.waitWithClock(timeoutMs: Long = 15000, done: (Activity?) -> Boolean): Activity? = waitFor(timeoutMs) {
    views(LottieAnimationView::class.java).forEach { if (it.drawable?.isVisible == false) it.drawable.setVisible(true, false) }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    done(it)
}

/** Taps the view [id] of [activity] once it shows. */
fun Phone.click(activity: Activity, id: Int) {
    waitFor { activity.findViewById<View>(id)?.isShown == true }
    activity.findViewById<View>(id).performClick()
    step()
}

/** Types into the journal's rich-text editor as its page reports typing (the editor's callback URL). */
fun Phone.typeInJournal(activity: Activity, html: String) {
    val editor = activity.findViewById<RichEditor>(com.mivinor.R.id.contentEditor)
    shadowOf(editor).webViewClient.shouldOverrideUrlLoading(editor, "re-callback://" + URLEncoder.encode(html, "UTF-8").replace("+", "%20"))
}

/** Answers each question of the survey on screen with [answer] and submits it, until [done] holds. */
fun Phone.answerSurvey(answer: String, done: (Activity?) -> Boolean) {
    fun row(v: View): View = if (v.parent is androidx.recyclerview.widget.RecyclerView) v else row(v.parent as View)
    repeat(30) {
        if (done(current)) return
        val submit = current!!.findViewById<View>(com.mivinor.R.id.submit_button)
        val answers = views(TextView::class.java).filter { it.id == com.mivinor.R.id.answer_text && it.text == answer }
        when {
            submit != null && submit.isShown && submit.isEnabled -> submit.performClick()
            answers.isNotEmpty() -> answers.forEach { a -> row(a).performClick() }
            else -> current!!.findViewById<View>(com.mivinor.R.id.next_button)?.performClick()
        }
        waitWithClock(2000) { true }
    }
}

/** The visible views of [type] under [root] (the current screen by default), in layout order. */
fun <T : View> Phone.views(type: Class<T>, root: View? = current?.window?.decorView): List<T> {
    val out = ArrayList<T>()
    fun walk(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (type.isInstance(v)) out.add(type.cast(v)!!)
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    root?.let { walk(it) }
    return out
}

/** The texts of the dialog shown last, if it is showing. */
fun Phone.dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
    ?.let { d -> views(TextView::class.java, d).map { it.text.toString() }.filter { it.isNotBlank() } } ?: emptyList()
