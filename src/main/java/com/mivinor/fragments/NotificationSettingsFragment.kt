/*
 * Shows the reminder settings in a list, plus two banner cards whose visibility depends on the
 * phone's system notification permission and a saved dismiss flag. When the view is created it
 * marks the screen as viewed, connects a NotificationAdapter to the RecyclerView and fills it from
 * the activity-scoped view model's remindersNotifications. Card visibility and the adapter's
 * permission flag are recomputed in onResume, so returning from system settings refreshes them.
 * The Other item's switch is only tracked in fields while the screen is shown, and is sent to the
 * view model once, in onPause, if it changed.
 */
package com.mivinor.fragments

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivinor.R
import com.mivinor.activities.NotificationSettingsActivityOnBackPressed
import com.mivinor.adapters.NotificationAdapter
import com.mivinor.adapters.OnNotificationItemClickListener
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.viewmodel.NotificationItem
import com.mivinor.viewmodel.NotificationViewModel
import com.mivinor.views.NFHeader

class NotificationSettingsFragment : Fragment(), OnNotificationItemClickListener, NotificationSettingsActivityOnBackPressed {

    /**
     * Obtained with the activity as scope, so fragments of the same activity share this instance.
     */
    lateinit var notificationViewModel: NotificationViewModel
    lateinit var remindersAdapter: NotificationAdapter

    /**
     * Switch value of the Other item as last delivered by the view model, with null counted as
     * false; onPause compares against it to decide whether to save.
     */
    var initialOtherNotifEnabled = false
    /**
     * Current switch state as set by onSwitchClicked, which writes it for whichever item's switch
     * was tapped.
     */
    var otherNotificationSwitchEnabled = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notification_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs on every view creation, so the viewed flag is set even if the user leaves at once.
        setReminderViewed(view.context)


        notificationViewModel = ViewModelProviders.of(requireActivity()).get(NotificationViewModel::class.java)

        remindersAdapter = NotificationAdapter(this)
        if (context != null)
            // The adapter needs the permission state before the first list arrives; onResume sets
            // it again later.
            remindersAdapter.setPhoneNotificationsState(NotificationManagerCompat.from(context as Context).areNotificationsEnabled())

        val reminders_RecyclerView = requireView().findViewById<RecyclerView>(R.id.reminders_recyclerView)
        reminders_RecyclerView.layoutManager = LinearLayoutManager(view.context)
        reminders_RecyclerView.adapter = remindersAdapter

        // Only one item can receive a touch at a time
        reminders_RecyclerView.isMotionEventSplittingEnabled = false

        //This goes to Android settings
        requireView().findViewById<TextView>(R.id.change_settings_active_button).setOnClickListener {
            notificationViewModel.clickOnButtonToSystemNotifications()
        }

        //This goes to Android settings
        requireView().findViewById<TextView>(R.id.change_settings_button).setOnClickListener {
            notificationViewModel.clickOnButtonToSystemNotifications()
        }

        //dismiss button
        requireView().findViewById<TextView>(R.id.dismiss_button).setOnClickListener {
            // Persists the dismissal so later visits and resumes keep the active card hidden;
            // apply writes asynchronously.
            context?.getSharedPreferences("MivinorPreferences", MODE_PRIVATE)?.edit()?.putBoolean("hide_notif_settings", true)?.apply()
            requireView().findViewById<CardView>(R.id.change_settings_active_cardView).visibility = View.GONE
        }

        // Read once for the initial layout; updateNotificationSettings reads it again on each
        // resume.
        val notifSettingsDismissed = context?.getSharedPreferences("MivinorPreferences", MODE_PRIVATE)?.getBoolean("hide_notif_settings", false) ?: false

        //check system notification status
        context?.let {
            // Enabled and dismissed hides both cards, enabled but not dismissed shows the active
            // card, and disabled shows the disabled card whatever the flag says; for example
            // enabled=false with dismissed=true falls to the else branch.
            when {
                NotificationManagerCompat.from(it).areNotificationsEnabled() && notifSettingsDismissed -> {
                    requireView().findViewById<CardView>(R.id.change_settings_active_cardView).visibility = View.GONE
                    requireView().findViewById<CardView>(R.id.settings_disabled_cardView).visibility = View.GONE
                }
                NotificationManagerCompat.from(it).areNotificationsEnabled() -> {
                    requireView().findViewById<CardView>(R.id.change_settings_active_cardView).visibility = View.VISIBLE
                    requireView().findViewById<CardView>(R.id.settings_disabled_cardView).visibility = View.GONE
                }
                else -> {
                    requireView().findViewById<CardView>(R.id.change_settings_active_cardView).visibility = View.GONE
                    requireView().findViewById<CardView>(R.id.settings_disabled_cardView).visibility = View.VISIBLE
                }
            }
        }

        requireView().findViewById<NFHeader>(R.id.header_layout).closeButton.setOnClickListener {
            activity?.finish()
        }

