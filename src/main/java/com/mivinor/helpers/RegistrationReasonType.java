/*
 * Enum of registration reason values: RELAX, PAIN and UNKNOWN.
 */
package com.mivinor.helpers;

public enum RegistrationReasonType {
    RELAX,
    PAIN,
    UNKNOWN
}
