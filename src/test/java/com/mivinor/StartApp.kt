package com.mivinor

import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): starts the backend stand-in, points the app's `ip` setting at it, launches the app
 * as a phone would, prints the activity reached and the texts on screen, and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        phone.launch()
        val seconds = (System.getProperty("start.seconds") ?: "5").toLong()
        runCatching { phone.waitFor(seconds * 1000) { false } }
        println("Activity reached: ${phone.current?.javaClass?.name}")
        println("Texts on screen:")
        phone.texts().forEach { println("  $it") }
        phone.screenshot(File("target/screen.png"))
        println("Screen written to target/screen.png")
    }
}
