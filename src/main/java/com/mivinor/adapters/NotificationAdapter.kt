/*
 * Lists notification settings in a RecyclerView. NotificationItem.Other rows show a switch and
 * extra info text, and the switch works only while phone-level notifications are on. Every other
 * kind shows a chevron and opens details on a row tap. No row is bound until
 * phoneNotificationState is known, and setPhoneNotificationsState only stores the value without
 * notifying, so callers must refresh the adapter for shown rows to change.
 */
package com.mivinor.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivinor.R
import com.mivinor.viewmodel.NotificationItem
import com.mivinor.views.NFSwitch

class NotificationAdapter(
    val listener: OnNotificationItemClickListener,
    var notificationList: Array<NotificationItem> = arrayOf()
) : RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {

    /**
     * Null means the phone setting is not known yet; onBindViewHolder skips binding, so rows stay
     * as inflated.
     */
    var phoneNotificationState: Boolean? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.notification_recyclerview_item, parent, false)
        return NotificationViewHolder(view)
    }

    class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val notificationText: TextView = itemView.findViewById<TextView>(R.id.notification_text)
        private val notificationSwitch: NFSwitch =
            itemView.findViewById<NFSwitch>(R.id.notification_switch)
        private val chevron: ImageView = itemView.findViewById<ImageView>(R.id.notification_chevron)
        private val otherInfoTextView: TextView = itemView.findViewById<TextView>(R.id.other_info_textView)
        /**
         * Takes the whole list and position rather than one item so it can tell whether this row
         * is last.
         */
        fun bind(
            notificationList: Array<NotificationItem>,
            position: Int,
            listener: OnNotificationItemClickListener,
            phoneNotiState: Boolean
        ) {
            val item = notificationList[position]
            notificationText.text = item.name

            if (item is NotificationItem.Other) {
                notificationSwitch.visibility = View.VISIBLE
                chevron.visibility = View.GONE
                otherInfoTextView.visibility = View.VISIBLE
                // With phone notifications off, the switch is unchecked and disabled whatever the
                // item says; notiEnabled == true also treats a null value as off.
                if (phoneNotiState) {
                    notificationSwitch.isChecked = item.notiEnabled == true
                    notificationSwitch.isEnabled = true
                } else {
                    notificationSwitch.isChecked = false
                    notificationSwitch.isEnabled = false
                }
                // Reports isChecked as it stands when the click is handled; the listener is
                // replaced on each bind, so it always carries the current item.
                notificationSwitch.setOnClickListener {
                    listener.onSwitchClicked(item, notificationSwitch.isChecked)
                }
                // A recycled holder may keep a row click from an earlier detailed-item bind, so it
                // is cleared here.
                itemView.setOnClickListener(null)

            } else {
                notificationSwitch.visibility = View.GONE
                chevron.visibility = View.VISIBLE
                otherInfoTextView.visibility = View.GONE
                itemView.setOnClickListener {
                    listener.onDetailedItemClicked(item)
                }
            }

            // For a list of 5, only position 4 hides its separator; the else branch restores it on
            // recycled holders that were last before.
            if (notificationList.size - 1 == position) {
                val separatorView = itemView.findViewById<View>(R.id.separator_view)
                separatorView.visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.separator_view).visibility = View.VISIBLE
            }
        }
    }

    override fun getItemCount(): Int {
        return notificationList.size
    }

    override fun onBindViewHolder(holder: NotificationAdapter.NotificationViewHolder, position: Int) {
        // Rows are bound only after the phone state is known; each bind passes it along as a
        // non-null value.
        phoneNotificationState?.let { holder.bind(notificationList, position, listener, it) }
    }

    /**
     * Only stores the value; a notify call must follow for visible rows to redraw.
     */
    internal fun setPhoneNotificationsState(phoneNotiState: Boolean) {
        phoneNotificationState = phoneNotiState
    }
}
