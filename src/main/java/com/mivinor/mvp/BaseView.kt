/*
 * Lets each view hold a reassignable reference to its presenter type T.
 */
package com.mivinor.mvp

interface BaseView<T> {

    var presenter: T

}
