package com.mivinor.registration

// Page identifiers for the registration flow
enum class RegistrationPageId (val id: String) {
    ADDITIONAL_INFO("additional_info"),
    PASSWORD("password"),
    CONSENT("consent"),
    VERIFICATION("verification"),
    /**
     * Catch-all entry; unlike the others, its id is empty.
     */
    UNEXPECTED("")
}
