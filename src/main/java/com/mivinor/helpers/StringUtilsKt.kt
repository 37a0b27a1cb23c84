@file:JvmName("StringUtilsKt")

package com.mivinor.helpers

import android.text.Html
import android.text.Spanned
import android.util.Base64
import java.util.Locale

// Returns just the strings text, without any html tags in.
val String.withoutHtml: String
    get() = Html.fromHtml(this, 0).toString()

fun String.withoutExtension(ext: String): String {
    // Matches ext as given, all lower case or all upper case, so
    // "photo.JPG".withoutExtension(".jpg") returns "photo". An empty ext returns the string
    // unchanged.
    if (!this.endsWith(ext) && !this.endsWith(ext.lowercase()) && !this.endsWith(ext.uppercase())) {
        return this
    }
    return this.substring(0, this.length - ext.length)
}

// Returns the first line of the strings text(up until the first <br> html tag), without any html tags in.
val String.firstHtmlLine: String
    get() = this.substringBefore("<br>").withoutHtml

@JvmName("firstHtmlLineOf")
fun String.getFirstHtmlLine(): String = firstHtmlLine

fun String.toSpanned(): Spanned {
    return Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
}

// Returns the string, that is lowercase and without any spaces in.
fun String.removeSpacesLowercase(): String {
    return this.lowercase().replace(" ", "")
}

fun String.equalsNoSpacesLowercase(other: String): Boolean {
    // For example "Foo Bar" equals "foobar".
    return other.removeSpacesLowercase() == this.removeSpacesLowercase()
}

val String.isEmailValid: Boolean
    get() = validator.hasValidEmail(email = this)

val String.isPasswordValid: Boolean
    get() = validator.hasValidPassword(password = this)

/**
 * Only ASCII letters and digits match. The empty string matches too, because the pattern uses *.
 */
val String.isLettersOrDigits: Boolean
    get() = this.matches(regex = "^[a-zA-Z0-9]*$".toRegex())

fun String.accessibilityLink(): String {
    return "$this, link opens in new window"
}

// Capitalizes the first letter of the string
fun String.firstCap(): String {
    // An empty string is returned unchanged. Locale.ROOT keeps the result independent of the
    // device language.
    return this.takeIf { it.isNotEmpty() }
            ?.let { it[0].toString().uppercase(Locale.ROOT) + it.substring(1) }
            ?: this
}

// Decoding a base64 encoded string
fun String.decodeBase64(): String {
    // Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
    return String(Base64.decode(this, Base64.DEFAULT))
}

/**
 * One instance is shared by every email and password check in this file.
 */
private val validator = Validator()
