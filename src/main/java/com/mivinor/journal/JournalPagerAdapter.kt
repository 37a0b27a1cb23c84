/*
 * Supplies two tabs to a FragmentPagerAdapter: a journal entry fragment and the history list. Both
 * the count and the titles come from TAB_TITLES.
 */
package com.mivinor.journal

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class JournalPagerAdapter(
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> JournalFragment()
            1 -> JournalHistoryFragment()
            else -> JournalFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return TAB_TITLES[position]
    }

    override fun getCount(): Int {
        return TAB_TITLES.size
    }
}
