/*
 * Shared contract for anything exposing an optional next homework.
 */
package com.mivinor.viewmodel

import com.mivinor.models.Homework

interface NextHomework {
    val nextHomework: Homework?
}
