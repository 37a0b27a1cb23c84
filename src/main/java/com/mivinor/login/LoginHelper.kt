/*
 * Keeps login state in a SecuredPreferenceStore: the session cookie, the permanent-role email and
 * password, the user id and two organisation flags. Each property reads or writes the store
 * directly, so these values persist, while loggedIn is held only in memory. setupUser fills the
 * store once a user is known, and clearLoginCredentials drops the cookie and password. If the
 * store could not be obtained, reads fall back to null or false and writes do nothing.
 */
package com.mivinor.login

import com.mivinor.MivinorApplication
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.helpers.Utils
import com.mivinor.models.User
import com.mivinor.services.PatientService

import devliving.online.securedpreferencestore.SecuredPreferenceStore

object LoginHelper {
    var cookie: String?
        get() = prefStore?.getString(PREF_COOKIE, null)
        set(v) {
            prefStore?.edit()?.putString(PREF_COOKIE, v)?.apply()
        }

    var permanentRolePassword: String?
        get() = prefStore?.getString(PREF_PERMANENT_ROLE_PASSWORD, null)
        set(v) {
            prefStore?.edit()?.putString(PREF_PERMANENT_ROLE_PASSWORD, v)?.apply()
        }

    var permanentRoleEmail: String?
        get() = prefStore?.getString(PREF_PERMANENT_ROLE_EMAIL, null)
        set(v) {
            prefStore?.edit()?.putString(PREF_PERMANENT_ROLE_EMAIL, v)?.apply()
        }

    var loggedIn: Boolean = false
    var prefStore: SecuredPreferenceStore? = null

    /**
     * Runs after the field initialisers above, so the null default of prefStore does not overwrite
     * the instance fetched here; an IllegalStateException leaves prefStore null.
     */
    init {
        try {
            prefStore = SecuredPreferenceStore.getSharedInstance()
        } catch (e: IllegalStateException) {
            Utils.assertThisShouldNeverBeCalled("SecuredPreferenceStore.getSharedInstance threw an exception")
        }
    }

    fun clearLoginCredentials() {
        loggedIn = false
        prefStore?.edit()?.remove(PREF_COOKIE)?.apply()
        // The permanent-role email, user id and organisation flags are not removed, so they stay
        // readable after this call.
        prefStore?.edit()?.remove(PREF_PERMANENT_ROLE_PASSWORD)?.apply()
    }

    fun setUserRequestsPermanentLogin() {
        prefStore?.edit()?.putBoolean("userRequestsPermanentLogin", true)?.apply()
    }

    val userRequestsPermanentLogin
        get() = prefStore?.getBoolean("userRequestsPermanentLogin", false) ?: false

    // -1 marks a missing user id
    val userId: Int?
        get() = prefStore?.getInt("PREF_USER_ID", -1)?.takeIf { it != -1 }

    val isNfEmployee: Boolean
        get() = prefStore?.getBoolean("PREF_IS_NF_EMPLOYEE", false) ?: false

    val isOrgPermanentLogin: Boolean
        /**
         * Pins the JVM getter name to getIsOrgPermanentLogin for Java callers.
         */
        @JvmName("getIsOrgPermanentLogin") get() = prefStore?.getBoolean("PREF_ORG_REQUESTS_PERMANENT_LOGIN", false) ?: false

    fun setupUser(user: User, isRegistration: Boolean = false) {
        LoginHelper.loggedIn = true
        LaunchDarklyHelper.setUser(user, isRegistration)
        // Both callbacks are empty, so the outcome of the locale upload is ignored.
        PatientService.sharedService().sendLocale(user.person_hash_id).subscribe({}, {})
        // With a null user_id, the previously stored id is kept and no identify call is made.
        user.user_id?.also { id ->
            prefStore?.edit()?.putInt("PREF_USER_ID", id)?.apply()

            MivinorApplication.rudderClient?.identify(id.toString())
        }

        prefStore
            ?.edit()
            ?.putBoolean("PREF_IS_NF_EMPLOYEE", (user.is_demo_organization == true))
            ?.apply()

        prefStore
            ?.edit()
            ?.putBoolean("PREF_ORG_REQUESTS_PERMANENT_LOGIN", user.isOrgRequestsPermanentLogin)
            ?.apply()
    }
}
