/*
 * Plain class, not a data class, so it has no generated equals or copy. It describes one urgent
 * resource with contact channels.
 */
package com.mivinor.models

/**
 * Only title, is_key_resource and is_urgent are non-null; every other field may be absent.
 */
class UrgentResource(val crisis_details_hash_id: String?,
                     val title: String,
                     val is_key_resource: Boolean,
                     val is_urgent: Boolean,
                     val phone: String?,
                     val text: String?,
                     val site: String?,
                     val email: String?,
                     val subtitle: String?,
                     val textBody: String?,
                     val type: String?,
                     val phone_readable: String?,
                     val text_readable: String?)
