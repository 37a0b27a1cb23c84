/*
 * Supplies the achievements pager's pages: position 0 is a RewardsFragment carrying the
 * points-expiry flag as an argument, and position 1 is a FeatsFragment. getCount fixes the count
 * at 2, so the fallback branches in getItem and getPageTitle are reached only if that count
 * changes. Titles come from string resources through the context passed in.
 */
package com.mivinor.achievements

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mivinor.R
import com.mivinor.achievements.feats.FeatsFragment
import com.mivinor.achievements.rewards.RewardsFragment

class AchievementsPagerAdapter(fm: FragmentManager,
                               val displayPointsExpireAlert: Boolean,
                               val context: Context) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                val fragment = RewardsFragment()
                val args = Bundle()
                // The flag is stored under the same key the activity read from its launch intent.
                args.putBoolean(EXTRA_POINTS_EXPIRE_MESSAGE, displayPointsExpireAlert)
                fragment.arguments = args
                fragment
            }
            1 -> FeatsFragment()
            else -> com.mivinor.achievements.rewards.RewardsFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.getString(R.string.rewards)
            else -> context.getString(R.string.streaks)
        }
    }


    override fun getCount(): Int {
        // Show 2 total pages.
        return 2
    }
}
