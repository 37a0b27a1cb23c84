/*
 * Shared shape of an ABC step: fixed title and hint, editable content and entry.
 */
package com.mivinor.skillbuilder.abc

interface AbcSkillBuilderItemInterface {
    val title: String
    var content: String?
    val hint: String
    var entry: CharSequence?
}
