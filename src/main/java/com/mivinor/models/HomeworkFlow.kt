/*
 * Identifies an activity flow; Homework.parameters sends its hash_id as activity_flow_hash_id.
 */
package com.mivinor.models

import java.io.Serializable

data class HomeworkFlow(val hash_id: String, val num_completed_homeworks: Int):
  Serializable
