/*
 * Feeds SkillBuilderActivity's pager two pages, SkillFragment and HistoryFragment, with tab titles
 * read from string resources.
 */
package com.mivinor.skillbuilder

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mivinor.MivinorApplication
import com.mivinor.R

// Titles of the tabs
private val TAB_TITLES = arrayOf(
    MivinorApplication.getAppContext().getString(R.string.skill_builders),
    MivinorApplication.getAppContext().getString(R.string.history)
)

/**
 * TAB_TITLES is filled once through the application context, and its size of two sets the page
 * count. Any position past 1 falls back to SkillFragment.
 */
class SkillBuilderPagerAdapter (fm: FragmentManager): FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> SkillFragment()
            1 -> HistoryFragment()
            else -> SkillFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return TAB_TITLES[position]
    }

    override fun getCount(): Int {
        return TAB_TITLES.size
    }
}
