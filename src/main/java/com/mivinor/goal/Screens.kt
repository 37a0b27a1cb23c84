/*
 * Serializable contract for a screen's optional primary button text.
 */
package com.mivinor.goal

import java.io.Serializable

interface Screens : Serializable {
    val primaryButtonText: String?
}
