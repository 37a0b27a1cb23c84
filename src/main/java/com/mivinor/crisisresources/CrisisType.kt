/*
 * Sealed set of crisis-resource entries that share CrisisData's title, subtitle, phone, textSub
 * and text fields, so a when over CrisisType can cover all four cases. Header and Blob have the
 * same shape, so only the subclass tells them apart. Item adds type and resourceHashId, and
 * LargeItem adds analyticKey.
 */
package com.mivinor.crisisresources

sealed class CrisisType : CrisisData {

    data class Header(
        override val title: String,
        override val subTitle: String? = null,
        override val phone: String? = null,
        override val textSub: String? = null,
        override val text: String? = null,
    ) : CrisisType()

    data class Blob(
        override val title: String,
        override val subTitle: String? = null,
        override val phone: String? = null,
        override val textSub: String? = null,
        override val text: String? = null,
    ) : CrisisType()

    /**
     * Unlike Header and Blob, Item gives subTitle, phone, textSub and text no defaults, so each
     * construction must pass them.
     */
    data class Item(
        override val title: String,
        override val subTitle: String?,
        override val phone: String?,
        override val textSub: String?,
        override val text: String?,
        val type: String? = null,
        val resourceHashId : String? = null
    ) : CrisisType()

    data class LargeItem(
        override val title: String,
        override val subTitle: String?,
        override val phone: String? = null,
        override val textSub: String? = null,
        override val text: String? = null,
        val analyticKey: String? = null,
    ) : CrisisType()
}
