/*
 * Success wraps a value. Error is a Result<Nothing>, so it fits any Result<T>; it carries an
 * exception plus optional response details and logs each time it is created.
 */
package com.mivinor.helpers

import android.util.Log

sealed class Result<out T> {
    class Success<out T>(val value: T) : Result<T>()
    class Error(
            val exception: Exception,
            val responseCode: Int? = null,
            val response400Error: Response400Error? = null,
            val response500Error: Response500Error? = null
    ): Result<Nothing>() {
        init {
            Log.d("App Result", "Error[ exception = $exception ]")
        }
    }
}
