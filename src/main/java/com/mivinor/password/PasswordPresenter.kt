/*
 * Checks a password against three rules through Validator and pushes each result to a
 * PasswordContract.View. The constructor wires itself to the view and applies only the options
 * that were passed, and every later assignment to password repaints all three indicators.
 */
package com.mivinor.password

import com.mivinor.helpers.Validator

/**
 * Presenter class for the [PasswordFragment].
 * @param displayCustomTitle WARNING: if true, you must provide your own Title
 * @param elevation this updates the card layout's cardElevation which is supposed to update the elevation in the layout
 */
class PasswordPresenter
constructor(val passwordView: PasswordContract.View,
                             passwordHint: String? = null,
                             displayCustomTitle: Boolean = false,
                             whiteBackground: Boolean? = null,
                             elevation: Float? = null,
                             listener: PasswordPresenterTextChangeListener? = null) : PasswordContract.Presenter {

    private val validator = Validator()

    override var password: String = ""
        set(value) {
            field = value
            // Each assignment, even of the same text, re-runs all three checks; the initial empty
            // value skips this setter, so nothing is painted until the first assignment.
            passwordView.enablePasswordSizeRule(hasEnoughCharacters())
            passwordView.enablePasswordCapitalRule(hasCapitalLetter())
            passwordView.enablePasswordNumberRule(hasNumber())
        }

    init {
        // Set first so the view has a presenter before it relays input; hint, elevation and
        // background are applied only when non-null, so XML values on the view stay in effect
        // otherwise.
        passwordView.presenter = this
        passwordView.displayCustomTitle(displayCustomTitle)
        passwordView.setTextChangeListener(listener)
        if (passwordHint != null) {
            passwordView.setPasswordHint(passwordHint)
        }
        if (elevation != null) {
            passwordView.setElevation(elevation)
        }
        if (whiteBackground != null) {
            passwordView.setWhiteBackground(whiteBackground)
        }
    }

    override fun hasNumber(): Boolean
            = validator.hasNumber(password)

    override fun hasCapitalLetter(): Boolean
            = validator.hasLowerAndUpperCase(password)

    override fun hasEnoughCharacters(): Boolean
            = validator.hasPasswordLength(password)

    override fun hasFocus(): Boolean
            = passwordView.hasFocus()

    // All three must pass; && stops at the first failure.
    override fun isPasswordValid(): Boolean
            = hasNumber() && hasCapitalLetter() && hasEnoughCharacters()

    override fun start() { }
}
