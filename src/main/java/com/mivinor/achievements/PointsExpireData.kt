/*
 * Describes what the rewards page shows about expiring points: nothing, a banner about points soon
 * to expire with a modal title, or a banner about points already expired. Each banner type has its
 * own default colors.
 */
package com.mivinor.achievements

import androidx.annotation.ColorRes
import com.mivinor.R

sealed class PointsExpireData {
    object Hide : PointsExpireData()
    data class DisplayExpiringInfo(val expiringInfo: String,
                                   val expiringModalTitle: String,
                                   @ColorRes val bannerBackgroundColor: Int = R.color.newBrandOffSalmon50Percent,
                                   @ColorRes val bannerTextColor: Int = R.color.newBrandGrey7) : PointsExpireData()

    data class DisplayExpiredInfo(val expiredInfo: String,
                                  @ColorRes val bannerBackgroundColor: Int = R.color.teal_v_25a_B0E1DD,
                                  @ColorRes val bannerTextColor: Int = R.color.grey_757575) : PointsExpireData()
}
