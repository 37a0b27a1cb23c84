/*
 * Lists the three kinds of stats tile: streak, steps and general stats.
 */
package com.mivinor.adapters

enum class StatsTileType {
    STREAK, STEPS, STATS
}
