package com.mivinor.helpers

/**
 * The StringUtils class provides methods to handle strings.
 * (Add new methods for different string actions)
 */
object StringUtils {
    /** Its just a string, that is lowercase and without any spaces in. */
    fun removeSpacesLowercase(text: String): String {
        // Only the space character is removed, not tabs or newlines. For example "Hello World"
        // becomes "helloworld".
        return text.lowercase().replace(" ", "")
    }
}
