/*
 * Intent extra key under which the MarketingMessaging is passed to the activity.
 */
package com.mivinor.messaging

const val MARKETING_MESSAGING_EXTRA = "com.mivinor.messaging.MARKETING_MESSAING_EXTRA"
