/*
 * Small extension helpers for collections and strings.
 */
package com.mivinor.helpers

inline fun <T: Any, R> Collection<T?>.whenAllNotNull(block: (List<T>) -> R) {
    // An empty collection passes this check, so block then runs with an empty list.
    if (all { it != null }) {
        block(filterNotNull())
    }
}

fun String.addTo(new: String, at: Int): String {
    val sb = StringBuilder(this)
    sb.insert(at, new)
    return sb.toString()
}

/**
 * Capitalizes each item and joins the items with ", ". ["ab","cd"] gives "Ab, Cd", and empty input
 * gives "".
 */
fun Iterable<String>.listStringsWithComma(): String {
    var stringWithComma = ""
    forEachIndexed { index, ids ->
        stringWithComma += StringBuilder().append(ids.capitalize())
        if (count() > index + 1) stringWithComma += ", "
    }
    return stringWithComma
}
