/*
 * Holds an account's status and type as two integer keys.
 */
package com.mivinor.models

data class AccountData (
    val account_status_key: Int,
    val account_type_key: Int
)
