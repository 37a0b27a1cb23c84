/*
 * Names the outcomes a REST call can end in, success or various failures.
 */
package com.mivinor.enums;

public enum RestResult {
    SUCCESS, FAILURE_INVALID_CREDENTIALS, FAILURE_APP_VERSION, REQUIRES_PAYMENT, ACCOUNT_DISABLED, FAILURE_OTHER, ACCOUNT_DEACTIVATED
}
