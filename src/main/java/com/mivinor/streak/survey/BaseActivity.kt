package com.mivinor.streak.survey

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the post-survey screens (PostSurveySDOHActivity through its Hilt_ base).
 */
open class BaseActivity : AppCompatActivity()
