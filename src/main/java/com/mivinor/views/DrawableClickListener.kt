/*
 * A single onClick callback, without arguments, for listeners to implement.
 */
package com.mivinor.views

interface DrawableClickListener {
    fun onClick()
}
