/*
 * Wraps the gift-card endpoints declared in TangoServiceApi as suspend calls that return Result
 * values instead of throwing. Each method reads the stored session cookie from
 * SecuredPreferenceStore, builds a Retrofit proxy from RestService and awaits one request. A 2xx
 * response with a body becomes Result.Success, and anything else, including any thrown exception,
 * becomes Result.Error around an IOException. A single instance is handed out through
 * sharedService, and clearService drops it so that the next call builds a fresh one.
 */
package com.mivinor.services

import com.mivinor.helpers.Result
import com.mivinor.models.tango.TangoCard
import com.mivinor.models.tango.TangoCatalog
import com.mivinor.models.tango.TangoOrder
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import java.io.IOException

class TangoService
{
    // Holds the lazily created shared instance, which stays null until sharedService is first
    // called and again after clearService.
    companion object {
        private var service: TangoService? = null

        @JvmStatic
        fun sharedService():TangoService {
            if (service==null) {
                service=TangoService()
            }
            return service!!
        }
    }

    // Sends the order's hash id as {"hash_id": orderHashId} to ask the server for a new code, and
    // returns the card the server sends back.
    suspend fun requestNewCode(orderHashId: String):Result<TangoCard>{
        val requestJSON: HashMap<String, Any> = HashMap()
        // A missing cookie yields null, and Retrofit then leaves the Cookie header off, so the
        // request goes out without a session.
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie",null)

        try {
            requestJSON["hash_id"] = orderHashId
            val proxy = RestService.getRetrofit().create(TangoServiceApi::class.java)

            val response = proxy.requestNewCode(cookie,requestJSON)

            // Both checks are needed because a 2xx status can still carry an empty body. For
            // example, a 204 reply falls through to the Error below with code 204.
            if (response.isSuccessful) {
                val tangoCard = response.body()
                if (tangoCard != null) {
                    return Result.Success(tangoCard)
                }
            }
            return Result.Error(IOException("Error requesting new code ${response.code()} ${response.message()}"))
        }catch (e: java.lang.Exception) {
            return Result.Error(IOException("Error requesting new code ${e.localizedMessage}"))
        }
    }

    suspend fun getTangoCatalog():Result<TangoCatalog>{
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie",null)
        try {
            val proxy = RestService.getRetrofit().create(TangoServiceApi::class.java)

            // No version is passed, so the interface's default fills the Accept-version header and
            // the catalog is requested as V2.
            val response = proxy.getTangoCatalog(cookie)

            if (response.isSuccessful) {
                val products = response.body()
                if (products != null) {
                    return Result.Success(products)
                }
            }
            return Result.Error(IOException("Error getting tango catalog data ${response.code()} ${response.message()}"))
        }catch (e: java.lang.Exception) {
            return Result.Error(IOException("Error getting tango catalog data ${e.localizedMessage}"))
        }
    }

    suspend fun getTangoOrders():Result<List<TangoOrder>>{
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie",null)
        try {
            val proxy = RestService.getRetrofit().create(TangoServiceApi::class.java)

            val response = proxy.getOrders(cookie)

            if (response.isSuccessful) {
                val orders = response.body()
                if (orders != null) {
                    return Result.Success(orders)
                }
            }
            return Result.Error(IOException("Error getting tango orders data ${response.code()} ${response.message()}"))
        }catch (e: java.lang.Exception) {
            return Result.Error(IOException("Error getting tango orders data ${e.localizedMessage}"))
        }
    }

    suspend fun getTangoOrder(orderHashId: String):Result<TangoCard>{
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie",null)

        try {
            val proxy = RestService.getRetrofit().create(TangoServiceApi::class.java)

            // orderHashId is substituted into the URL path rather than sent in a body.
            val response = proxy.getOrder(cookie,orderHashId)

            if (response.isSuccessful) {
                val tangoCard = response.body()
                if (tangoCard != null) {
                    return Result.Success(tangoCard)
                }
            }
            return Result.Error(IOException("Error getting tango order detail data ${response.code()} ${response.message()}"))
        }catch (e: java.lang.Exception) {
            return Result.Error(IOException("Error getting tango order detail data ${e.localizedMessage}"))
        }
    }

    // Redeems points for a card from the vendor in tangoOrder. For 500 points the body is
    // {"amount": 500, "vendor": ..., "vendor_utid": ...}.
    suspend fun postTangoCard(tangoOrder: TangoOrder, points: Int):Result<TangoCard>{
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie",null)
        val requestJSON: HashMap<String, Any> = HashMap()
        requestJSON["amount"] = points
        requestJSON["vendor"] = tangoOrder.vendor
        // vendor_utid is added only when the order carries one; otherwise the key is absent rather
        // than null.
        tangoOrder.vendorUtId?.let {
            requestJSON["vendor_utid"] = it
        }

        try {
            val proxy = RestService.getRetrofit().create(TangoServiceApi::class.java)

            val response = proxy.postTangoCard(cookie,requestJSON)

            if (response.isSuccessful) {
                val tangoCard = response.body()
                if (tangoCard != null) {
                    return Result.Success(tangoCard)
                }
            }
            return Result.Error(IOException("Error posting tango card data ${response.code()} ${response.message()}"))
        }catch (e: java.lang.Exception) {
            return Result.Error(IOException("Error posting tango card data ${e.localizedMessage}"))
        }
    }

    // Clears the instance held by the companion, so the next sharedService call creates a new
    // TangoService.
    fun clearService(){
        service= null
    }
}
