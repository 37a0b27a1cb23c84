/*
 * Sends user event records to the server. The two click helpers build a parameter map, then launch
 * a coroutine that calls sendExtraMetaData. That method nests the map under "extra_metadata"
 * beside the event type, adds the login cookie and an optional user hash, and posts it through
 * UserEventServiceApi. Outcomes are only logged, and exceptions inside the launched coroutines are
 * caught and logged. One companion instance is shared until clearService drops it.
 */
package com.mivinor.services

import android.util.Log
import com.mivinor.enums.DataEventType
import com.mivinor.helpers.NFDependencyHolder
import com.mivinor.login.LoginHelper
import com.mivinor.models.ResourceMedium
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

private const val TAG = "UserEventService"

class UserEventService : CoroutineScope {

    /**
     * Coroutine setup
     *
     */

    private var job: Job = Job()
    /**
     * Launched work starts on the main dispatcher and is a child of job, so cancelling job would
     * cancel every pending send.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * sharedService creates the instance on its first call and returns that same one until
     * clearService nulls it; the next call then builds a fresh instance.
     */
    companion object {
        // Shared service singleton instance
        private var service: UserEventService? = null
        // Deliver singleton instance of the service
        @JvmStatic
        fun sharedService() = service ?: UserEventService().also { service = it }

    }


    /**
     * Exceptions from the network call propagate to the caller; only the two launching helpers
     * below catch them.
     */
    suspend fun sendExtraMetaData(
        eventType: DataEventType,
        extraMetaDataJson: HashMap<String, Any>,
    ) {
        val params = HashMap<String, Any>()

        params["event_type"] = eventType.value

        params["extra_metadata"] = extraMetaDataJson

        val cookie = LoginHelper.cookie

        // The user hash is added only when a logged-out auth code exists.
        NFDependencyHolder.getLoggedOutMetaDataAuthCode()?.let {
            params["user_hash_id"] = it
        }


        val retrofit =  RestService.getRetrofit().create(UserEventServiceApi::class.java)

        val response = retrofit.sendExtraMetaData(
            cookie = cookie,
            json = params,
        )

        // A non-2xx response is only logged and nothing is thrown, so callers cannot tell success
        // from failure.
        if (response.isSuccessful) {
            Log.d(TAG, "user_event network call successful")
        } else {
            Log.d(TAG, "user_event network call failed")
        }
    }


    fun sendClickLinkMetadata(
        linkType: String,
        target: String?,
        hwHashId: String?
    ) {
        val params = HashMap<String, Any>()
        params["link_type"] = linkType

        // Null target or hwHashId is left out of the map rather than sent as a value.
        target?.let {
            params["target"] = it
        }

        hwHashId?.let {
            params["hw_hash_id"] = it
        }

        launch {
            try {
                sendExtraMetaData(DataEventType.CLICKED_A_LINK, params)
            } catch (e: Exception) {
                Log.e(TAG, "user_event network call failed", e)
            }
        }
    }

    fun sendMetaDataForCrisis(
        medium: ResourceMedium,
        target: String,
        ccrd_id: String? = null,
        type: String? = null,
    ) {
        val params = HashMap<String, Any>()
        ccrd_id?.let {
            params["ccrd_id"] = it
        }
        // When type is null, it is sent as "immutable".
        params["type"]      = type ?: "immutable"
        params["medium"]    = medium.value
        params["target"]    = target
        params["link_type"] = "crisis_resource_link"

        launch {
            try {
                sendExtraMetaData(DataEventType.CLICKED_A_LINK, params)
            } catch (e: Exception) {
                Log.e(TAG, "user_event network call failed", e)
            }
        }
    }

    /**
     * Only the shared reference is cleared; coroutines already launched on this instance keep
     * running.
     */
    fun clearService() {
        service = null
    }
}
