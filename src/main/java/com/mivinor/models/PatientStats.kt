/*
 * Nullable activity counts and survey scores for a patient, with checks for whether any of them
 * are present.
 */
package com.mivinor.models

data class PatientStats(
    var breathing: Int?,
    var journal: Int?,
    var audio: Int?,
    var video: Int?,
    // surveys
    var mood: Double?,
    var sleep: Double?,
    var pain: Double?,
    var painImpact: Double?,
    var anticipatoryStress: Double?,
    var survey: SurveyStats?,
    var reading: Int?,
    var skill_builders: Int?
) {
    /**
     * True if any activity count is non-zero; null and 0 both count as absent, and survey is not
     * checked.
     */
    fun hasActivityStats(): Boolean {
        return !((video == 0 || video == null)
                && (audio == 0 || audio == null)
                && (breathing == 0 || breathing == null)
                && (journal == 0 || journal == null)
                && (reading == 0 || reading == null)
                && (skill_builders == 0 || skill_builders == null))
    }

    /**
     * Only null means absent here, so a score of 0.0 still makes this true.
     */
    fun hasSubjectiveStats(): Boolean {
        return !(mood == null
                && sleep == null
                && pain == null
                && painImpact == null
                && anticipatoryStress == null)
    }
}
