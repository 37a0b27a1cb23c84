/*
 * Describes a contact resource: only title is required, and every other field may be null.
 */
package com.mivinor.models

class Resource(
    val crisis_details_hash_id: String?,
    val title: String,
    val phone: String?,
    val text: String?,
    val subtitle: String?,
    val textBody: String?,
    val type: String?,
    val phone_readable: String?,
    val text_readable: String?
) {
    /**
     * Phone-only entry; the phone doubles as phone_readable.
     */
    constructor(title: String, phone: String) : this(
        null,
        title,
        phone,
        null,
        null,
        null,
        null,
        phone,
        null
    )

    /**
     * Text entry; text doubles as text_readable, and textBody is kept.
     */
    constructor(title: String, text: String, textBody: String?) : this(
        null,
        title,
        null,
        text,
        null,
        textBody,
        null,
        null,
        text
    )
}
