/*
 * Holds an organization's serializable display and access settings, with its type and tier kept as
 * raw strings. Those strings are parsed into enums on each call, and getOrgDisplayText picks one
 * localized string from a fixed order of checks.
 */
package com.mivinor.models

import android.content.Context
import com.mivinor.R
import com.mivinor.enums.OrganizationType
import com.mivinor.helpers.Tier
import java.io.Serializable

class OrganizationDisplayInfo(
    val user_hash_id: String?,
    val org_name: String?,
    val org_type: String?,
    val org_tier: String?,
    val display_org_name: Boolean?,
    val org_secondary_name: String?,
    var journal_read_access: Boolean?,
    var tracker_read_access: Boolean?,
    var no_ab_test: Boolean?,
    var is_no_redeem: Boolean?,
    var has_in_app_referrals_enabled: Boolean?
) : Serializable {

    /**
     * Parses org_tier on each call; a null tier skips Tier.fromString and yields Tier.UNKNOWN.
     */
    fun getOrgTier(): Tier {
        org_tier?.let { return Tier.fromString(it) }
        return Tier.UNKNOWN
    }

    /**
     * Same pattern as getOrgTier: a null org_type yields NOT_AVAILABLE without calling fromString.
     */
    fun getOrgType(): OrganizationType {
        org_type?.let { return OrganizationType.fromString(it) }
        return OrganizationType.NOT_AVAILABLE
    }

    /**
     * Branch order decides the label: name flag, then organization type, then tier, then the
     * provider fallback; a non-null prepend selects each prepend_ string with prepend as its
     * format argument.
     */
    fun getOrgDisplayText(ctx: Context, prepend: String? = null): String {
        // If display_org_name is true but org_secondary_name is null, no type or tier check runs,
        // so even a health plan gets the provider label.
        if (display_org_name == true) {
            // Use the secondary name if display_org_name is true
            if (org_secondary_name != null) {
                return org_secondary_name
            }
        } else if (OrganizationType.fromString(org_type) == OrganizationType.HEALTH_PLAN) {
            return if (prepend != null) {
                ctx.getString(R.string.organization_display_info_prepend_health_plan, prepend)
            } else {
                ctx.getString(R.string.organization_display_info_health_plan)
            }
        } else if (OrganizationType.fromString(org_type) == OrganizationType.MAGELLAN) {
            return if (prepend != null) {
                ctx.getString(
                    R.string.organization_display_info_prepend_clinical_experts,
                    prepend
                )
            } else {
                ctx.getString(R.string.organization_display_info_clinical_experts)
            }
        } else if (OrganizationType.fromString(org_type) == OrganizationType.AFLAC) {
            return if (prepend != null) {
                ctx.getString(
                    R.string.organization_display_info_prepend_care_team,
                    prepend
                )
            } else {
                ctx.getString(R.string.organization_display_info_care_team)
            }
        } else if (Tier.fromString(org_tier) == Tier.EMPOWER) {
            return if (prepend != null) {
                ctx.getString(
                    R.string.organization_display_info_prepend_organization,
                    prepend
                )
            } else {
                ctx.getString(R.string.organization_display_info_organization)
            }
        }
        return if (prepend != null) {
            ctx.getString(R.string.organization_display_info_prepend_provider, prepend)
        } else {
            ctx.getString(R.string.organization_display_info_provider)
        }
    }
}
