package com.mivinor.crisisresources

/**
 * What a crisis-resources row shows: a title, and optionally a subtitle, a phone number to call,
 * and a number to text with the text's subject.
 */
interface CrisisData {
    val title: String
    val subTitle: String?
    val phone: String?
    val textSub: String?
    val text: String?
}
