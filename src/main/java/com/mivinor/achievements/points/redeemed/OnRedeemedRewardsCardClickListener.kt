/*
 * Callback through which the card list reports the tapped TangoOrder.
 */
package com.mivinor.achievements.points.redeemed

import com.mivinor.models.tango.TangoOrder

interface OnRedeemedRewardsCardClickListener {
    fun onItemClick(tangoOrder: TangoOrder)
}
