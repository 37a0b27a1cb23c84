/*
 * Error details that Result.Error can carry; the code is nullable.
 */
package com.mivinor.helpers

data class Response500Error(val code: Int?)
