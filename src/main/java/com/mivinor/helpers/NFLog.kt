/*
 * Sends every message to logcat and also appends it to an in-memory buffer that loggedMessages
 * exposes; NFRollbar reads that buffer. Before each append, the buffer is cut to its last
 * MAX_LOG_SIZE characters, so it can exceed the limit by up to one message. Every overload except
 * d(tag, message) logs under a fixed tag and adds the caller's stack frame.
 */
package com.mivinor.helpers

import android.util.Log

/**
 * Use this instead of {@link android.util.Log}
 */
object NFLog {

    private const val VERBOSE_LOG = 0
    private const val DEBUG_LOG = 1
    private const val INFO_LOG = 2
    private const val WARNING_LOG = 3
    private const val ERROR_LOG = 4

    private const val MAX_LOG_SIZE = 1000 // characters

    private val logMessage = StringBuffer()

    val loggedMessages: String
        get() = logMessage.toString()

    fun v(message: String) {
        captureLog(message)
        out(message, VERBOSE_LOG)
    }

    fun d(message: String) {
        captureLog(message)
        out(message, DEBUG_LOG)
    }

    /**
     * Uses the given tag and adds no caller frame.
     */
    fun d(tag: String, message: String) {
        captureLog(message)
        out(tag, message, DEBUG_LOG)
    }

    fun i(message: String) {
        captureLog(message)
        out(message, INFO_LOG)
    }

    fun w(message: String) {
        captureLog(message)
        out(message, WARNING_LOG)
    }

    fun e(message: String) {
        captureLog(message)
        out(message, ERROR_LOG)
    }

    fun e(throwable: Throwable) {
        val msg=Log.getStackTraceString(throwable)
        captureLog(msg)
        out(msg, ERROR_LOG)
    }

    fun w(message: String, throwable: Throwable) {
        captureLog(message, throwable)
        // trimIndent drops the blank first and last lines created by the surrounding newlines.
        // Logcat gets the full stack trace, but the buffer gets only the throwable's toString.
        out(("\n            " + message +
                "\n            " + Log.getStackTraceString(throwable) +
                "\n            ").trimIndent(), WARNING_LOG)
    }

    fun i(message: String, throwable: Throwable) {
        captureLog(message, throwable)
        out(("\n            " + message +
                "\n            " + Log.getStackTraceString(throwable) +
                "\n            ").trimIndent(), INFO_LOG)
    }

    fun e(message: String, throwable: Throwable) {
        captureLog(message, throwable)
        out(("\n            " + message +
                "\n            " + Log.getStackTraceString(throwable) +
                "\n            ").trimIndent(), ERROR_LOG)
    }

    private fun out(msg: String, logType: Int) {
        // The frame index counts from the top of the stack, so an extra layer of wrapping between
        // the caller and this method changes which frame is reported.
        out("NFLogTag", msg + " --- @ " + Thread.currentThread().stackTrace[4], logType)
    }

    private fun out(tag: String, msg: String, logType: Int) {
        // Any other logType value logs nothing.
        when (logType) {
            VERBOSE_LOG -> {
                Log.v(tag, msg)
            }
            DEBUG_LOG -> {
                Log.d(tag, msg)
            }
            INFO_LOG -> {
                Log.i(tag, msg)
            }
            WARNING_LOG -> {
                Log.w(tag, msg)
            }
            ERROR_LOG -> {
                Log.e(tag, msg)
            }
        }
    }

    @Synchronized
    private fun captureLog(message: String) {
        checkBuffer()
        logMessage.append(message.trimIndent())
    }

    @Synchronized
    private fun captureLog(message: String, throwable: Throwable) {
        checkBuffer()
        logMessage.append(message + " " + throwable + "\n")
    }

    @Synchronized
    fun resetLoggedMessages() {
        logMessage.delete(0, logMessage.length)
    }

    /**
     * Example: with 1,200 characters buffered it deletes the first 200 and keeps the newest 1,000.
     * It is called only from the synchronized capture methods.
     */
    private fun checkBuffer() {
        with(logMessage) {
            when {
                length > MAX_LOG_SIZE -> delete(0, length - MAX_LOG_SIZE)
            }
        }
    }
}
