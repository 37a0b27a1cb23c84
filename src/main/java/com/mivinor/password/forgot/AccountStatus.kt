package com.mivinor.password.forgot

/**
 * Enum that represents the status of an account.
 */
enum class AccountStatus {
    /**
     * Server keys 1 to 5 map to five of these; MAX_LIMIT and NETWORK_ERROR come from failed
     * requests.
     */
    NOT_REGISTERED,
    NO_MATCHES,
    REGISTERED,
    NETWORK_ERROR,
    UNKNOWN_ERROR,
    MAX_LIMIT,
    DEACTIVATED
}
