/*
 * Holds eleven nullable free-text answers for one worksheet section as a single object. Each is
 * null until set, and Serializable lets it travel through Java serialization.
 */
package com.mivinor.models.worksheets

import java.io.Serializable

class ChallengingThoughts : Serializable {

    var source_dependable : String? = null
    var focused_one_piece: String? = null
    var unrelated_parts: String? = null
    var not_include_all_info: String? = null
    var feelings_facts: String? = null
    var confusing_possible_likely: String? = null
    var all_none: String? = null
    var extreme_exaggerated: String? = null
    var evidence_for: String? = null
    var evidence_against: String? = null
    var habit_fact: String? = null

}
