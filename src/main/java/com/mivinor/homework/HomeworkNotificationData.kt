package com.mivinor.homework

import java.io.Serializable

/**
 * hashId is null for a homework push message without "hw_hash_id"; Serializable lets instances be stored in a Bundle.
 */
data class HomeworkNotificationData(val hashId: String?,
                                    val notificationType: String? = null,
                                    val homeworkType: String? = null,
                                    val authCode: String? = null,
                                    val utmSource: String? = null) : Serializable
