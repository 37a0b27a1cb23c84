package com.mivinor.registration.selfRegistration

import com.google.gson.annotations.SerializedName

/*
Just a struct-like class
 */
data class CustomDropdownFieldShape(
    @SerializedName("reg_field_hash_id")
    val fieldHashId: String,
    @SerializedName("selected_option_hash_id")
    val optionHashId: Any?
)
