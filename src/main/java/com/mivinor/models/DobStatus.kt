package com.mivinor.models

/**
 * DOB Validation
 */
data class DobStatus(val match_status_key: Int, val user_email: String?)
