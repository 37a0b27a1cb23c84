/*
 * Mutable pair of a survey count and a points total, both nullable.
 */
package com.mivinor.models

data class SurveyStats(var count: Int?, var points_total: Int?)
