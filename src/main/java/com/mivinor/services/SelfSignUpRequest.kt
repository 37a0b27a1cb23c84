/*
 * Request wrapper holding arbitrary sign-up fields under one data map.
 */
package com.mivinor.services

data class SelfSignUpRequest(
    val `data`: HashMap<String, Any>
)
