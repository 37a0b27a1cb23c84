/*
 * Builds the pages of a fragment pager for the reward guide. When isNoRedeem is true, the pager
 * holds a single earn page with an empty title. Otherwise it holds two pages, a how-it-works page
 * followed by a how-to-earn page, each with a localized title. getCount, getItem and getPageTitle
 * all branch on the same constructor flag, so the page count and the titles always agree.
 */
package com.mivinor.achievements.guide

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mivinor.R

class RewardGuidePagerAdapter(fm: FragmentManager, private val isNoRedeem: Boolean, val context: Context
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        return when {
            // In single-page mode every position yields the earn page, although getCount only ever
            // allows position 0.
            isNoRedeem -> {
                HowToEarnFragment()
            }
        else -> {
            when (position) {
                0 -> {
                    HowItWorksFragment()
                }
                1 -> {
                    HowToEarnFragment()
                }
                else -> HowItWorksFragment()
            }
        }
        }
    }

    override fun getCount(): Int = if(isNoRedeem) 1 else 2

    override fun getPageTitle(position: Int): CharSequence {
        return when {
            isNoRedeem -> {
                ""
            }
            else -> {
                // Any position other than 0 gets the how-to-earn title, which matches getItem's
                // mapping for two pages.
                if (position == 0) {
                    context.getString(R.string.how_it_works)
                } else {
                    context.getString(R.string.how_to_earn)
                }
            }
        }
    }
}
