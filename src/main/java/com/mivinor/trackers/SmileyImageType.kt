/*
 * Six smiley levels, ordered best to worst, that rating progress maps onto.
 */
package com.mivinor.trackers

enum class SmileyImageType{ GREAT, GOOD, OK, MODERATE, BAD, AWFUL}
