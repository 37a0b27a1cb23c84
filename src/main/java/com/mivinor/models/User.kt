/*
 * Holds one user's record as a serializable data class whose snake_case fields are all nullable
 * and default to null. Computed properties turn raw fields into ready values: the creation time
 * becomes a Long, the three hash ids go through Utils.base64DecodedHash, and the private role list
 * answers role checks.
 */
package com.mivinor.models

import com.mivinor.helpers.Utils
import java.io.Serializable

data class User(
    val hash_id:                            String? = null,
    val person_hash_id:                     String? = null,
    val user_id:                            Int? = null,
    val org_name:                           String? = null,
    val org_hash_id:                        String? = null,
    val unit_hash_id:                       String? = null,
    val email:                              String? = null,
    val patient_find_provider_url:          String? = null,
    val patient_find_provider_text:         String? = null,
    val date_created:                       Double? = null, // in Milliseconds
    val virtual_care_text:                  String? = null,
    val virtual_care_url:                   String? = null,
    val hide_find_therapist:                Boolean? = null,
    val hide_care_team:                     Boolean? = null,
    val custom_labels:                      UserInfoCustomLabels? = null,
    val cobranding_enabled:                 Boolean? = null,
    private val roles:                      List<String>? = null,
    val is_demo_organization:               Boolean? = null,
    val has_paid:                           Boolean? = null,
    val has_patient_address_outreach:       Boolean? = null,
    val has_perinatal_feature_enabled:      Boolean? = null,
) : Serializable {

    /**
     * Truncates the fraction toward zero, so 1500.7 becomes 1500; a missing date_created yields
     * 0L.
     */
    val dateCreatedMillis: Long get() = date_created?.toLong() ?: 0L

    /**
     * These id getters have no backing field, so each access decodes again.
     */
    val personId: String? get() = Utils.base64DecodedHash(person_hash_id)

    val orgId: String? get() = Utils.base64DecodedHash(org_hash_id)

    val unitId: String? get() = Utils.base64DecodedHash(unit_hash_id)

    /**
     * Unlike isPatient, a null role list gives false here; matching is by exact role string.
     */
    val isOrgRequestsPermanentLogin: Boolean get() = roles?.contains("permanent_login") ?: false

    // Users without any roles are treated as patients
    val isPatient: Boolean get() = roles?.contains("patient") ?: true
}
