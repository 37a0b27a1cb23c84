/*
 * Supplies the two pages of the home dashboard pager: position 0 builds a HomeFragment, 1 a
 * StatsFragment, and any other position falls back to HomeFragment. The page count and titles both
 * come from TAB_TITLES.
 */
package com.mivinor.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mivinor.MivinorApplication
import com.mivinor.R
import com.mivinor.fragments.HomeFragment
import com.mivinor.fragments.StatsFragment

class HomeDashboardPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> HomeFragment()
            1 -> StatsFragment()
            else -> HomeFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return TAB_TITLES[position]
    }

    override fun getCount(): Int {
        return TAB_TITLES.count()
    }
}

/**
 * These file-level strings are resolved once from the application context when the file's
 * properties first initialize, so they keep the locale of that moment.
 */
private val TAB_TITLES = arrayOf(
        MivinorApplication.getAppContext().getString(R.string.home_dashboard_title),
        MivinorApplication.getAppContext().getString(R.string.stats_dashboard_title)
)
