/*
 * Posts mobile health data to the server without reporting an outcome, through a shared instance
 * that is created lazily.
 */
package com.mivinor.services

import devliving.online.securedpreferencestore.SecuredPreferenceStore

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HealthService {

    companion object {
        private var service: HealthService? = null

        @JvmStatic
        fun sharedService() : HealthService {
            if (service == null) {
                service = HealthService()
            }
            return service!!
        }
    }

    /**
     * Clears the shared instance, so the next sharedService call builds a new one.
     */
    fun clearService() {
        service = null
    }

    fun sendMobileHealthData(json: HashMap<String, ArrayList<HashMap<String, Any>>>) {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        val observable = RestService.getRetrofit().create(HealthServiceApi::class.java)
            .mobileHealthData(cookie, json)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
        // Both handlers are empty, so success and failure are ignored and the caller gets no
        // result.
        observable.subscribe({ }, {})
    }
}
