/*
 * Serializable pair of a PDF file name and its hash_id, both nullable.
 */
package com.mivinor.models

import java.io.Serializable

data class PdfFile(
    var filename: String?,
    var hash_id: String?
) : Serializable
