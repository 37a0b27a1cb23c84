package com.mivinor.streak.survey

import androidx.fragment.app.Fragment

/**
 * Base of the post-survey fragments (PostSurveySDOHFragment through its Hilt_ base).
 */
open class BaseFragment : Fragment()
