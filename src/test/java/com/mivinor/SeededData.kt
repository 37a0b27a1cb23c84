package com.mivinor

import android.os.Looper
import com.google.gson.Gson
import com.mivinor.models.Homework
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The seeded homework [hashId] of the patient, as the app's models read it. */
fun AppTest.seededHomework(hashId: String, email: String = AppTest.PATIENT_EMAIL): Homework =
    Gson().fromJson(server.getPatientState(email).getAsJsonArray("homework")
        .first { it.asJsonObject["hash_id"].asString == hashId }, Homework::class.java)

/** Lets [seconds] pass on the main looper's clock, one second at a time. */
fun passSeconds(seconds: Int) = repeat(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
