/*
 * Wraps a list of Feeling values in one Serializable object.
 */
package com.mivinor.models

import java.io.Serializable

data class SelectableFeelings(val feelings: List<Feeling>) : Serializable
