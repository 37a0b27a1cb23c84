package com.mivinor.helpers

/**
 * App-wide values handed from one screen or service to another.
 */
object NFDependencyHolder {
    // Set when the user arrives from a points-expiry message; the dashboard shows the alert once.
    var pointsExpireAlert: Boolean = false

    // The auth code of a logged-out user's homework, sent as their metadata.
    private var loggedOutMetaDataAuthCode: String? = null

    fun getLoggedOutMetaDataAuthCode(): String? = loggedOutMetaDataAuthCode

    fun setLoggedOutMetaDataAuthCode(code: String?) {
        loggedOutMetaDataAuthCode = code
    }
}
