package com.mivinor.registration.selfRegistration

import com.google.gson.annotations.SerializedName

/*
Just a struct-like class
 */
data class CustomFieldsShape(
    @SerializedName("reg_field_hash_id")
    val hashId: String,
    @SerializedName("body")
    val value: Any?
)
