package com.mivinor.helpers

/**
 * Represents the type of year field a component of the
 * APIs date of birth string might represent.
 */
enum class DobYearType {
    /**
     * Denotes a date of birth string's year field represents a year with a two digit year.
     */
    TWO_DIGIT_YEAR,
    /**
     * Denotes a date of birth string's year field represents a year with a four digit year.
     */
    FOUR_DIGIT_YEAR,
    /**
     * Denotes a date of birth string's year field represents a year with a two or four
     * digit year.
     */
    TWO_OR_FOUR_DIGIT_YEAR;
}
