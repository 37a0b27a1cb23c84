/*
 * Carries two nullable custom role labels, each required at construction.
 */
package com.mivinor.models

import java.io.Serializable

data class UserInfoCustomLabels(
    val bh_specialist_role_label:           String?,
    val prescriber_role_label:              String?
) : Serializable
