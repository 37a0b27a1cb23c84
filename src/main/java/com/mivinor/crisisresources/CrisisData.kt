package com.mivinor.crisisresources

/**
 * What a crisis-resources row can show: a title, an optional subtitle, a phone number to call,
 * and a number to text with the message to send.
 */
interface CrisisData {
    val title: String
    val subTitle: String?
    val phone: String?
    val textSub: String?
    val text: String?
}
