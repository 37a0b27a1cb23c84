/*
 * Callback that receives a chosen answer's index, value and refresh flag.
 */
package com.mivinor.survey

interface SurveyAnswerClickListener {
    fun onAnswerSelected(position: Int, value: Int, callNotifyDataSetChanged: Boolean)
}
