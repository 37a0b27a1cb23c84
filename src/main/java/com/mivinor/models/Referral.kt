/*
 * Groups a referral's text, link and image fields, all mutable and nullable; Serializable lets an
 * instance be passed whole.
 */
package com.mivinor.models

import java.io.Serializable

data class Referral(
    var logo_url : String?,
    var paragraph_1 : String?,
    var paragraph_2 : String?,
    var cta_link : String?,
    var referral_type : String?,
    var name : String?,
    var header : String?,
    var description : String?,
    var image_file_link : String?
) : Serializable
