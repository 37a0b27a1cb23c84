/*
 * Holds the brand-name constants that key the SupportedBrandResource entries, an explicit list of
 * all six entries, and a name-to-entry lookup. It also provides the branding label for a brand and
 * builders for the styled second redemption titles. The enum calls the title builders during its
 * own initialization. Callers pass a brand name to getBrandResource, which works only by exact
 * string equality with these constants. Renaming a constant therefore changes both the enum id and
 * what names resolve.
 */
@file:JvmName("SupportedBrandResourceKt")

package com.mivinor.models.tango

import android.content.Context
import android.text.TextUtils
import com.mivinor.MivinorApplication
import com.mivinor.R
import com.mivinor.helpers.Utils

const val AMAZON_NAME = "Amazon.com"

const val TARGET_NAME = "Target"

const val STARBUCKS_NAME = "Starbucks"

const val WALMART_NAME = "Walmart"

/**
 * The registered sign is part of the value, so a name without it does not match in
 * getBrandResource or getGiftCardBranding.
 */
const val HOMEDEPOT_NAME = "The Home Depot®"

const val BUFFALOWILDWINGS_NAME = "Buffalo Wild Wings®"

const val AMAZON_LINK = "https://www.amazon.com/redeem"

const val WALMART_LINK = "https://www.walmart.com/"

const val SAMSCLUB_LINK = "https://www.samsclub.com/"

/**
 * Holds the entries in the same order as the enum declaration.
 */
val SUPPORTED_BRANDS_RESOURCES = listOf(SupportedBrandResource.AMAZON,
                                        SupportedBrandResource.TARGET,
                                        SupportedBrandResource.STARBUCKS,
                                        SupportedBrandResource.WALMART,
                                        SupportedBrandResource.HOME_DEPOT,
                                        SupportedBrandResource.BUFFALO_WILD_WINGS)

/**
 * Matching is exact and case-sensitive: "Target" returns TARGET, but "target" or "Target " returns
 * null.
 */
fun getBrandResource(brandName : String) : SupportedBrandResource? {
    return when(brandName) {
        TARGET_NAME -> SupportedBrandResource.TARGET
        WALMART_NAME -> SupportedBrandResource.WALMART
        BUFFALOWILDWINGS_NAME -> SupportedBrandResource.BUFFALO_WILD_WINGS
        STARBUCKS_NAME -> SupportedBrandResource.STARBUCKS
        HOMEDEPOT_NAME -> SupportedBrandResource.HOME_DEPOT
        AMAZON_NAME -> SupportedBrandResource.AMAZON
        else -> null
    }
}

/**
 * The extension would compile to the same JVM signature as the top-level getBrandResource(String),
 * so it needs a distinct JVM name to avoid a clash. giftCardBrandingOf below does the same for
 * getGiftCardBranding.
 */
@JvmName("brandResourceOf")
fun String.getBrandResource(): SupportedBrandResource? = getBrandResource(this)

@JvmName("giftCardBrandingOf")
fun Context.getGiftCardBranding(brandName: String): String = getGiftCardBranding(this, brandName)

/**
 * Home Depot and Buffalo Wild Wings get the literal "eGift Card", which is not a resource. Every
 * other name, including unknown ones, gets the resource string. For example, "Target" gives the
 * resource text, while "The Home Depot®" gives "eGift Card".
 */
fun getGiftCardBranding(ctx: Context, brandName: String):String {
    return when {
        brandName == HOMEDEPOT_NAME || brandName == BUFFALOWILDWINGS_NAME -> "eGift Card"
        else -> ctx.getString(R.string.supportedbrandresource_gift_card)
    }
}

/**
 * The receiver string is the link text. It is shown in semibold blue after the regular-weight
 * lead-in sentence.
 */
fun String.getAmazonRedemptionTitleTwo(): CharSequence {
    val link = this
    val termsAndConditionsTabTitleTextViewStyled = Utils.applyTextFont(MivinorApplication.getAppContext(),
                                                                       "Tap below and paste the code on the resulting page: ",
                                                                       R.font.proxima_nova_reg)


    val termsAndConditionsTabMessageTextViewStyle = Utils.applyTextAttributes(MivinorApplication.getAppContext(),
                                                                             link,
                                                                             R.font.proxima_nova_semibold,
                                                                             fontColor = R.color.blue_0071D0)
    // TextUtils.concat keeps the spans of each part, so each piece keeps its own font and color.
    return TextUtils.concat(termsAndConditionsTabTitleTextViewStyled, termsAndConditionsTabMessageTextViewStyle)
}

/**
 * This runs while the enum initializes, so it depends on the application context already being
 * set.
 */
fun getTargetRedemptionTitleTwo(): CharSequence {
    val termsAndConditionsTabTitleTextViewStyled = Utils.applyTextFont(MivinorApplication.getAppContext(),
                                                                       "Present the card information in-store or online at ",
                                                                       R.font.proxima_nova_reg)


    val termsAndConditionsTabMessageTextViewStyle = Utils.applyTextAttributes(MivinorApplication.getAppContext(),
                                                                              "target.com",
                                                                              R.font.proxima_nova_semibold,
                                                                              fontColor = R.color.blue_0071D0)
    return TextUtils.concat(termsAndConditionsTabTitleTextViewStyled, termsAndConditionsTabMessageTextViewStyle)
}

fun getStarbucksRedemptionTitleTwo(): CharSequence {
    val termsAndConditionsTabTitleTextViewStyled = Utils.applyTextFont(MivinorApplication.getAppContext(),
                                                                       "Print the resulting page. Valid for use in-store or online at ",
                                                                       R.font.proxima_nova_reg)


    val termsAndConditionsTabMessageTextViewStyle = Utils.applyTextAttributes(MivinorApplication.getAppContext(),
                                                                              "starbucks.com",
                                                                              R.font.proxima_nova_semibold,
                                                                              fontColor = R.color.blue_0071D0)
    return TextUtils.concat(termsAndConditionsTabTitleTextViewStyled, termsAndConditionsTabMessageTextViewStyle)
}

/**
 * Builds four parts in order: the lead-in, "walmart.com", " or ", and "samsclub.com". The two
 * domains are semibold blue.
 */
fun getWalmartRedemptionTitleTwo(): CharSequence {
    val termsAndConditionsTabTitleTextViewStyled = Utils.applyTextFont(MivinorApplication.getAppContext(),
                                                                       "Present the card information in-store or online at ",
                                                                       R.font.proxima_nova_reg)


    val termsAndConditionsTabMessageTextViewStyle = Utils.applyTextAttributes(MivinorApplication.getAppContext(),
                                                                              "walmart.com",
                                                                              R.font.proxima_nova_semibold,
                                                                              fontColor = R.color.blue_0071D0)

    // " or " is given the regular font and no fontColor argument.
    val termsAndConditionsTabMessageOrStyle = Utils.applyTextAttributes(MivinorApplication.getAppContext(),
                                                                               " or ",
                                                                               R.font.proxima_nova_reg)

    val termsAndConditionsTabMessageSecondLinkStyle = Utils.applyTextAttributes(MivinorApplication.getAppContext(),
                                                                              "samsclub.com",
                                                                              R.font.proxima_nova_semibold,
                                                                              fontColor = R.color.blue_0071D0)
    // The result reads "Present the card information in-store or online at walmart.com or
    // samsclub.com", with styling applied per part.
    return TextUtils.concat(termsAndConditionsTabTitleTextViewStyled,
                            termsAndConditionsTabMessageTextViewStyle,
                            termsAndConditionsTabMessageOrStyle,
                            termsAndConditionsTabMessageSecondLinkStyle)
}
