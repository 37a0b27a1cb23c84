/*
 * Reads values from the Branch SDK's latest referring parameters, a JSON object taken from
 * Branch.getInstance() on every call, and turns a missing or mistyped key into null (or false)
 * instead of an exception. Most getters read one key. The access code and the homework hash first
 * try a long key and then a one-letter key. branchParametersAsBundle gathers the UTM values and
 * the access code into one Bundle, which the object keeps after the first non-empty build.
 */
package com.mivinor.helpers

import android.os.Bundle

import com.mivinor.homework.HomeworkNotificationData

import io.branch.referral.Branch

private const val UTM_SOURCE = "utm_source"
private const val UTM_MEDIUM = "utm_medium"
private const val UTM_CAMPAIGN = "utm_campaign"
private const val INVITE_CODE = "invite_code"
private const val ORG = "org"
private const val C = "c"
private const val NFID = "nfid"
private const val MEMBERID = "memberid"
private const val UNIT_HASH_ID = "unit_hash_id"
private const val ORG_HASH_ID = "org_hash_id"
private const val CLIENT_TYPE = "client_type"
private const val POINTS_EXPIRE_ALERT = "points_expire_alert"
private const val HW_HASH_ID = "hw_hash_id"
private const val H = "h"
private const val HOMEWORK_TYPE = "homework_type"
private const val AUTH_CODE = "auth_code"

object BranchHelper {

    /**
     * Shared by every caller of branchParametersAsBundle and never cleared, so once it is filled
     * it keeps the values from that first non-empty build.
     */
    private var branchRegParameters = Bundle()

    @JvmStatic
    fun getAccessCode(): String? {
        // Prefers the org key and tries c only if reading org throws, for example because the key
        // is absent. If both fail the result is null; with org=A and c=B the result is A.
        return Branch.getInstance().latestReferringParams.run {
            runCatching { getString(ORG) }.getOrElse { runCatching { getString(C) }.getOrNull() }
        }
    }

    fun branchParametersAsBundle(): Bundle {
        // A non-empty cache is returned as is, the same instance each time, so changes a caller
        // makes to it show up in later calls. An empty result is rebuilt on every call.
        if (branchRegParameters.size() > 0) {
            return branchRegParameters
        }

        val branchReferringParams = Branch.getInstance().latestReferringParams
        for (key in listOf(UTM_MEDIUM, UTM_SOURCE, UTM_CAMPAIGN)) {
            if (branchReferringParams.has(key)) {
                // Only Int and String values are copied; a value of any other type under these
                // keys is skipped.
                when (val value = branchReferringParams.get(key)) {
                    is Int -> branchRegParameters.putInt(key, value)
                    is String -> branchRegParameters.putString(key, value)
                }
            }
        }

        // The access code is stored under invite_code, not under the org or c key it was read
        // from.
        if (getAccessCode() != null) {
            branchRegParameters.putString(INVITE_CODE, getAccessCode())
        }
        return branchRegParameters
    }

    fun getUtmMedium(): String? {
        return Branch.getInstance().latestReferringParams.run {
            runCatching { getString(UTM_MEDIUM) }.getOrNull()
        }
    }

    fun getUtmSource(): String? {
        return Branch.getInstance().latestReferringParams.run {
            runCatching { getString(UTM_SOURCE) }.getOrNull()
        }
    }

    fun getUtmCampaign(): String? {
        return Branch.getInstance().latestReferringParams.run {
            runCatching { getString(UTM_CAMPAIGN) }.getOrNull()
        }
    }

    fun getMivinorId(): String? {
        val branchData = Branch.getInstance().latestReferringParams
        var nfId: String? = null
        // JSONObject.getString throws when the key is absent, and the empty catch turns that into
        // a null result. The single-key getters below follow the same pattern.
        try {
            nfId = branchData.getString(NFID)
        } catch (e: Exception) {

        }
        return nfId
    }

    fun getExternalPatientId(): String? {
        val branchData = Branch.getInstance().latestReferringParams
        var memberId: String? = null
        try {
            memberId = branchData.getString(MEMBERID)
        } catch (e: Exception) {

        }
        return memberId
    }

    @JvmStatic
    fun getUnitHashId(): String? {
        val branchData = Branch.getInstance().latestReferringParams
        var unitHashId: String? = null
        try {
            unitHashId = branchData.getString(UNIT_HASH_ID)
        } catch (e: Exception) {

        }
        return unitHashId
    }

    @JvmStatic
    fun getOrgHashId(): String? {
        val branchData = Branch.getInstance().latestReferringParams
        var unitHashId: String? = null
        try {
            unitHashId = branchData.getString(ORG_HASH_ID)
        } catch (e: Exception) {

        }
        return unitHashId
    }

    @JvmStatic
    fun getClientType(): String? {
        val branchData = Branch.getInstance().latestReferringParams
        var clientType: String? = null
        try {
            clientType = branchData.getString(CLIENT_TYPE)
        } catch (e: Exception) {

        }
        return clientType
    }

    @JvmStatic
    fun getPointsExpireAlert(): Boolean {
        val branchData = Branch.getInstance().latestReferringParams
        var pointsExpireAlert: Boolean = false
        try {
            // getBoolean throws when the value is missing or cannot be read as a boolean, so in
            // those cases the default false is returned.
            pointsExpireAlert =
                branchData.getBoolean(POINTS_EXPIRE_ALERT)
        } catch (e: Exception) {

        }
        return pointsExpireAlert
    }

    @JvmStatic
    fun getBranchHomeworkNotificationData(): HomeworkNotificationData? {
        val branchData = Branch.getInstance().latestReferringParams
        // The hash comes from hw_hash_id, or else from h. If neither can be read, the method
        // returns null before building anything.
        val hwHashId = try {
            branchData.getString(HW_HASH_ID)
        } catch (e: Exception) {
            try {
                branchData.getString(H)
            } catch (e: Exception) {
                null
            }
        } ?: return null
        // The remaining fields are read independently, so any of them may be null in an otherwise
        // valid result.
        return HomeworkNotificationData(
            hashId = hwHashId,
            homeworkType = try {
                branchData.getString(HOMEWORK_TYPE)
            } catch (e: Exception) {
                null
            }, authCode = try {
                branchData.getString(AUTH_CODE)
            } catch (e: Exception) {
                null
            }, utmSource = try {
                branchData.getString(UTM_SOURCE)
            } catch (e: Exception) {
                null
            }
        )
    }
}
