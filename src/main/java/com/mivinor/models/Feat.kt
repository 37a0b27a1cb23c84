/*
 * Serializable feat record whose badge stays mutable for attaching after creation.
 */
package com.mivinor.models

import java.io.Serializable

data class Feat(val datetime_created: Double, val feat: Int, val quantity: Int, var badge: Badge?) : Serializable
