/*
 * Maps each supported gift-card brand to its card image, brand color, two redemption titles and an
 * optional redemption link. The entries are built when the enum class first loads. At that point
 * they read strings from MivinorApplication.getAppContext() and call the styled-title builders in
 * SupportedBrandResourceKt, so the application context must be available before any entry is
 * touched. Each id is one of the name constants that getBrandResource matches against to find the
 * entry.
 */
package com.mivinor.models.tango

import com.mivinor.MivinorApplication
import com.mivinor.R
import java.util.Objects

/**
 * linkToRedeem is a var on enum singletons, so an assignment is seen by every user of that entry
 * for the rest of the process.
 */
enum class SupportedBrandResource(
    val id: String,
    val brandCardImageId: Int,
    val brandColorId: Int,
    val redemptionTitleOne: String,
    val redemptionTitleTwo: CharSequence? = null,
    var linkToRedeem : String? = null
) {
    /**
     * requireNonNull throws a NullPointerException carrying the given message if getString yields
     * null. Amazon passes null for its second title.
     */
    AMAZON(AMAZON_NAME,
           R.drawable.amazon_gift_card,
           R.color.amazon,
           Objects.requireNonNull(MivinorApplication.getAppContext().getString(R.string.supportedbrandresource_tap_to_copy_security_code),
                                  "getAppContext().getString(R.string.supportedbrandresource_tap_to_copy_security_code) must not be null"),
           null,
           AMAZON_LINK),
    /**
     * The second title is a styled CharSequence built once at class load, so it does not change if
     * the locale changes later.
     */
    TARGET(TARGET_NAME,
           R.drawable.target_gift_card,
           R.color.target,
           Objects.requireNonNull(MivinorApplication.getAppContext().getString(R.string.supported_brand_resource_redemption_url),
                                  "getAppContext().getString(R.string.supported_brand_resource_redemption_url) must not be null"),
           getTargetRedemptionTitleTwo(),
           "https://www.target.com/"),
    STARBUCKS(STARBUCKS_NAME,
              R.drawable.startbucks_gift_card,
              R.color.starbucks,
              Objects.requireNonNull(MivinorApplication.getAppContext().getString(R.string.supported_brand_resource_redemption_url),
                                     "getAppContext().getString(R.string.supported_brand_resource_redemption_url) must not be null"),
              getStarbucksRedemptionTitleTwo(),
              "https://www.starbucks.com/"),
    /**
     * No link is passed, so linkToRedeem starts as the default null.
     */
    WALMART(WALMART_NAME,
            R.drawable.walmart_gift_card,
            R.color.walmart,
            Objects.requireNonNull(MivinorApplication.getAppContext().getString(R.string.supported_brand_resource_redemption_url),
                                   "getAppContext().getString(R.string.supported_brand_resource_redemption_url) must not be null"),
            getWalmartRedemptionTitleTwo()),
    /**
     * Unlike Target, Starbucks and Walmart, the second title here is a plain resource string with
     * no styling, and linkToRedeem stays null.
     */
    HOME_DEPOT(HOMEDEPOT_NAME,
               R.drawable.homedepot_gift_card,
               R.color.home_depot,
               Objects.requireNonNull(MivinorApplication.getAppContext().getString(R.string.supported_brand_resource_redemption_url),
                                      "getAppContext().getString(R.string.supported_brand_resource_redemption_url) must not be null"),
               MivinorApplication.getAppContext().getString(R.string.supported_brand_resource_show_instruction)),
    BUFFALO_WILD_WINGS(BUFFALOWILDWINGS_NAME,
                       R.drawable.bww_gift_card,
                       R.color.bww,
                       Objects.requireNonNull(MivinorApplication.getAppContext().getString(R.string.supported_brand_resource_redemption_url),
                                              "getAppContext().getString(R.string.supported_brand_resource_redemption_url) must not be null"),
                       MivinorApplication.getAppContext().getString(R.string.supportedbrandresource_redeem_instruction))
}
