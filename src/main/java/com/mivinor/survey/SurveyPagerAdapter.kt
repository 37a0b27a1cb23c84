/*
 * Pages a survey that can resume at a checkpoint. Page i shows question i + checkPointIndex, an
 * optional comment page takes the last of the numOfScreens slots, and one extra final page is the
 * send screen. For example, numOfScreens 5 with comments on and checkpoint 3 gives questions 3 to
 * 6 at pages 0 to 3, comments at page 4 and send at page 5.
 */
package com.mivinor.survey

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.mivinor.views.DisablableViewPager

internal class SurveyPagerAdapter(val numOfScreens: Int,
                                  val showCommentScreen: Boolean,
                                  val checkPointIndex: Int,
                                  fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Counts only the question pages. Just these are measured by their own view; the comment and
     * send pages are measured with null.
     */
    val surveySize = if (showCommentScreen) numOfScreens - 1 else numOfScreens
    private var mCurrentPosition = -1

    override fun getItem(position: Int): Fragment {
        if (this.numOfScreens == position) {
            return SurveySendFragment()
        }
        if (this.showCommentScreen && this.numOfScreens - 1 == position) {
            return SurveyCommentsFragment()
        }
        return SurveyPageFragment.newInstance(position + checkPointIndex)
    }

    override fun getCount(): Int {
        return numOfScreens + 1
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)

        if (position != mCurrentPosition && container is DisablableViewPager) {
            val fragment = `object` as Fragment
            if (fragment.view == null) {
                return
            }
            // Recorded only once the view exists, so a page without a view is retried on the next
            // call.
            mCurrentPosition = position
            if (position < this.surveySize) {
                container.measureCurrentView(fragment.view)
            } else {
                container.measureCurrentView(null)
            }
        }
    }
}
