/*
 * Maps a nullable string to the first VerificationFieldType whose type equals it, else UNEXPECTED.
 */
@file:JvmName("PasswordServiceKt")

package com.mivinor.services

fun String?.mapVerificationFieldType(): VerificationFieldType {
    return VerificationFieldType.values().find { it.type == this } ?: VerificationFieldType.UNEXPECTED
}
