/*
 * Pages the initial survey. Positions 0 to numOfScreens - 1 show question pages, and one extra
 * last page shows the send screen, so the count is numOfScreens + 1. Each time a new page becomes
 * primary, the adapter asks a DisablableViewPager to measure that page's view, or to measure null
 * for the send page.
 */
package com.mivinor.survey

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.mivinor.views.DisablableViewPager

internal class SurveyInitialPagerAdapter(val numOfScreens: Int, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Starts at -1 so the first primary page always triggers a measure.
     */
    private var mCurrentPosition = -1

    override fun getItem(position: Int): Fragment {
        if (this.numOfScreens == position) {
            return SurveySendFragment()
        }
        return SurveyPageFragment.newInstance(position)
    }

    override fun getCount(): Int {
        return numOfScreens + 1
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)

        if (position != mCurrentPosition && container is DisablableViewPager) {
            val fragment = `object` as Fragment
            // Returns without updating mCurrentPosition, so a later call retries once the fragment
            // has a view.
            if (fragment.view == null) {
                return
            }
            mCurrentPosition = position
            if (position < this.numOfScreens) {
                container.measureCurrentView(fragment.view)
            } else {
                container.measureCurrentView(null)
            }
        }
    }
}
