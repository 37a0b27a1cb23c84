/*
 * Two enum constants that tell apart the validation and registration screens.
 */
package com.mivinor.registration

enum class ScreenType {
    VALIDATION, REGISTRATION
}
