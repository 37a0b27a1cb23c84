/*
 * Id constants for HomeTileType; THERAPIST_ID is 0, the rest run 1 to 6.
 */
@file:JvmName("HomeTileTypeKt")

package com.mivinor.enums

const val TODO_ID = 1
const val CREATE_GOAL_ID = 2
const val TRACK_GOAL_ID = 3
const val WHATS_NEW_ID = 4
const val COMIC_ID = 5
const val QUOTE_ID = 6
const val THERAPIST_ID = 0
