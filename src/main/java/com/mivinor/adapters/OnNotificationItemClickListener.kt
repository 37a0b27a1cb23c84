/*
 * Declares callbacks for a notification item's switch toggle, whose state may be null, and its
 * detail tap.
 */
package com.mivinor.adapters

import com.mivinor.viewmodel.NotificationItem

interface OnNotificationItemClickListener {
    fun onSwitchClicked(notificationItem: NotificationItem, switchState: Boolean?)
    fun onDetailedItemClicked(notificationItem: NotificationItem)
}
