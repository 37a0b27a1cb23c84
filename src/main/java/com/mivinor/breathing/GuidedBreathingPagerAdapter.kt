/*
 * Supplies the two pages of a ViewPager2, an intro card and a quick-start card. Each time a page
 * is created, it reads WHAT_IS_GB_VIEWED_PREF from MivinorPreferences, so the page order depends
 * on whether the intro card has been tapped before.
 */
package com.mivinor.breathing

import android.content.Context
import android.content.SharedPreferences

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class GuidedBreathingPagerAdapter(val fa: FragmentActivity) : FragmentStateAdapter(fa) {
    override fun createFragment(position: Int): Fragment {
        val preferences: SharedPreferences = fa.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
        val viewed: Boolean = preferences.getBoolean(WHAT_IS_GB_VIEWED_PREF, false)

        // Once the intro card has been viewed, it moves to the second page
        return if (viewed) {
            // Example: when viewed is true, position 0 gets the quick-start card and position 1
            // gets the intro card.
            if (position == 1) WhatIsGuidedBreathingCardFragment()
            else QuickStartBreathingCardFragment()
        } else {
            if (position == 0) WhatIsGuidedBreathingCardFragment()
            else QuickStartBreathingCardFragment()
        }
    }

    override fun getItemCount(): Int {
        return 2
    }
}
