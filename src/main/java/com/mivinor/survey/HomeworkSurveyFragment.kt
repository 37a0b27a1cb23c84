package com.mivinor.survey

/**
 * Top-level constant, so any survey class in this package can read it without an instance.
 */
const val SURVEY_SCROLL_SPEED = 600
