package com.mivinor

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.mivinor.models.Homework
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The seeded homework [hashId] of the patient, as the app's models read it (with the server's own address). */
fun AppTest.seededHomework(hashId: String, email: String = AppTest.PATIENT_EMAIL): Homework =
    Gson().fromJson(server.getPatientState(email).getAsJsonArray("homework")
        .first { it.asJsonObject["hash_id"].asString == hashId }.toString()
        .replace("{server}", "http://127.0.0.1:" + server.port), Homework::class.java)

/** Lets [seconds] pass on the main looper's clock, one second at a time. */
fun passSeconds(seconds: Int) = repeat(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

/** Taps the nearest clickable view around the visible text [text] on the current screen, as a finger would. */
fun Phone.tapText(text: String) {
    fun find(view: View): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
        return null
    }
    var view: View? = find(current!!.window.decorView) ?: throw AssertionError("no \"$text\" in ${texts()}")
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    view!!.performClick()
}
