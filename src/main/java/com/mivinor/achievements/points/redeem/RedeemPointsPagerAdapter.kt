/*
 * Supplies the flow's pages by position. Points above minRedeemablePointsAmountSelectable give
 * three pages: card choice, amount choice and summary. Otherwise the amount page is dropped and
 * there are two. Positions and count must line up with the screen states the activity turns into
 * pages.
 */
package com.mivinor.achievements.points.redeem

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class RedeemPointsPagerAdapter(
        private val context: Context,
        fm: FragmentManager,
        var points: Int
) : FragmentPagerAdapter(fm) {


    /**
     * Positions outside the count fall back to CardSelectionFragment.
     */
    override fun getItem(position: Int): Fragment {
        return if(points > PointsGlobals.minRedeemablePointsAmountSelectable){
            when (position) {
                0 -> CardSelectionFragment()
                1 -> CardSelectionAmountFragment()
                2 -> CardTransactionFragment()
                else -> CardSelectionFragment()
            }
        }else{
            when (position) {
                0 -> CardSelectionFragment()
                1 -> CardTransactionFragment()
                else -> CardSelectionFragment()
            }
        }
    }

    override fun getCount(): Int {
        // Uses the same threshold as getItem, so the count and the positions always agree.
        return if(points > PointsGlobals.minRedeemablePointsAmountSelectable){
            3
        }else{
            2
        }
    }

}
