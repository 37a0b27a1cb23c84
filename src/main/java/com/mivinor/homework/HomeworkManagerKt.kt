/*
 * Intent extra keys shared by the homework screens; JvmName fixes the Java class name.
 */
@file:JvmName("HomeworkManagerKt")

package com.mivinor.homework

const val EXTRA_HOMEWORK = "com.mivinor.HOMEWORK"
const val EXTRA_HOMEWORK_NOTIFICATION_DATA = "com.mivinor.HOMEWORK_NOTIFICATION_DATA"
const val EXTRA_COMPLETED_HW_RESPONSE = "com.mivinor.EXTRA_COMPLETED_HW_RESPONSE"

const val EXTRA_PDF_URL = "com.mivinor.PDF_URL"
