/*
 * Shared numeric limits for redemption; the shown flow reads minRedeemablePointsAmountSelectable
 * to choose its page count.
 */
package com.mivinor.achievements.points.redeem

class PointsGlobals {
    companion object {
        const val minPointsCardRedemption = 500
        const val pointsPerDollar = 100
        const val minRedeemablePointsAmountSelectable = 999
        const val maxNumCardAmounts = 20
    }
}
