package com.mivinor

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * Plays the phone under Robolectric: starts activities as the app asks for them (Robolectric only records a
 * startActivity), keeps the back stack, runs the main looper while the app's background calls answer.
 */
class Phone {
    private val stack = ArrayList<ActivityController<out Activity>>()

    val current: Activity? get() = stack.lastOrNull()?.get()

    /** Whether started windows are shown, so that animations run to their end (completion screens). */
    var showWindows = false

    /** Starts the launcher activity of the manifest, as the home screen does. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        if (intent.component == null) {
            intent.component = app.packageManager.queryIntentActivities(intent, 0).first().activityInfo.let {
                android.content.ComponentName(it.packageName, it.name)
            }
        }
        return start(intent)
    }

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.reversed().forEach { it.pause().stop().destroy() }
            stack.clear()
        }
        // A singleTask activity already in the task is brought to the front (the ones above it finish) and gets the intent.
        val existing = stack.indexOfLast { it.get().javaClass == type }
        if (existing >= 0 && RuntimeEnvironment.getApplication().packageManager.getActivityInfo(intent.component!!, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            val target = stack[existing]
            if (existing == stack.lastIndex) return target.pause().newIntent(intent).resume().get()
            stack.last().pause()
            while (stack.lastIndex > existing) stack.removeAt(stack.lastIndex).stop().destroy()
            return target.newIntent(intent).restart().resume().get()
        }
        stack.lastOrNull()?.pause()
        val controller = Robolectric.buildActivity(type, intent).setup()
        // The window is shown as on a phone (Robolectric leaves it GONE, which holds back Lottie animations).
        if (showWindows) controller.get().window.decorView.parent?.let {
            ReflectionHelpers.callInstanceMethod<Any>(it, "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        }
        stack.lastOrNull()?.stop()
        stack.add(controller)
        return controller.get()
    }

    /**
     * Runs the main looper and follows the activities the app starts, until [done] holds for the current
     * activity or [timeoutMs] passes. Returns the current activity.
     */
    fun waitFor(timeoutMs: Long = 15000, done: (Activity?) -> Boolean): Activity? {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            step()
            if (done(current)) return current
            if (System.currentTimeMillis() > end) throw AssertionError("timed out on ${current?.javaClass?.name}: ${texts()}")
            Thread.sleep(20)
        }
    }

    /** Waits until the app shows an activity of [type]. */
    fun <T : Activity> waitForActivity(type: Class<T>, timeoutMs: Long = 15000): T {
        @Suppress("UNCHECKED_CAST")
        return waitFor(timeoutMs) { type.isInstance(it) } as T
    }

    /** Recreates the current activity as a rotation does, with its saved state. */
    fun recreate(): Activity = stack.last().recreate().get().also { step() }

    /** One turn: the main looper, then the next started activity, then finished ones. */
    fun step() {
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        if (next != null && next.component != null &&
            next.component!!.packageName == RuntimeEnvironment.getApplication().packageName) {
            start(next)
            shadowOf(Looper.getMainLooper()).idle()
        }
        while (stack.size > 0 && stack.last().get().isFinishing) {
            val finished = stack.removeAt(stack.size - 1)
            finished.pause().stop().destroy()
            // Activities finished while under it were stopped then, and are not shown again.
            while (stack.lastOrNull()?.get()?.isFinishing == true) stack.removeAt(stack.size - 1).destroy()
            stack.lastOrNull()?.restart()?.resume()
        }
    }

    /** The texts of the visible text views of the current screen, in layout order. */
    fun texts(): List<String> {
        val root = current?.window?.decorView ?: return emptyList()
        val out = ArrayList<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Draws the current screen into a PNG file. */
    fun screenshot(file: File) {
        val root = current!!.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
