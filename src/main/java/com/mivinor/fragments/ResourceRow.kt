/*
 * Holds one row of a resource or settings list: an optional type, titles, and flags for the arrow,
 * the plus sign and the first and last position, which an adapter reads to draw the row. Every row
 * reports the shared companion view type.
 */
package com.mivinor.fragments

class ResourceRow(var type: ResourceType?, var mainTitle: String?,
                  var subTitle: String,
                  var showsArrow: Boolean,
                  var showsPlus: Boolean,
                  var isLast: Boolean,
                  var isFirst: Boolean): RowItem() {
    override fun getItemViewType(): Int {
        return Companion.itemViewType
    }

    enum class ResourceType {
        EMAIL, PASSWORD, TOUR, FAQS, TECH_SUPPORT, CRISIS_RESOURCES, FIND_PROVIDER,
        PRIVACY_POLICY, TOS, NOTIF_PREFS, VIBRATIONS, BABY_DUE_DATE_FILLED, BABY_DUE_DATE_EMPTY,
        THERAPIST, ORG_NAME, SITE_NAME, CONTACT_INFO_EMPTY, CONTACT_INFO_FILLED, INTERESTS, RACEETHNICITY
    }

    companion object {
        /**
         * A mutable companion value, so changing it changes the view type reported by every
         * ResourceRow at once.
         */
        var itemViewType = 1
    }

    /**
     * Builds a row with a null type, for rows that only show text and flags.
     */
    constructor(main: String?, sub: String, showsArrow: Boolean,
                showsPlus: Boolean, isLast: Boolean, isFirst: Boolean): this(null, main, sub, showsArrow, showsPlus, isLast, isFirst)
}
