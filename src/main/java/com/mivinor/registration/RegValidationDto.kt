package com.mivinor.registration

import com.mivinor.registration.model.RegistrationCodeType
import com.mivinor.registration.model.mapRegistrationCodeType

data class RegValidationDto constructor(
  val registrationFields: ArrayList<RegistrationRequiredField>,
  val selfSignUpPages: List<RegistrationPageDto>?,
  val shouldUseUniqueSelfSignUp: Boolean,
  val shouldUseUnifiedSelfSignUp: Boolean,
  val supportLink: String?,
  val orgHashId: String?,
  val unitHashId: String?,
  val isMilitary: Boolean,
  val privacyLink: String?,
  val signup_flow_type: String?,
  val code_type: String?,
  val is_holding_tank: Boolean?,
  val should_direct_to_resend_invite: Boolean?,
) {
  // Derived from the raw code_type string on first access unless set explicitly.
  var registrationCodeType: RegistrationCodeType? = null
    get() {
      // Assigning null makes the next read derive the value again from code_type. A null mapping
      // result is not kept, so it is recomputed on every read.
      if (field == null) {
        field = code_type.mapRegistrationCodeType()
      }

      return field
    }

  // Derived from the raw signup_flow_type string on first access unless set explicitly.
  var signupFlowType: SignupFlowType? = null
    get() {
      // This follows the same caching rule as registrationCodeType, but reads from
      // signup_flow_type.
      if (field == null) {
        field = signup_flow_type.mapSignupFlowType()
      }

      return field
    }
}
