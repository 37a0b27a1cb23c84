/*
 * Pairs a password view with its presenter. The presenter holds the password text and answers the
 * capital-letter, number and length checks. The view switches matching rule indicators, hint,
 * title and background styling.
 */
package com.mivinor.password

import com.mivinor.mvp.BasePresenter
import com.mivinor.mvp.BaseView

/**
 * Specifies the contract between the view and the presenter.
 */
interface PasswordContract {

    interface View : BaseView<Presenter> {

        fun setElevation(elevationDp: Float)

        fun enablePasswordCapitalRule(enable: Boolean)

        fun enablePasswordNumberRule(enable: Boolean)

        fun enablePasswordSizeRule(enable: Boolean)

        fun setWhiteBackground(whiteBackground: Boolean)

        /**
         * Takes a nullable listener, so callers may pass null.
         */
        fun setTextChangeListener(passwordPresenterTextChangeListener: PasswordPresenterTextChangeListener?)

        fun hasFocus(): Boolean

        fun setPasswordHint(passwordHint: String)

        fun displayCustomTitle(display : Boolean)
    }

    interface Presenter : BasePresenter {

        var password: String

        fun isPasswordValid(): Boolean

        fun hasCapitalLetter(): Boolean

        fun hasNumber(): Boolean

        fun hasEnoughCharacters(): Boolean

        /**
         * Focus is declared on both View and Presenter, so either side can be asked.
         */
        fun hasFocus(): Boolean

    }

}
