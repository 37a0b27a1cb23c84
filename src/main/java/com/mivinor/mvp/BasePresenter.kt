/*
 * Declares the single start hook shared by presenters in the contracts.
 */
package com.mivinor.mvp

interface BasePresenter {

    fun start()

}
