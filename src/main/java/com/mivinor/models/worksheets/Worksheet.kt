/*
 * Bundles one worksheet record: an id, a creation time, nullable text answers and two nested
 * answer groups, all Java-serializable. The type is stored as a raw string.
 */
package com.mivinor.models.worksheets

import com.mivinor.enums.WorksheetType

import java.io.Serializable

class Worksheet : Serializable {

    /**
     * Private and never assigned here, so code reads the type only through worksheetType.
     */
    private val worksheet_type: String? = null

    var hash_id: String? = null
    var date_created: Double? = null

    // Short property names are the stored field keys of the worksheet sections
    var a: String? = null
    var b: String? = null
    var c: String? = null
    var d: ChallengingThoughts? = null
    var e: ProblematicPatterns? = null
    var f: String? = null
    var g: String? = null
    var h: String? = null
    var realistic: String? = null
    var future: String? = null

    /**
     * Null when no raw string is stored; otherwise conversion is left to WorksheetType.fromString.
     */
    val worksheetType: WorksheetType?
        get() {
            return if (this.worksheet_type != null) {
                WorksheetType.fromString(worksheet_type)
            } else null
        }

}
