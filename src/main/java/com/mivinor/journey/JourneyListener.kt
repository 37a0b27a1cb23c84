/*
 * Callback for opening a chosen homework item.
 */
package com.mivinor.journey

import com.mivinor.models.Homework

interface JourneyListener {
    fun open(homework: Homework)
}
