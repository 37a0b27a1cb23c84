/*
 * Declares what one post-submission item supplies for display: texts, an image id and an optional
 * link.
 */
package com.mivinor.streak

import android.content.Context

interface PostSubmissionItemViewData {
    val context: Context
    val title: String
    val content: String
    val imageId: Int
    val link: String?
}
