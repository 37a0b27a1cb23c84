/*
 * Names the keys for survey settings such as prompt, screen count, comment options and checkpoint.
 */
package com.mivinor.survey

enum class SurveyKey {
    PROMPT, NUM_OF_SCREENS, COMMENT_ENABLED, COMMENT_TEXT, COMMENT_TYPE,
    CHECKPOINT_INDEX
}
