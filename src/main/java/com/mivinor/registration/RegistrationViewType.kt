package com.mivinor.registration

/**
 * The kind of a registration form field; type is the server's field_type name.
 */
enum class RegistrationViewType(val type: String) {
    ALPHA("alpha"),
    ALPHA_NUMERIC("alpha_numeric"),
    ALPHA_NUMERIC_SPECIAL("alpha_numeric_special"),
    BIRTH_DATE("birth_date"),
    DROPDOWN_OPTION_SELECTOR("dropdown_option_selector"),
    EMAIL("email"),
    GENDER_OPTION_SELECTOR("gender_option_selector"),
    INPUT_FIELD("input_field"),
    NUMERIC("numeric"),
    PASSWORD("password"),
    PHONE_NUMBER("phone_number"),
    PHONE_NUMBER_VERIFICATION("phone_number_verification"),
    TEXT_VIEW_DESCRIPTION("text_view_description"),
    TEXT_VIEW_TITLE("text_view_title"),
    UNEXPECTED(""),
}
