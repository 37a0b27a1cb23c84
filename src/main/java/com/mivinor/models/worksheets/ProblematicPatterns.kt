/*
 * Groups seven nullable text answers into one Java-serializable object, each null until assigned.
 * A Worksheet nests one instance.
 */
package com.mivinor.models.worksheets

import java.io.Serializable

class ProblematicPatterns : Serializable {

    var jumping_conclusions: String? = null


    var ignoring_parts: String? = null


    var emotional_reasoning: String? = null


    var over_simplifying: String? = null


    var over_generalizing: String? = null

    var exaggerating_minimizing: String? = null
    var mind_reading: String? = null

}
