/*
 * Callback interface whose one method, textChanged, takes no arguments.
 */
package com.mivinor.registration

interface AccountRegistrationListener {
    fun textChanged()
}
