/*
 * Error details that Result.Error can carry; both fields are nullable.
 */
package com.mivinor.helpers

data class Response400Error(val code: Int?, val message: String? = null)
