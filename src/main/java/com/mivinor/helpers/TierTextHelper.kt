/*
 * Picks therapy-related user-facing text by organization type, reading string resources through
 * the application context from MivinorApplication. Each method is a stateless lookup. A null
 * displayInfo takes the non-health-plan branch, because the safe call then yields null and null
 * never equals HEALTH_PLAN.
 */
package com.mivinor.helpers

import com.mivinor.MivinorApplication
import com.mivinor.R
import com.mivinor.enums.OrganizationType
import com.mivinor.models.OrganizationDisplayInfo
import com.mivinor.services.OrganizationDisplayInfoService

object TierTextHelper {

    fun readAccess(displayInfo: OrganizationDisplayInfo?): String {
        return MivinorApplication.getAppContext().getString(R.string.tier_text_helper_read_access);
    }

    fun getTherapyWhatsNewText(displayInfo: OrganizationDisplayInfo?): String {
        val text: String
        if (displayInfo?.getOrgType() == OrganizationType.HEALTH_PLAN) {
            text = "TELL US MORE";
        } else {
            text = MivinorApplication.getAppContext().getString(R.string.tier_text_helper_inform_your_care);
        }

        return text;
    }

    fun getTherapyText(displayInfo: OrganizationDisplayInfo?): String {
        val text: String
        if (displayInfo?.getOrgType() == OrganizationType.HEALTH_PLAN) {
            text = MivinorApplication.getAppContext().getString(R.string.tier_text_helper_activity_data_usage);
        } else {
            // For other organizations, the resource is formatted with the display text that the
            // shared service builds from "your" and displayInfo.
            text = MivinorApplication.getAppContext().getString(R.string.tier_text_helper_inform_care_message,
                    OrganizationDisplayInfoService.sharedService().getOrgDisplayText("your", displayInfo))
        }

        return text
    }
}
