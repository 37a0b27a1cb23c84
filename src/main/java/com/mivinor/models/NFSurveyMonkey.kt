/*
 * Holds a required collector id with an optional point count and subreason, and is Serializable.
 */
package com.mivinor.models

import java.io.Serializable

data class NFSurveyMonkey(val collector_id: String, val num_points: Int?, val points_subreason: String?) : Serializable
