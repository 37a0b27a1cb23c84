/*
 * Describes what a suggestion row needs: an image resource, a title, body text and a link.
 */
package com.mivinor.streak.survey

interface SuggestedActivityInterface {
    val imageId: Int
    val title: String
    val contentText: String
    val link: String
}
