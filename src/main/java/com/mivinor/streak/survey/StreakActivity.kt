package com.mivinor.streak.survey

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the post-survey tier screen (PostSurveyTierActivity through its Hilt_ base), which
 * shows the streak layout.
 */
open class StreakActivity : AppCompatActivity()