        // Called for each new list while the view lives; both switch fields are reset to the
        // delivered value, so an unsaved toggle is replaced, and if several Other items exist the
        // last one wins.
        notificationViewModel.remindersNotifications.observe(viewLifecycleOwner) {
            for (item in it) {
                if (item is NotificationItem.Other) {
                    item.notiEnabled.also {
                        initialOtherNotifEnabled = it ?: false
                        otherNotificationSwitchEnabled = it ?: false
                    }
                }
            }
            remindersAdapter.notificationList = it
            // The whole list is replaced, so every row is rebound.
            remindersAdapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rechecks the permission because the user may have changed it in system settings via the
        // buttons above.
        updateNotificationSettings()
    }

    override fun onPause() {
        super.onPause()
        // Saves only on a real change, for example loaded true and toggled off sends
        // onSwitchClicked(false), while toggling off and back on sends nothing.
        if (initialOtherNotifEnabled != otherNotificationSwitchEnabled) {
            notificationViewModel.onSwitchClicked(otherNotificationSwitchEnabled)
        }
    }

    /**
     * Repeats the card logic from onViewCreated with fresh values for the permission and the
     * dismiss flag.
     */
    private fun updateNotificationSettings() {
        //check system notification status
        val notifSettingsDismissed = context?.getSharedPreferences("MivinorPreferences", MODE_PRIVATE)?.getBoolean("hide_notif_settings", false) ?: false
        context?.let {
            when {
                NotificationManagerCompat.from(it).areNotificationsEnabled() && notifSettingsDismissed -> {
                    requireView().findViewById<CardView>(R.id.change_settings_active_cardView).visibility = View.GONE
                    requireView().findViewById<CardView>(R.id.settings_disabled_cardView).visibility = View.GONE
                }
                NotificationManagerCompat.from(it).areNotificationsEnabled() -> {
                    requireView().findViewById<CardView>(R.id.change_settings_active_cardView).visibility = View.VISIBLE
                    requireView().findViewById<CardView>(R.id.settings_disabled_cardView).visibility = View.GONE
                }
                else -> {
                    requireView().findViewById<CardView>(R.id.change_settings_active_cardView).visibility = View.GONE
                    requireView().findViewById<CardView>(R.id.settings_disabled_cardView).visibility = View.VISIBLE
                }
            }
        }

        if (context != null)
            remindersAdapter.setPhoneNotificationsState(NotificationManagerCompat.from(context as Context).areNotificationsEnabled())

        // Rebinds all rows so they reflect the new permission state.
        remindersAdapter.notifyDataSetChanged()
    }

    /**
     * Stores notification_reminder_viewed as true in the shared MivinorPreferences file.
     */
    private fun setReminderViewed(context: Context) {
        val sharedPref = context.getSharedPreferences("MivinorPreferences", MODE_PRIVATE)
        with(sharedPref.edit()) {
            putBoolean("notification_reminder_viewed", true)
            apply()
        }
    }

    /**
     * The view model is told first; only Pain, MoodAndSleepTracker and GuidedBreathing open a
     * detail screen, and other item types end there.
     */
    override fun onDetailedItemClicked(notificationItem: NotificationItem) {
        notificationViewModel.onDetailedItemClicked(notificationItem)
        when (notificationItem) {
            is NotificationItem.Pain,
            is NotificationItem.MoodAndSleepTracker,
            is NotificationItem.GuidedBreathing -> activity?.apply {
                // The item's name is the fragment tag, so a second tap on the same item while its
                // detail is shown adds no duplicate.
                if (supportFragmentManager.findFragmentByTag(notificationItem.name) == null) {
                    val transaction = supportFragmentManager.beginTransaction()
                    // add keeps this fragment underneath, and the back stack entry lets back
                    // remove the detail with the reverse animations.
                    transaction.setCustomAnimations(
                            R.anim.enter_from_right,
                            R.anim.exit_to_left,
                            R.anim.enter_from_left,
                            R.anim.exit_to_right
                    ).add(R.id.fragment_container, DetailedNotificationFragment(), notificationItem.name).addToBackStack(null).commit()
                }
            }
            else -> {}
        }
    }

    /**
     * Logs the same fixed analytics event for every switch tap whatever the item; the new state is
     * only stored, with null as false, and saved later in onPause.
     */
    override fun onSwitchClicked(notificationItem: NotificationItem, switchState: Boolean?) {
        val bundle = Bundle()
        bundle.putString(AnalyticFieldName.item_name, "saved")
        bundle.putString(AnalyticFieldName.content_type, "mood_sleep_notif_prefs")
        AnalyticLogger.logEvent("select_content", bundle)

        otherNotificationSwitchEnabled = switchState ?: false
    }

    /**
     * Returns false on every call, so this fragment claims no back press itself.
     */
    override fun onOverrideBackPressed(): Boolean {
        return false
    }
}
