/*
 * Wraps a Kotlin lambda in a DrawableClickListener and installs it on an NFEditText.
 */
@file:JvmName("NFEditTextKt")

package com.mivinor.views

public inline fun NFEditText.setOnDrawableClickListener(
    crossinline listener: () -> Unit
) {
    setDrawableClickListener(object : DrawableClickListener {
        override fun onClick() {
            listener.invoke()
        }
    })
}
