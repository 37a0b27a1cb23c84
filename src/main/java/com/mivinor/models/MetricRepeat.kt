/*
 * Lists repeat choices, each with a fixed periodicity: UNKNOWN 0, DAILY 1, EVERY_OTHER_DAY 2.
 */
package com.mivinor.models

enum class MetricRepeat(val periodicity: Int) {
    UNKNOWN(0),
    DAILY(1),
    EVERY_OTHER_DAY(2)
}
