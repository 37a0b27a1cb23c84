/*
 * Holds server addresses and API version strings, and resolves a base URL from a value the user
 * has set. The URL and a local IP are each written to SecuredPreferenceStore and cached in memory.
 * When the cache is empty, the getters fall back to the stored value.
 */
package com.mivinor.helpers

import devliving.online.securedpreferencestore.SecuredPreferenceStore

object NFNetworkConstants {

    const val PERF = "https://performance-testing.company.example:443"
    const val PRODUCTION_SERVER = "https://live.company.example:443"
    const val DEV_SERVER = "https://dev.company.example:443"
    const val QA_SERVER = "https://qa.company.example:443"
    const val SANDBOX = "https://sandbox.company.example:443"
    const val API_VERSION = "v15"
    const val API_WITH_VERSION = "/api/$API_VERSION"
    private const val qaAndProdPort = "443"
    private const val localRestPort = "5000"

    const val SOFT_VERSION: Int = 9

    private const val PREF_KEY_URL = "ip"

    private var url: String? = null

    @JvmStatic
    fun setUrl(value: String?) {
        SecuredPreferenceStore.getSharedInstance()
            .edit()
            .putString(PREF_KEY_URL, value)
            .apply()

        url = value
    }

    @JvmStatic
    fun getUrl(): String {
        // Loads from storage only while the cache is empty. If storage has nothing either, url
        // stays null and every later call reads storage again.
        if (url == null) {
            url = SecuredPreferenceStore.getSharedInstance()
                .getString(PREF_KEY_URL, null)
        }

        // Checked in order: a value that contains "443" or "5000" anywhere is returned unchanged.
        // A value X that Utils.isIpAddressValid accepts becomes "X:5000". Anything else, or no
        // value at all, gives PRODUCTION_SERVER.
        return when {
            url != null -> {
                when {
                    url!!.contains(qaAndProdPort) -> {
                        url!!
                    }
                    url!!.contains(localRestPort) -> {
                        url!!
                    }
                    Utils.isIpAddressValid(url!!) -> {
                        "${url}:${localRestPort}"
                    }
                    else -> PRODUCTION_SERVER
                }
            }
            else -> PRODUCTION_SERVER
        }
    }

    private const val PREF_KEY_LOCAL_IP = "local_ip_address"

    private var localIp: String? = null

    fun setLocalIp(value: String?) {
        SecuredPreferenceStore.getSharedInstance()
            .edit()
            .putString(PREF_KEY_LOCAL_IP, value)
            .apply()
        localIp = value
    }

    /**
     * Unlike getUrl, this does not cache what it reads, so each call goes to storage until
     * setLocalIp is called.
     */
    fun getLocalIp(): String? {
        return localIp ?: SecuredPreferenceStore.getSharedInstance()
            .getString(PREF_KEY_LOCAL_IP, null)
    }
}
