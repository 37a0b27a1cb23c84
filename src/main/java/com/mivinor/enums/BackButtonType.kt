package com.mivinor.enums

/**
 * The look of a screen's back button: a close cross or a left chevron.
 */
enum class BackButtonType {
    CLOSE,
    BACK_LEFT_CHEVRON,
}
