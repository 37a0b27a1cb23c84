/*
 * Serializable feeling option with a name, a type and a selected flag.
 */
package com.mivinor.models

import java.io.Serializable

data class Feeling(val name: String, val is_selected: Boolean, val type: String) : Serializable
