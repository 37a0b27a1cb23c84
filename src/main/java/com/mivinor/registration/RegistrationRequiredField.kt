package com.mivinor.registration

data class RegistrationRequiredField(
    val name: String,
    val hash_id: String?,
    val min_len: Int? = null,
    val max_len: Int? = null,
    val min_value: Int? = null,
    val tool_tip_text: String? = null,
    val readable_name: String? = null,
    val field_type: String? = null,
    val options: List<GenderFieldOption>? = null,
    val register_dropdown_options: List<RegDropDownFieldOption>? = null,
    val placeholder_text: String? = null,
    val required: Boolean? = null,
    val extra_reg_field_options: List<ExtraRegFieldShape>? = null
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore these values.
     */
    var failedVerification : Boolean = false
    var failedVerificationText: String? = null
    var enteredValue: CharSequence? = null

    /**
     * Finds the data type whose REST name matches this field's name and
     * links this field to it when it has no field yet.
     */
    val registrationDataType: RegistrationRequiredData? get() {
        // A name matching no entry returns null.
        val data = RegistrationRequiredData.values().find { it.restName == name }
        // Only the first linked field is kept; later fields with the same name leave the shared
        // enum entry unchanged.
        if (data?.requiredField == null && data != null) {
            data.requiredField = this
        }
        return data
    }
}
