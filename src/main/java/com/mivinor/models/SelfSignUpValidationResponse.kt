/*
 * Holds a sign-up validation reply whose numeric action code is resolved to an Action on request.
 */
package com.mivinor.models

import com.google.gson.annotations.SerializedName

data class SelfSignUpValidationResponse(
    @SerializedName("action_code") val code: Int,
    val message: String
) {
    enum class Action(val code: Int) {
        NO_REDIRECTS(1),
        REDIRECT_LOGIN(2),
        REDIRECT_INFO(3),
        MULTIPLE_PATIENTS(4)
    }

    /**
     * Linear search over the Action values; any unmatched code, such as 0 or 5, falls back to
     * NO_REDIRECTS.
     */
    fun getAction(): Action {
        for(a in Action.values()) {
            if (a.code == code) {
                return a
            }
        }

        return Action.NO_REDIRECTS
    }
}
