/*
 * Decides how the user's organization is labelled in the UI and loads organization display info
 * and cobranding settings from the server, sharing one instance through sharedService. Display
 * info is kept in memory once any response carries a body. Cobranding is kept as JSON in the
 * "MivinorPreferences" shared preferences, and only while it is enabled. While a request is
 * pending, each fetch method returns the same Single, and the service subscribes to that Single
 * itself so that the pending reference is cleared when it ends. Network work runs on a new thread
 * and results arrive on the Android main thread.
 */
package com.mivinor.services

import android.content.Context
import com.google.gson.Gson
import com.mivinor.MivinorApplication
import com.mivinor.R
import com.mivinor.enums.OrganizationType
import com.mivinor.helpers.Tier
import com.mivinor.helpers.firstCap
import com.mivinor.models.CobrandingInfo
import com.mivinor.models.OrganizationDisplayInfo
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OrganizationDisplayInfoService {
    /**
     * Once set, getOrgDisplayInfo returns this value without a request, whatever hwHashId and
     * authCode it is given.
     */
    private var storedDisplayInfo: OrganizationDisplayInfo? = null
    /**
     * This is non-null only between building a request and the end of the service's own
     * subscription to it.
     */
    private var displayInfoPromise: Single<OrganizationDisplayInfo>? = null

    private var cobrandingInfoPromise: Single<CobrandingInfo>? = null

    /**
     * The key under which the cobranding JSON is stored in the "MivinorPreferences" file.
     */
    val cobrandingSharedPrefsKey: String = "CobrandingSharedPrefsKey"

    fun clearService() {
        // Only the companion's reference is cleared. The next sharedService call builds a new
        // instance with empty caches, while holders of the old instance keep its state.
        service = null
    }

    /**
     * When display_org_name is true, the secondary name wins if it is present; otherwise the
     * provider label is used and the type and tier are skipped. Otherwise the code checks
     * HEALTH_PLAN, MAGELLAN and AFLAC types, then the EMPOWER tier, and the first match picks the
     * string, with the provider label as the fallback. The text of prepend is never used: any
     * non-null value, even "", selects the prepend_ resource variant, which is filled with the
     * capitalized R.string.your.
     */
    fun getOrgDisplayText(
        prepend: String? = null,
        displayInfo: OrganizationDisplayInfo?
    ): String {
        // When the org name is displayed, only its secondary name or the provider label is used
        if (displayInfo?.display_org_name == true) {
            if (displayInfo.org_secondary_name != null) {
                return displayInfo.org_secondary_name!!
            }
        } else {
            // A null displayInfo also reaches this branch, where the type and tier are read as
            // null.
            if (OrganizationType.fromString(displayInfo?.org_type) == OrganizationType.HEALTH_PLAN) {
                return if (prepend != null) {
                    MivinorApplication.getAppContext().getString(
                        R.string.organization_display_info_service_prepend_health_plan,
                        MivinorApplication.getAppContext().getString(R.string.your).firstCap()
                    )
                } else {
                    MivinorApplication.getAppContext()
                        .getString(R.string.organization_display_info_service_health_plan)
                }
            }

            if (OrganizationType.fromString(displayInfo?.org_type) == OrganizationType.MAGELLAN) {
                return if (prepend != null) {
                    MivinorApplication.getAppContext().getString(
                        R.string.organization_display_info_service_prepend_clinical_experts,
                        MivinorApplication.getAppContext().getString(R.string.your).firstCap()
                    )
                } else {
                    MivinorApplication.getAppContext()
                        .getString(R.string.organization_display_info_service_clinical_experts)
                }
            }

            if (OrganizationType.fromString(displayInfo?.org_type) == OrganizationType.AFLAC) {
                return if (prepend != null) {
                    MivinorApplication.getAppContext().getString(
                        R.string.organization_display_info_service_prepend_care_team,
                        MivinorApplication.getAppContext().getString(R.string.your).firstCap()
                    )
                } else {
                    MivinorApplication.getAppContext()
                        .getString(R.string.organization_display_info_service_care_team)
                }
            }

            // The tier matters only after all three organization types have missed, so a
            // HEALTH_PLAN org on the EMPOWER tier still gets the health plan text.
            if (Tier.fromString(displayInfo?.org_tier) == Tier.EMPOWER) {
                return if (prepend != null) {
                    MivinorApplication.getAppContext().getString(
                        R.string.organization_display_info_service_prepend_organization,
                        MivinorApplication.getAppContext().getString(R.string.your).firstCap()
                    )
                } else {
                    MivinorApplication.getAppContext()
                        .getString(R.string.organization_display_info_service_organization)
                }
            }
        }

        // This label is also used when display_org_name is true but org_secondary_name is null.
        return if (prepend != null) {
            MivinorApplication.getAppContext().getString(
                R.string.organization_display_info_service_prepend_provider,
                MivinorApplication.getAppContext().getString(R.string.your).firstCap()
            )
        } else {
            MivinorApplication.getAppContext()
                .getString(R.string.organization_display_info_service_provider)
        }
    }

    fun getOrgDisplayInfo(
        hwHashId: String?,
        authCode: String?
    ): Single<OrganizationDisplayInfo> {
        // A cached value takes priority over a pending request and over new arguments.
        storedDisplayInfo?.let {
            return Single.just(it)
        }

        displayInfoPromise?.let {
            return it
        }

        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        val organizationDisplayInfoService = RestService
            .getRetrofit()
            .create(OrganizationDisplayInfoServiceApi::class.java)
        val promise = organizationDisplayInfoService.getOrgDisplayInfo(cookie, hwHashId, authCode)
            .flatMap { response ->
                val data = response.body()
                if (data != null) {
                    // The body is cached even when the status is unsuccessful, so later calls
                    // return it while this call still emits an error.
                    storedDisplayInfo = data
                }
                if (response.isSuccessful && data != null) {
                    return@flatMap Single.just(data)
                } else {
                    // This error has no message, so subscribers cannot tell an HTTP failure from a
                    // missing body.
                    return@flatMap Single.error<OrganizationDisplayInfo>(Exception())
                }
            }.subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

        displayInfoPromise = promise

        // This internal subscription starts a request. Both of its callbacks clear the pending
        // reference on the main thread, which lets a later call build a fresh request.
        promise
            .subscribe({
                this.displayInfoPromise = null
            }, {
                this.displayInfoPromise = null
            })

        // The returned Single is cold, so each caller's subscription issues its own request and
        // runs the flatMap again.
        return this.displayInfoPromise!!
    }

    fun getLocalCachedCobrandingInfo(): CobrandingInfo? {
        // Reads only local storage. It returns null when the key is missing or the stored JSON
        // fails to parse.
        val sharedPreferences = MivinorApplication.getAppContext().getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
        if (sharedPreferences.contains(cobrandingSharedPrefsKey)) {
            try {
                val data: String? = sharedPreferences.getString(cobrandingSharedPrefsKey, null)
                return Gson().fromJson(data, CobrandingInfo::class.java)
            } catch (e: Exception) {
                return null
            }
        } else {
            return null
        }
    }
    fun getCobrandingInfo(
        refresh: Boolean = false
    ): Single<CobrandingInfo> {
        val sharedPreferences = MivinorApplication.getAppContext().getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
        // With refresh=true the stored copy is ignored. A stored copy that fails to parse is also
        // skipped, silently, and the method falls through to the network.
        if (!refresh && sharedPreferences.contains(cobrandingSharedPrefsKey)) {
            try {
                val data: String? = sharedPreferences.getString(cobrandingSharedPrefsKey, null)
                return Single.just(Gson().fromJson(data, CobrandingInfo::class.java))
            } catch (e: Exception) {}
        }

        // A pending request is returned even when refresh is true.
        cobrandingInfoPromise?.let {
            return it
        }

        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        val organizationDisplayInfoService = RestService
            .getRetrofit()
            .create(OrganizationDisplayInfoServiceApi::class.java)
        val promise = organizationDisplayInfoService.getCobrandingInfo(cookie)
            .flatMap { response ->
                val data = response.body()
                if (response.isSuccessful && data != null) {
                    // A cobranding_enabled value of false or null removes the stored copy, so
                    // later calls without refresh go to the network again.
                    if (data.cobranding_enabled == true) {
                        val dataString: String? = Gson().toJson(data)
                        sharedPreferences.edit().putString(cobrandingSharedPrefsKey, dataString).apply()
                    } else {
                        sharedPreferences.edit().remove(cobrandingSharedPrefsKey).apply()
                    }
                    return@flatMap Single.just(data)
                } else {
                    // A failed or empty response also removes the stored copy before emitting the
                    // error.
                    sharedPreferences.edit().remove(cobrandingSharedPrefsKey).apply()
                    return@flatMap Single.error<CobrandingInfo>(Exception())
                }
            }.subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

        cobrandingInfoPromise = promise

        // The same pattern as display info applies: this subscription clears the pending
        // reference, and each caller's subscription repeats the request along with its preference
        // writes.
        promise
            .subscribe({
                this.cobrandingInfoPromise = null
            }, {
                this.cobrandingInfoPromise = null
            })

        return this.cobrandingInfoPromise!!
    }

    companion object {
        @JvmStatic
        private var service: OrganizationDisplayInfoService? = null

        @JvmStatic
        fun sharedService(): OrganizationDisplayInfoService {
            if (service == null) {
                service = OrganizationDisplayInfoService()
            }

            return service!!
        }
    }


}
