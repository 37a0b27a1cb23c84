/*
 * Declares one argument-free callback, textChanged, that implementing classes must provide.
 */
package com.mivinor.registration.selfRegistration

interface SelfRegistrationListener {
    fun textChanged()
}
