/*
 * Intent extra keys for the reset screen; JvmName fixes the Java-facing class name as
 * ResetPasswordActivityKt.
 */
@file:JvmName("ResetPasswordActivityKt")

package com.mivinor.password.reset

const val EXTRA_PW_RESET_VERIFICATION =
    "com.mivinor.password.reset.PW_RESET_VERIFICATION"

const val EXTRA_PW_RESET_TYPE =
    "com.mivinor.password.reset.PW_RESET_TYPE"

const val EXTRA_PW_RESET_STATUS =
    "com.mivinor.password.reset.EXTRA_PW_RESET_STATUS"
