/*
 * Callback invoked when the skill builder save button is clicked.
 */
package com.mivinor.skillbuilder

interface SaveButtonSkillBuilderListener {
    fun saveButtonClicked()
}
