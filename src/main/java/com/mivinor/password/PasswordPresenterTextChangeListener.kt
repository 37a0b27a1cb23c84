/*
 * Notified by the fragment after each edit, once the rules refresh.
 */
package com.mivinor.password

interface PasswordPresenterTextChangeListener {
    fun onTextChanged()
}
