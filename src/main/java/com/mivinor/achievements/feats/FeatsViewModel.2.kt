package com.mivinor.achievements.feats

import com.mivinor.R
import com.mivinor.models.Badge

private const val TAG = "FeatsViewModel"

/**
 * Keyed by streak count; only these twelve counts have a badge, so a lookup for any other count
 * returns null. Each Badge takes the earned drawable, the disabled drawable and a raw resource, in
 * that order. A HashMap keeps no key order, so sort keys where ascending order matters.
 */
val BADGES = hashMapOf(
    3 to Badge(
        R.drawable.ic_3_streakfeat,
        R.drawable.ic_3_streakfeat_disabled,
        R.raw.badge_3
    ),
    5 to Badge(
        R.drawable.ic_5_streakfeat,
        R.drawable.ic_5_streakfeat_disabled,
        R.raw.badge_5
    ),
    10 to Badge(
        R.drawable.ic_10_streakfeat,
        R.drawable.ic_10_streakfeat_disabled,
        R.raw.badge_10
    ),
    15 to Badge(
        R.drawable.ic_15_streakfeat,
        R.drawable.ic_15_streakfeat_disabled,
        R.raw.badge_15
    ),
    20 to Badge(
        R.drawable.ic_20_streakfeat,
        R.drawable.ic_20_streakfeat_disabled,
        R.raw.badge_20
    ),
    25 to Badge(
        R.drawable.ic_25_streakfeat,
        R.drawable.ic_25_streakfeat_disabled,
        R.raw.badge_25
    ),
    30 to Badge(
        R.drawable.ic_30_streakfeat,
        R.drawable.ic_30_streakfeat_disabled,
        R.raw.badge_30
    ),
    40 to Badge(
        R.drawable.ic_40_streakfeat,
        R.drawable.ic_40_streakfeat_disabled,
        R.raw.badge_40
    ),
    50 to Badge(
        R.drawable.ic_50_streakfeat,
        R.drawable.ic_50_streakfeat_disabled,
        R.raw.badge_50
    ),
    100 to Badge(
        R.drawable.ic_100_streakfeat,
        R.drawable.ic_100_streakfeat_disabled,
        R.raw.badge_100
    ),
    200 to Badge(
        R.drawable.ic_200_streakfeat,
        R.drawable.ic_200_streakfeat_disabled,
        R.raw.badge_200
    ),
    365 to Badge(
        R.drawable.ic_365_streakfeat,
        R.drawable.ic_365_streakfeat_disabled,
        R.raw.badge_365
    )
)
