/*
 * Turns calls to the JourneyServiceApi journey endpoints into suspend functions that return Result
 * values instead of raw HTTP responses. Each network method follows the same steps. It reads the
 * stored "cookie" string from SecuredPreferenceStore, builds a fresh API proxy from
 * RestService.getRetrofit(), makes one request and maps the status and body to Result.Success or
 * Result.Error. Only the two read methods, getJourney and getJourneySteps, catch exceptions and
 * parse a 400 error body into Response400Error; the patch and start methods let exceptions reach
 * the caller. getJourneySteps and two of the private JSON-literal helpers call setupChildStates on
 * the parsed JourneySteps before returning it. The class keeps no state between calls.
 */
package com.mivinor.journey

import com.google.gson.Gson
import com.mivinor.enums.ApiVersion
import com.mivinor.helpers.Response400Error
import com.mivinor.helpers.Result
import com.mivinor.journey_steps.JourneySteps
import com.mivinor.journey_steps.SelfAssignedJourney
import com.mivinor.services.RestService
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class JourneyService @Inject constructor(){
    /**
     * Fetches one JourneyData by uid and maps each outcome to a Result. A 2xx with a body becomes
     * Success(body). A 2xx with a null body becomes Error with its status code. A 400 becomes
     * Error with code 400 and the parsed Response400Error. Any other non-2xx becomes Error with
     * its code. An exception thrown inside the try becomes Error with no code. For example, a 404
     * whose reason phrase is "Not Found" yields the message "Error getJourney 404 Not Found" and
     * code 404.
     */
    suspend fun getJourney(uid: String): Result<JourneyData> {
        // Read fresh on every call, so a cookie stored after a login is used by the next request.
        // getString returns the default null when nothing is stored under "cookie", and that null
        // is passed to the API call unchanged. This read sits outside the try, so an exception
        // from it reaches the caller instead of becoming a Result.Error.
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        // Declared without a value and assigned exactly once, by the if-expression inside the try.
        // The final return compiles because the catch branch returns by itself, so every path that
        // reaches the end has assigned this value.
        val journeyData: Result<JourneyData>
        try {
            // A new proxy is created on every call rather than kept in a field. create() builds
            // the JourneyServiceApi implementation from whichever Retrofit instance RestService
            // returns at this moment. Any exception from it is inside the try.
            val journeyService = RestService.getRetrofit().create(JourneyServiceApi::class.java)
            // The API method's result is used directly as a Response, not as a Call to enqueue. By
            // the time this line returns, the request has completed and its status, headers and
            // body can be read.
            val call = journeyService.getJourney(cookie, uid)
            val response = call
            // isSuccessful is true only for status codes 200 through 299. Every 3xx that reaches
            // this point, and every 4xx and 5xx, goes to the else branch.
            journeyData = if (response.isSuccessful) {
                // For a 2xx reply, body() holds the object produced by the Retrofit converter. It
                // can still be null, for example on a 204 or 205, where Retrofit does not run the
                // converter.
                val bundle = response.body()
                if (bundle != null) {
                    // The body is wrapped exactly as the converter produced it. Unlike
                    // getJourneySteps, no follow-up call is made on it.
                    Result.Success(bundle)
                } else {
                    // A 2xx without a body is still reported as an error. It carries the 2xx
                    // status code, which distinguishes it from the exception path below, where no
                    // code is set.
                    Result.Error(
                        IOException("Error getJourney " + response.code() + " " + response.message()),
                        response.code()
                    )
                }
            } else {
                // Only exactly 400 gets its error body parsed. A 401, 422 or 500 skips this
                // branch, so response400Error is set on this path alone and is absent for every
                // other status.
                if (response.code() == 400) {
                    // A default Gson instance is built per error, so parsing uses Gson's default
                    // field mapping, not the converter set up on the Retrofit instance.
                    val gson = Gson()
                    // errorBody()?.string() reads the body stream to its end, so it can be read
                    // only once. If errorBody() is null, the argument is null and Gson returns
                    // null, leaving response400Error null. A body that cannot be read as a
                    // Response400Error object makes fromJson throw. The catch below then turns
                    // that into an Error without the 400 code.
                    val errorResponse: Response400Error? =
                        gson.fromJson(response.errorBody()?.string(), Response400Error::class.java)
                    // Example: a 400 with reason phrase "Bad Request" yields an IOException "Error
                    // getJourney 400 Bad Request", code 400, and response400Error holding the
                    // parsed error body. response400Error is null if the response carried no error
                    // body.
                    Result.Error(
                        IOException(("Error getJourney " + response.code() + " " + response.message())),
                        response.code(), response400Error = errorResponse
                    )

                } else {
                    // All remaining non-2xx statuses end here with their code and reason phrase
                    // only; the error body is left unread. For example, a 500 with reason
                    // "Internal Server Error" gives the message "Error getJourney 500 Internal
                    // Server Error" and code 500.
                    Result.Error(
                        IOException(("Error getJourney " + response.code() + " " + response.message())),
                        response.code()
                    )
                }
            }
        } catch (e: Exception) {
            // Catches any Exception raised inside the try: network IOExceptions, failures while
            // creating the proxy, and JSON errors from the 400 parse. No status code is passed, so
            // callers can tell these failures from HTTP ones. If localizedMessage is null, string
            // concatenation makes the message "Error getJourney null".
            return Result.Error(IOException("Error getJourney " + e.localizedMessage))
        }
        // Reached only when the try completed without throwing, so journeyData holds whichever
        // Success or Error the branches above chose.
        return journeyData
    }

    /**
     * Fetches a JourneySteps with the same status-to-Result mapping as getJourney. uid may be null
     * and is forwarded as given, together with the isAssigned flag. The one behavioural difference
     * is that a non-null success body has setupChildStates() called on it before it is wrapped. So
     * every Success from this method has been through that call, just like the JSON-literal
     * helpers that also call it.
     */
    suspend fun getJourneySteps(uid: String?, isAssigned: Boolean): Result<JourneySteps> {
        // As in getJourney, a missing cookie yields null, which is forwarded. This line is outside
        // the try, so only failures from the lines inside the try below become Result.Error.
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)

        // Must be assigned on every path through the try that does not throw. The catch returns on
        // its own, which is what lets the final return read this value.
        val journeyData: Result<JourneySteps>
        try {
            val journeyService = RestService.getRetrofit().create(JourneyServiceApi::class.java)
            // uid and isAssigned are passed as named arguments, so they bind to API parameters by
            // name rather than by position.
            val call = journeyService.getJourneySteps(cookie, uid = uid, isAssigned = isAssigned)
            val response = call
            // Same 200-to-299 test as in getJourney. A 3xx, 4xx or 5xx falls through to the
            // status-specific branches below.
            journeyData = if (response.isSuccessful){
                val bundle = response.body()
                if (bundle != null) {
                    // Runs on the deserialized object before it is wrapped, so a caller never
                    // receives a Success whose body skipped this call. It runs inside the try, so
                    // an exception it throws is caught below and returned as an Error without a
                    // status code.
                    bundle.setupChildStates()
                    Result.Success(bundle)
                } else {

                    // A 2xx with a null body, such as a 204, has nothing to prepare. It is
                    // reported as an Error carrying that 2xx code, and setupChildStates is not
                    // called.
                    Result.Error(
                        IOException("Error getJourney " + response.code() + " " + response.message()),
                        response.code()
                    )
                }
            } else {
                // Only exactly 400 enters the parsing branch. A 422, for example, goes to the
                // plain error below with code 422 and no parsed body.
                if (response.code() == 400) {
                    val gson = Gson()
                    // Reading errorBody() consumes it. A body that does not parse as a
                    // Response400Error object throws here and ends in the catch below, so the
                    // caller gets an Error without the 400 code instead of this branch's result.
                    val errorResponse: Response400Error? =
                        gson.fromJson(response.errorBody()?.string(), Response400Error::class.java)

                    // Carries code 400 and the parsed Response400Error, which is null when the
                    // response had no error body.
                    Result.Error(
                        IOException(("Error getJourney " + response.code() + " " + response.message())),
                        response.code(), response400Error = errorResponse
                    )

                } else {
                    // Every other non-2xx status ends here with its code and reason phrase; the
                    // error body is not read.
                    Result.Error(
                        IOException(("Error getJourney " + response.code() + " " + response.message())),
                        response.code()
                    )
                }
            }
        } catch (e: Exception) {
            // The same conversion as in getJourney. Any exception from proxy creation, the
            // request, the 400 parse or setupChildStates becomes an Error with no status code.
            return Result.Error(IOException("Error getJourney " + e.localizedMessage))
        }
        // Reached only when the try finished normally, so journeyData was assigned by one of the
        // branches above.
        return journeyData
    }

    /**
     * Sends a PATCH built from two entries, bundle_hash_id and skip_journey, and reports only
     * whether the status was 2xx. The body of the reply is never read, so Success(true) is the
     * only success value. There is no try/catch, so an exception from creating the proxy or from
     * the request reaches the caller instead of becoming a Result.Error.
     */
    suspend fun removeJourney(hashId: String, remove: Boolean): Result<Boolean> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        // Typed HashMap<String, Any> so that the String id and the Boolean flag fit in one map,
        // which is then handed to the API as its json argument.
        val params = HashMap<String, Any>()
        params["bundle_hash_id"] = hashId
        // The Boolean remove is stored unchanged, so the same method sends both skip_journey true
        // and skip_journey false.
        params["skip_journey"] = remove

        // Created outside any try. A failure here or in the request below propagates to the caller
        // of removeJourney.
        val journeyService = RestService.getRetrofit().create(JourneyServiceApi::class.java)
        // The second positional argument is the one removeJourneyWithSteps passes by name as
        // apiVersion. This call passes null there, where the steps variant passes
        // ApiVersion.V2.stringValue.
        val call = journeyService.patchJourney(cookie, null, params)

        val response = call
        // Any 2xx counts as done, with or without a body. A 404 with reason "Not Found" instead
        // gives the message "Error patchJourney Not Found". The Error carries no status code, so
        // the reason phrase is the only hint of which status it was.
        return if (response.isSuccessful) {
            Result.Success(true)
        } else {
            Result.Error(IOException("Error patchJourney " + response.message()))
        }
    }

    /**
     * Same PATCH flow as removeJourney, with two differences. The id goes under journey_hash_id
     * instead of bundle_hash_id, and apiVersion is set to ApiVersion.V2.stringValue. Like
     * removeJourney, it has no try/catch and never reads the response body.
     */
    suspend fun removeJourneyWithSteps(hashId: String, remove: Boolean): Result<Boolean> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        val params = HashMap<String, Any>()
        // The key differs from removeJourney's bundle_hash_id, so the id passed in must be the
        // kind the V2 endpoint expects under journey_hash_id.
        params["journey_hash_id"] = hashId
        params["skip_journey"] = remove

        val journeyService = RestService.getRetrofit().create(JourneyServiceApi::class.java)
        // apiVersion and json are passed by name. The second API parameter therefore gets the V2
        // string here, while removeJourney passes null for it positionally.
        val call = journeyService.patchJourney(cookie, apiVersion = ApiVersion.V2.stringValue, json = params)

        val response = call
        // Any status from 200 through 299 gives Success(true), whatever the body holds.
        return if (response.isSuccessful) {
            Result.Success(true)
        } else {
            // The Error holds only the reason phrase and no status code. A 403 with reason
            // "Forbidden", for example, gives "Error patchJourney Forbidden".
            Result.Error(IOException("Error patchJourney " + response.message()))
        }
    }

    /**
     * Posts journey_hash_id and is_assigned with the V2 apiVersion and returns the
     * SelfAssignedJourney the server sends back. A null id returns Error(Exception) with no code
     * before any cookie read or request. A 2xx with a body returns Success. A 2xx without a body
     * returns Error with its code. A non-2xx returns Error with the reason phrase only. There is
     * no try/catch, so exceptions from the request reach the caller.
     */
    suspend fun startJourneyWithSteps(journeyHashId: String?, isAssigned: Boolean): Result<SelfAssignedJourney> {
        // Checked first, so no cookie read or network call happens for a null id. After this early
        // return, Kotlin smart-casts journeyHashId to String, which lets it go into the
        // HashMap<String, Any> below, whose values must be non-null.
        if (journeyHashId == null){
            // A plain Exception, not an IOException as on the other error paths, and no status
            // code. Code that tells failures apart by the exception type will treat this case
            // differently from HTTP failures.
            return Result.Error(Exception("journey hash id is null"))
        }

        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        val params = HashMap<String, Any>()
        params["journey_hash_id"] = journeyHashId
        // The isAssigned flag is sent unchanged, so both true and false reach the server.
        params["is_assigned"] = isAssigned

        val journeyService = RestService.getRetrofit().create(JourneyServiceApi::class.java)
        // apiVersion is passed by name as the V2 string, the same value removeJourneyWithSteps
        // uses.
        val call = journeyService.postStartJourney(cookie, apiVersion = ApiVersion.V2.stringValue, json = params)

        val response = call
        // Only statuses 200 through 299 take this branch.
        if (response.isSuccessful) {
            // body() can be null on a 2xx reply, for example a 204 or 205.
            val journey = response.body()
            if (journey != null) {
                return Result.Success(journey)
            } else {
                // Keeps the 2xx status code, so a caller can tell an empty success reply from the
                // non-2xx case below, which has no code.
                return Result.Error(
                    IOException("Error startJourneyWithSteps " + response.code() + " " + response.message()),
                    response.code()
                )
            }
        } else {
            // Unlike the null-body branch above, this passes no status code. A 409 and a 500
            // differ only in the reason phrase inside the message, for example "Error
            // startJourneyWithSteps Conflict".
            return Result.Error(IOException("Error startJourneyWithSteps " + response.message()))
        }
    }

    // Mock data
    private fun getTestDataV2(): JourneySteps {
        // Parses a fixed JSON literal into JourneySteps. It has three steps, each with three
        // journal_homework items, plus journey-level is_skippable, image_link, description and
        // title. All nine items have distinct hash_id values and completed set to false. The
        // parsed object is returned without calling setupChildStates, unlike
        // getMockJourneyV2Detail and getMockJourneyV2DetailNoCompletion. trimIndent removes only
        // whitespace shared by the lines, and JSON ignores whitespace, so it does not change what
        // Gson produces. A syntax error in the literal would surface as an exception from fromJson
        // each time this method runs.
        return Gson().fromJson("""
            {
            	"steps": [{
            		"estimated_time": "15min",
            		"items": [{
            			"hash_id": "Njcx.NLoxlp5gnnPi8SW2gjYbaC99Uk4",
            			"homework_type": "journal_homework",
            			"date_created": 1631279022836.167,
            			"due_date": 1631397600000.0,
            			"other_notes": null,
            			"completed": false,
            			"due_time_set": false,
            			"days_until_expiration": 4,
            			"provider": {
            				"hash_id": "MQ.yTyJ-OsMlWYWUBN3qfy3pFjWYwE",
            				"first_name": "BHI",
            				"last_name": "CTM",
            				"organization": "BHI Org",
            				"organization_sends_discrete_data": false,
            				"email": "provider@clinic.example",
            				"is_manager": true,
            				"is_prescriber": true,
            				"is_bh_specialist": false,
            				"is_admin_viewer": false,
            				"is_admin": false,
            				"is_super_admin": false,
            				"inhale": 4,
            				"top_hold": 7,
            				"bottom_hold": 0,
            				"occupation": null,
            				"affiliation": "Sample Health",
            				"type": null
            			},
            			"completed_task": null,
            			"repeating": false,
            			"is_tip": false,
            			"name": "Journal",
            			"plural_name": "Journals",
            			"points": {
            				"points_tally": 1800,
            				"points_earned": 0,
            				"no_earnable_points_reason": "User reached max points earned limit within a 30 days period"
            			},
            			"journal_prompt": "hi",
            			"required": true,
            			"enabled_image_link": "",
            			"disabled_image_link": ""
            		}, {
            			"hash_id": "Njcy.QVkr0ubnmj0HzA_bURBBnzSk-No",
            			"homework_type": "journal_homework",
            			"date_created": 1631279022836.9949,
            			"due_date": 1631397600000.0,
            			"other_notes": null,
            			"completed": false,
            			"due_time_set": false,
            			"days_until_expiration": 4,
            			"provider": {
            				"hash_id": "MQ.yTyJ-OsMlWYWUBN3qfy3pFjWYwE",
            				"first_name": "BHI",
            				"last_name": "CTM",
            				"organization": "BHI Org",
            				"organization_sends_discrete_data": false,
            				"email": "provider@clinic.example",
            				"is_manager": true,
            				"is_prescriber": true,
            				"is_bh_specialist": false,
            				"is_admin_viewer": false,
            				"is_admin": false,
            				"is_super_admin": false,
            				"inhale": 4,
            				"top_hold": 7,
            				"bottom_hold": 0,
            				"occupation": null,
            				"affiliation": "Sample Health",
            				"type": null
            			},
            			"completed_task": null,
            			"repeating": false,
            			"is_tip": false,
            			"name": "Journal",
            			"plural_name": "Journals",
            			"points": {
            				"points_tally": 1800,
            				"points_earned": 0,
            				"no_earnable_points_reason": "User reached max points earned limit within a 30 days period"
            			},
            			"journal_prompt": "hi",
            			"required": true,
            			"enabled_image_link": "",
            			"disabled_image_link": ""
            		}, {
            			"hash_id": "Njcz.4vTzTh6xRbBUUukkToAdoDmz7ng",
            			"homework_type": "journal_homework",
            			"date_created": 1631279022837.579,
            			"due_date": 1631397600000.0,
            			"other_notes": null,
            			"completed": false,
            			"due_time_set": false,
            			"days_until_expiration": 4,
            			"provider": {
            				"hash_id": "MQ.yTyJ-OsMlWYWUBN3qfy3pFjWYwE",
            				"first_name": "BHI",
            				"last_name": "CTM",
            				"organization": "BHI Org",
            				"organization_sends_discrete_data": false,
            				"email": "provider@clinic.example",
            				"is_manager": true,
            				"is_prescriber": true,
            				"is_bh_specialist": false,
            				"is_admin_viewer": false,
            				"is_admin": false,
            				"is_super_admin": false,
            				"inhale": 4,
            				"top_hold": 7,
            				"bottom_hold": 0,
            				"occupation": null,
            				"affiliation": "Sample Health",
            				"type": null
            			},
            			"completed_task": null,
            			"repeating": false,
            			"is_tip": false,
            			"name": "Journal",
            			"plural_name": "Journals",
            			"points": {
            				"points_tally": 1800,
            				"points_earned": 0,
            				"no_earnable_points_reason": "User reached max points earned limit within a 30 days period"
            			},
            			"journal_prompt": "hi",
            			"required": true,
            			"enabled_image_link": "",
            			"disabled_image_link": ""
            		}],
            		"unlock_date": "9/02/2021",
            		"title": "journey step 0"
            	}, {
            		"estimated_time": "15min",
            		"items": [{
            			"hash_id": "Njc0.smi3_pJN6AgStfeNl5QLl2d7IyM",
            			"homework_type": "journal_homework",
            			"date_created": 1631279022837.9531,
            			"due_date": 1631397600000.0,
            			"other_notes": null,
            			"completed": false,
            			"due_time_set": false,
            			"days_until_expiration": 4,
            			"provider": {
            				"hash_id": "MQ.yTyJ-OsMlWYWUBN3qfy3pFjWYwE",
            				"first_name": "BHI",
            				"last_name": "CTM",
            				"organization": "BHI Org",
            				"organization_sends_discrete_data": false,
            				"email": "provider@clinic.example",
            				"is_manager": true,
            				"is_prescriber": true,
            				"is_bh_specialist": false,
            				"is_admin_viewer": false,
            				"is_admin": false,
            				"is_super_admin": false,
            				"inhale": 4,
            				"top_hold": 7,
            				"bottom_hold": 0,
            				"occupation": null,
            				"affiliation": "Sample Health",
            				"type": null
            			},
            			"completed_task": null,
            			"repeating": false,
            			"is_tip": false,
            			"name": "Journal",
            			"plural_name": "Journals",
            			"points": {
            				"points_tally": 1800,
            				"points_earned": 0,
            				"no_earnable_points_reason": "User reached max points earned limit within a 30 days period"
            			},
            			"journal_prompt": "hi",
            			"required": true,
            			"enabled_image_link": "",
            			"disabled_image_link": ""
            		}, {
            			"hash_id": "Njc1.zMnXGIb3qxTPJ-bzF8cepLxqSGQ",
            			"homework_type": "journal_homework",
            			"date_created": 1631279022838.265,
            			"due_date": 1631397600000.0,
            			"other_notes": null,
            			"completed": false,
            			"due_time_set": false,
            			"days_until_expiration": 4,
            			"provider": {
            				"hash_id": "MQ.yTyJ-OsMlWYWUBN3qfy3pFjWYwE",
            				"first_name": "BHI",
            				"last_name": "CTM",
            				"organization": "BHI Org",
            				"organization_sends_discrete_data": false,
            				"email": "provider@clinic.example",
            				"is_manager": true,
            				"is_prescriber": true,
            				"is_bh_specialist": false,
            				"is_admin_viewer": false,
            				"is_admin": false,
            				"is_super_admin": false,
            				"inhale": 4,
            				"top_hold": 7,
            				"bottom_hold": 0,
            				"occupation": null,
            				"affiliation": "Sample Health",
            				"type": null
            			},
            			"completed_task": null,
            			"repeating": false,
            			"is_tip": false,
            			"name": "Journal",
            			"plural_name": "Journals",
            			"points": {
            				"points_tally": 1800,
            				"points_earned": 0,
            				"no_earnable_points_reason": "User reached max points earned limit within a 30 days period"
            			},
            			"journal_prompt": "hi",
            			"required": true,
            			"enabled_image_link": "",
            			"disabled_image_link": ""
            		}, {
            			"hash_id": "Njc2.Nj0lezibuWqkzBIIzrm3G5g7OKI",
            			"homework_type": "journal_homework",
            			"date_created": 1631279022838.563,
            			"due_date": 1631397600000.0,
            			"other_notes": null,
            			"completed": false,
            			"due_time_set": false,
            			"days_until_expiration": 4,
            			"provider": {
            				"hash_id": "MQ.yTyJ-OsMlWYWUBN3qfy3pFjWYwE",
            				"first_name": "BHI",
            				"last_name": "CTM",
            				"organization": "BHI Org",
            				"organization_sends_discrete_data": false,
            				"email": "provider@clinic.example",
            				"is_manager": true,
            				"is_prescriber": true,
            				"is_bh_specialist": false,
            				"is_admin_viewer": false,
            				"is_admin": false,
            				"is_super_admin": false,
            				"inhale": 4,
            				"top_hold": 7,
            				"bottom_hold": 0,
            				"occupation": null,
            				"affiliation": "Sample Health",
            				"type": null
            			},
            			"completed_task": null,
            			"repeating": false,
            			"is_tip": false,
            			"name": "Journal",
            			"plural_name": "Journals",
            			"points": {
            				"points_tally": 1800,
            				"points_earned": 0,
            				"no_earnable_points_reason": "User reached max points earned limit within a 30 days period"
            			},
            			"journal_prompt": "hi",
            			"required": true,
            			"enabled_image_link": "",
            			"disabled_image_link": ""
            		}],
            		"unlock_date": "9/07/2021",
            		"title": "journey step 1"
            	}, {
            		"estimated_time": "15min",
            		"items": [{
            			"hash_id": "Njc3.REJUVD5njVitUhSRaJ1zUiV9LqU",
            			"homework_type": "journal_homework",
            			"date_created": 1631279022838.881,
            			"due_date": 1631397600000.0,
            			"other_notes": null,
            			"completed": false,
            			"due_time_set": false,
            			"days_until_expiration": 4,
            			"provider": {
            				"hash_id": "MQ.yTyJ-OsMlWYWUBN3qfy3pFjWYwE",
            				"first_name": "BHI",
            				"last_name": "CTM",
            				"organization": "BHI Org",
            				"organization_sends_discrete_data": false,
            				"email": "provider@clinic.example",
            				"is_manager": true,
            				"is_prescriber": true,
            				"is_bh_specialist": false,
            				"is_admin_viewer": false,
            				"is_admin": false,
            				"is_super_admin": false,
            				"inhale": 4,
            				"top_hold": 7,
            				"bottom_hold": 0,
            				"occupation": null,
            				"affiliation": "Sample Health",
            				"type": null
            			},
            			"completed_task": null,
            			"repeating": false,
            			"is_tip": false,
            			"name": "Journal",
            			"plural_name": "Journals",
            			"points": {
            				"points_tally": 1800,
            				"points_earned": 0,
            				"no_earnable_points_reason": "User reached max points earned limit within a 30 days period"
            			},
            			"journal_prompt": "hi",
            			"required": true,
            			"enabled_image_link": "",
            			"disabled_image_link": ""
            		}, {
            			"hash_id": "Njc4.3RXyLbS9gnx00UiCvWWf19DfXWg",
            			"homework_type": "journal_homework",
            			"date_created": 1631279022839.297,
            			"due_date": 1631397600000.0,
            			"other_notes": null,
            			"completed": false,
            			"due_time_set": false,
            			"days_until_expiration": 4,
            			"provider": {
            				"hash_id": "MQ.yTyJ-OsMlWYWUBN3qfy3pFjWYwE",
            				"first_name": "BHI",
            				"last_name": "CTM",
            				"organization": "BHI Org",
            				"organization_sends_discrete_data": false,
            				"email": "provider@clinic.example",
            				"is_manager": true,
            				"is_prescriber": true,
            				"is_bh_specialist": false,
            				"is_admin_viewer": false,
            				"is_admin": false,
            				"is_super_admin": false,
            				"inhale": 4,
            				"top_hold": 7,
            				"bottom_hold": 0,
            				"occupation": null,
            				"affiliation": "Sample Health",
            				"type": null
            			},
            			"completed_task": null,
            			"repeating": false,
            			"is_tip": false,
            			"name": "Journal",
            			"plural_name": "Journals",
            			"points": {
            				"points_tally": 1800,
            				"points_earned": 0,
            				"no_earnable_points_reason": "User reached max points earned limit within a 30 days period"
            			},
            			"journal_prompt": "hi",
            			"required": true,
            			"enabled_image_link": "",
            			"disabled_image_link": ""
            		}, {
            			"hash_id": "Njc5.XrVQ5O0vVdncv2Un0FGj0zVokyg",
            			"homework_type": "journal_homework",
            			"date_created": 1631279022839.681,
            			"due_date": 1631397600000.0,
            			"other_notes": null,
            			"completed": false,
            			"due_time_set": false,
            			"days_until_expiration": 4,
            			"provider": {
            				"hash_id": "MQ.yTyJ-OsMlWYWUBN3qfy3pFjWYwE",
            				"first_name": "BHI",
            				"last_name": "CTM",
            				"organization": "BHI Org",
            				"organization_sends_discrete_data": false,
            				"email": "provider@clinic.example",
            				"is_manager": true,
            				"is_prescriber": true,
            				"is_bh_specialist": false,
            				"is_admin_viewer": false,
            				"is_admin": false,
            				"is_super_admin": false,
            				"inhale": 4,
            				"top_hold": 7,
            				"bottom_hold": 0,
            				"occupation": null,
            				"affiliation": "Sample Health",
            				"type": null
            			},
            			"completed_task": null,
            			"repeating": false,
            			"is_tip": false,
            			"name": "Journal",
            			"plural_name": "Journals",
            			"points": {
            				"points_tally": 1800,
            				"points_earned": 0,
            				"no_earnable_points_reason": "User reached max points earned limit within a 30 days period"
            			},
            			"journal_prompt": "hi",
            			"required": true,
            			"enabled_image_link": "",
            			"disabled_image_link": ""
            		}],
            		"unlock_date": "9/18/2021",
            		"title": "journey step 2"
            	}],
            	"is_skippable": true,
            	"image_link": "",
            	"description": "fake body",
            	"title": "journey template with steps"
            }
            """.trimIndent(), JourneySteps::class.java)
    }

    // Mock data
    private fun getMockJourneyV2Detail(): JourneySteps {
        // Parses a larger JSON literal into JourneySteps. It has three steps of three
        // questionnaire_homework items each, and every item carries a nested journey summary plus
        // phq_type and phq_info. The completed and required flags differ from item to item, so
        // setupChildStates gets mixed input. hash_id values repeat: in each step the first two
        // items share one value, and all three steps reuse the same values. Any code that keys on
        // hash_id therefore sees duplicates.
        val journeyDataV2 = Gson().fromJson("""{
	"description": "Worry, fear, and nervousness are all words used to describe anxiety. Most people experience these types of emotions at times. For some people these feelings can occur more frequently and cause distress or disruption. This journey will help you learn about anxiety. It talks about how it develops and some steps that you can take to help.",
	"title": "Journey with Steps",
	"is_skippable": true,
	"image_link": "https://assets.example/images/Custom-Cropped.png",
	"steps": [{
			"unlock_date": "9/02/2021",
			"estimated_time": "15min",
			"title": "Step 1 - Learning About Anxiety",
			"items": [{
					"hash_id": "OTE0.v33QLaGNowtXfFkKkIz_LfBb5hs",
					"title": "required complete",
					"enabled_image_link": "https://assets.example/images/Control-Cropped.png",
					"disabled_image_link": "https://assets.example/images/Custom-Cropped.png",
					"required": true,
					"homework_type": "questionnaire_homework",
					"date_created": 1630439761428.0168,
					"due_date": 1630447200000,
					"other_notes": null,
					"completed": true,
					"due_time_set": false,
					"days_until_expiration": 5,
					"completed_task": null,
					"repeating": false,
					"is_tip": false,
					"name": "Questionnaire",
					"plural_name": "Questionnaires",
					"points": {
						"points_tally": 101,
						"points_earned": 50
					},
					"journey": {
						"total_activities": 3,
						"completed_activities": 0,
						"bundle_hash_id": "OQ.nwzgKTU4a5CyqSAPQv9nrJSvDnw",
						"total_points_earned": 0,
						"total_points_possible": 120,
						"title": "Intro to Guided Journey",
						"locked_until_date": 1629828000000,
						"num_skips": 0,
						"is_skippable": true
					},
					"phq_type": "pcptsd5",
					"phq_info": {
						"friendly_name": "Screen Trauma",
						"time": 2
					}
				},
				{
					"hash_id": "OTE0.v33QLaGNowtXfFkKkIz_LfBb5hs",
					"title": "required completed",
					"enabled_image_link": "https://assets.example/images/Control-Cropped.png",
					"disabled_image_link": "https://assets.example/images/Custom-Cropped.png",
					"required": false,
					"homework_type": "questionnaire_homework",
					"date_created": 1630439761428.0168,
					"due_date": 1630447200000,
					"other_notes": null,
					"completed": false,
					"due_time_set": false,
					"days_until_expiration": 5,
					"completed_task": null,
					"repeating": false,
					"is_tip": false,
					"name": "Questionnaire",
					"plural_name": "Questionnaires",
					"points": {
						"points_tally": 101,
						"points_earned": 50
					},
					"journey": {
						"total_activities": 3,
						"completed_activities": 0,
						"bundle_hash_id": "OQ.nwzgKTU4a5CyqSAPQv9nrJSvDnw",
						"total_points_earned": 0,
						"total_points_possible": 120,
						"title": "Intro to Guided Journey",
						"locked_until_date": 1629828000000,
						"num_skips": 0,
						"is_skippable": true
					},
					"phq_type": "pcptsd5",
					"phq_info": {
						"friendly_name": "Screen Trauma",
						"time": 2
					}
				},
				{
					"hash_id": "OTE1.UiYZaoPNgMJZOaz8WI7klsWjAHU",
					"required": false,
					"title": "optional - blah blah blah blah blah blah blah blah blah",
					"homework_type": "questionnaire_homework",
					"date_created": 1630439761428.952,
					"due_date": 1630447200000,
					"other_notes": null,
					"completed": true,
					"due_time_set": false,
					"days_until_expiration": 5,
					"completed_task": null,
					"repeating": false,
					"is_tip": false,
					"name": "Questionnaire",
					"plural_name": "Questionnaires",
					"points": {
						"points_tally": 101,
						"points_earned": 50
					},
					"journey": {
						"total_activities": 3,
						"completed_activities": 0,
						"bundle_hash_id": "OQ.nwzgKTU4a5CyqSAPQv9nrJSvDnw",
						"total_points_earned": 0,
						"total_points_possible": 120,
						"title": "Intro to Guided Journey",
						"locked_until_date": 1629828000000,
						"num_skips": 0,
						"is_skippable": true
					},
					"phq_type": "phq29",
					"phq_info": {
						"friendly_name": "Screen & Monitor Mood",
						"time": 3
					}
				}
			]
		},
		{
			"unlock_date": "9/07/2021",
			"estimated_time": "15min",
			"title": "Step 1 - Learning About Anxiety",
			"items": [{
					"hash_id": "OTE0.v33QLaGNowtXfFkKkIz_LfBb5hs",
					"title": "required complete",
					"enabled_image_link": "https://assets.example/images/Control-Cropped.png",
					"disabled_image_link": "https://assets.example/images/Custom-Cropped.png",
					"required": true,
					"homework_type": "questionnaire_homework",
					"date_created": 1630439761428.0168,
					"due_date": 1630447200000,
					"other_notes": null,
					"completed": true,
					"due_time_set": false,
					"days_until_expiration": 5,
					"completed_task": null,
					"repeating": false,
					"is_tip": false,
					"name": "Questionnaire",
					"plural_name": "Questionnaires",
					"points": {
						"points_tally": 101,
						"points_earned": 50
					},
					"journey": {
						"total_activities": 3,
						"completed_activities": 0,
						"bundle_hash_id": "OQ.nwzgKTU4a5CyqSAPQv9nrJSvDnw",
						"total_points_earned": 0,
						"total_points_possible": 120,
						"title": "Intro to Guided Journey",
						"locked_until_date": 1629828000000,
						"num_skips": 0,
						"is_skippable": true
					},
					"phq_type": "pcptsd5",
					"phq_info": {
						"friendly_name": "Screen Trauma",
						"time": 2
					}
				},
				{
					"hash_id": "OTE0.v33QLaGNowtXfFkKkIz_LfBb5hs",
					"title": "required",
					"enabled_image_link": "https://assets.example/images/Control-Cropped.png",
					"disabled_image_link": "https://assets.example/images/Custom-Cropped.png",
					"required": true,
					"homework_type": "questionnaire_homework",
					"date_created": 1630439761428.0168,
					"due_date": 1630447200000,
					"other_notes": null,
					"completed": false,
					"due_time_set": false,
					"days_until_expiration": 5,
					"completed_task": null,
					"repeating": false,
					"is_tip": false,
					"name": "Questionnaire",
					"plural_name": "Questionnaires",
					"points": {
						"points_tally": 101,
						"points_earned": 50
					},
					"journey": {
						"total_activities": 3,
						"completed_activities": 0,
						"bundle_hash_id": "OQ.nwzgKTU4a5CyqSAPQv9nrJSvDnw",
						"total_points_earned": 0,
						"total_points_possible": 120,
						"title": "Intro to Guided Journey",
						"locked_until_date": 1629828000000,
						"num_skips": 0,
						"is_skippable": true
					},
					"phq_type": "pcptsd5",
					"phq_info": {
						"friendly_name": "Screen Trauma",
						"time": 2
					}
				},
				{
					"hash_id": "OTE1.UiYZaoPNgMJZOaz8WI7klsWjAHU",
					"required": false,
					"title": "optional",
					"homework_type": "questionnaire_homework",
					"date_created": 1630439761428.952,
					"due_date": 1630447200000,
					"other_notes": null,
					"completed": false,
					"due_time_set": false,
					"days_until_expiration": 5,
					"completed_task": null,
					"repeating": false,
					"is_tip": false,
					"name": "Questionnaire",
					"plural_name": "Questionnaires",
					"points": {
						"points_tally": 101,
						"points_earned": 50
					},
					"journey": {
						"total_activities": 3,
						"completed_activities": 0,
						"bundle_hash_id": "OQ.nwzgKTU4a5CyqSAPQv9nrJSvDnw",
						"total_points_earned": 0,
						"total_points_possible": 120,
						"title": "Intro to Guided Journey",
						"locked_until_date": 1629828000000,
						"num_skips": 0,
						"is_skippable": true
					},
					"phq_type": "phq29",
					"phq_info": {
						"friendly_name": "Screen & Monitor Mood",
						"time": 3
					}
				}
			]
		},
		{
			"unlock_date": "9/30/2021",
			"estimated_time": "15min",
			"title": "Step 1 - Learning About Anxiety",
			"items": [{
					"hash_id": "OTE0.v33QLaGNowtXfFkKkIz_LfBb5hs",
					"title": "blah blah",
					"enabled_image_link": "https://assets.example/images/Control-Cropped.png",
					"disabled_image_link": "https://assets.example/images/Custom-Cropped.png",
					"required": true,
					"homework_type": "questionnaire_homework",
					"date_created": 1630439761428.0168,
					"due_date": 1630447200000,
					"other_notes": null,
					"completed": true,
					"due_time_set": false,
					"days_until_expiration": 5,
					"completed_task": null,
					"repeating": false,
					"is_tip": false,
					"name": "Questionnaire",
					"plural_name": "Questionnaires",
					"points": {
						"points_tally": 101,
						"points_earned": 50
					},
					"journey": {
						"total_activities": 3,
						"completed_activities": 0,
						"bundle_hash_id": "OQ.nwzgKTU4a5CyqSAPQv9nrJSvDnw",
						"total_points_earned": 0,
						"total_points_possible": 120,
						"title": "Intro to Guided Journey",
						"locked_until_date": 1629828000000,
						"num_skips": 0,
						"is_skippable": true
					},
					"phq_type": "pcptsd5",
					"phq_info": {
						"friendly_name": "Screen Trauma",
						"time": 2
					}
				},
				{
					"hash_id": "OTE0.v33QLaGNowtXfFkKkIz_LfBb5hs",
					"title": "blah blah blah",
					"enabled_image_link": "https://assets.example/images/Control-Cropped.png",
					"disabled_image_link": "https://assets.example/images/Custom-Cropped.png",
					"required": true,
					"homework_type": "questionnaire_homework",
					"date_created": 1630439761428.0168,
					"due_date": 1630447200000,
					"other_notes": null,
					"completed": true,
					"due_time_set": false,
					"days_until_expiration": 5,
					"completed_task": null,
					"repeating": false,
					"is_tip": false,
					"name": "Questionnaire",
					"plural_name": "Questionnaires",
					"points": {
						"points_tally": 101,
						"points_earned": 50
					},
					"journey": {
						"total_activities": 3,
						"completed_activities": 0,
						"bundle_hash_id": "OQ.nwzgKTU4a5CyqSAPQv9nrJSvDnw",
						"total_points_earned": 0,
						"total_points_possible": 120,
						"title": "Intro to Guided Journey",
						"locked_until_date": 1629828000000,
						"num_skips": 0,
						"is_skippable": true
					},
					"phq_type": "pcptsd5",
					"phq_info": {
						"friendly_name": "Screen Trauma",
						"time": 2
					}
				},
				{
					"hash_id": "OTE1.UiYZaoPNgMJZOaz8WI7klsWjAHU",
					"required": false,
					"title": "blah blah blah blah blah blah blah blah blah",
					"homework_type": "questionnaire_homework",
					"date_created": 1630439761428.952,
					"due_date": 1630447200000,
					"other_notes": null,
					"completed": false,
					"due_time_set": false,
					"days_until_expiration": 5,
					"completed_task": null,
					"repeating": false,
					"is_tip": false,
					"name": "Questionnaire",
					"plural_name": "Questionnaires",
					"points": {
						"points_tally": 101,
						"points_earned": 50
					},
					"journey": {
						"total_activities": 3,
						"completed_activities": 0,
						"bundle_hash_id": "OQ.nwzgKTU4a5CyqSAPQv9nrJSvDnw",
						"total_points_earned": 0,
						"total_points_possible": 120,
						"title": "Intro to Guided Journey",
						"locked_until_date": 1629828000000,
						"num_skips": 0,
						"is_skippable": true
					},
					"phq_type": "phq29",
					"phq_info": {
						"friendly_name": "Screen & Monitor Mood",
						"time": 3
					}
				}
			]
		}
	]
}""".trimIndent(), JourneySteps::class.java)
        // Called after parsing and before returning, the same order getJourneySteps uses for a
        // network body. The object this method returns has gone through the same preparation call
        // as a network result.
        journeyDataV2.setupChildStates()
        // Returns the same instance setupChildStates was called on; no copy is made.
        return journeyDataV2
    }

    // Mock data
    private fun getMockJourneyV2DetailNoCompletion(): JourneySteps{
        // Same structure and hash_id repetition as the getMockJourneyV2Detail literal, with two
        // differences. Every one of the nine items has completed set to false. The second item of
        // the first step has required true where the other helper has false. The raw string starts
        // with spaces before the opening brace, and Gson skips that leading whitespace, so it
        // parses the same way.
        val journeyDataV2 = Gson().fromJson("""                  {
	"description": "Worry, fear, and nervousness are all words used to describe anxiety. Most people experience these types of emotions at times. For some people these feelings can occur more frequently and cause distress or disruption. This journey will help you learn about anxiety. It talks about how it develops and some steps that you can take to help.",
	"title": "Journey with Steps",
	"is_skippable": true,
	"image_link": "https://assets.example/images/Custom-Cropped.png",
	"steps": [{
			"unlock_date": "9/02/2021",
			"estimated_time": "15min",
			"title": "Step 1 - Learning About Anxiety",
			"items": [{
					"hash_id": "OTE0.v33QLaGNowtXfFkKkIz_LfBb5hs",
					"title": "required complete",
					"enabled_image_link": "https://assets.example/images/Control-Cropped.png",
					"disabled_image_link": "https://assets.example/images/Custom-Cropped.png",
					"required": true,
					"homework_type": "questionnaire_homework",
					"date_created": 1630439761428.0168,
					"due_date": 1630447200000,
					"other_notes": null,
					"completed": false,
					"due_time_set": false,
					"days_until_expiration": 5,
					"completed_task": null,
					"repeating": false,
					"is_tip": false,
					"name": "Questionnaire",
					"plural_name": "Questionnaires",
					"points": {
						"points_tally": 101,
						"points_earned": 50
					},
					"journey": {
						"total_activities": 3,
						"completed_activities": 0,
						"bundle_hash_id": "OQ.nwzgKTU4a5CyqSAPQv9nrJSvDnw",
						"total_points_earned": 0,
						"total_points_possible": 120,
						"title": "Intro to Guided Journey",
						"locked_until_date": 1629828000000,
						"num_skips": 0,
						"is_skippable": true
					},
					"phq_type": "pcptsd5",
					"phq_info": {
						"friendly_name": "Screen Trauma",
						"time": 2
					}
				},
				{
					"hash_id": "OTE0.v33QLaGNowtXfFkKkIz_LfBb5hs",
					"title": "required completed",
					"enabled_image_link": "https://assets.example/images/Control-Cropped.png",
					"disabled_image_link": "https://assets.example/images/Custom-Cropped.png",
					"required": true,
					"homework_type": "questionnaire_homework",
					"date_created": 1630439761428.0168,
					"due_date": 1630447200000,
					"other_notes": null,
					"completed": false,
					"due_time_set": false,
					"days_until_expiration": 5,
					"completed_task": null,
					"repeating": false,
					"is_tip": false,
					"name": "Questionnaire",
					"plural_name": "Questionnaires",
					"points": {
						"points_tally": 101,
						"points_earned": 50
					},
					"journey": {
						"total_activities": 3,
						"completed_activities": 0,
						"bundle_hash_id": "OQ.nwzgKTU4a5CyqSAPQv9nrJSvDnw",
						"total_points_earned": 0,
						"total_points_possible": 120,
						"title": "Intro to Guided Journey",
						"locked_until_date": 1629828000000,
						"num_skips": 0,
						"is_skippable": true
					},
					"phq_type": "pcptsd5",
					"phq_info": {
						"friendly_name": "Screen Trauma",
						"time": 2
					}
				},
				{
					"hash_id": "OTE1.UiYZaoPNgMJZOaz8WI7klsWjAHU",
					"required": false,
					"title": "optional - blah blah blah blah blah blah blah blah blah",
					"homework_type": "questionnaire_homework",
					"date_created": 1630439761428.952,
					"due_date": 1630447200000,
					"other_notes": null,
					"completed": false,
					"due_time_set": false,
					"days_until_expiration": 5,
					"completed_task": null,
					"repeating": false,
					"is_tip": false,
					"name": "Questionnaire",
					"plural_name": "Questionnaires",
					"points": {
						"points_tally": 101,
						"points_earned": 50
					},
					"journey": {
						"total_activities": 3,
						"completed_activities": 0,
						"bundle_hash_id": "OQ.nwzgKTU4a5CyqSAPQv9nrJSvDnw",
						"total_points_earned": 0,
						"total_points_possible": 120,
						"title": "Intro to Guided Journey",
						"locked_until_date": 1629828000000,
						"num_skips": 0,
						"is_skippable": true
					},
					"phq_type": "phq29",
					"phq_info": {
						"friendly_name": "Screen & Monitor Mood",
						"time": 3
					}
				}
			]
		},
		{
			"unlock_date": "9/07/2021",
			"estimated_time": "15min",
			"title": "Step 1 - Learning About Anxiety",
			"items": [{
					"hash_id": "OTE0.v33QLaGNowtXfFkKkIz_LfBb5hs",
					"title": "required complete",
					"enabled_image_link": "https://assets.example/images/Control-Cropped.png",
					"disabled_image_link": "https://assets.example/images/Custom-Cropped.png",
					"required": true,
					"homework_type": "questionnaire_homework",
					"date_created": 1630439761428.0168,
					"due_date": 1630447200000,
					"other_notes": null,
					"completed": false,
					"due_time_set": false,
					"days_until_expiration": 5,
					"completed_task": null,
					"repeating": false,
					"is_tip": false,
					"name": "Questionnaire",
					"plural_name": "Questionnaires",
					"points": {
						"points_tally": 101,
						"points_earned": 50
					},
					"journey": {
						"total_activities": 3,
						"completed_activities": 0,
						"bundle_hash_id": "OQ.nwzgKTU4a5CyqSAPQv9nrJSvDnw",
						"total_points_earned": 0,
						"total_points_possible": 120,
						"title": "Intro to Guided Journey",
						"locked_until_date": 1629828000000,
						"num_skips": 0,
						"is_skippable": true
					},
					"phq_type": "pcptsd5",
					"phq_info": {
						"friendly_name": "Screen Trauma",
						"time": 2
					}
				},
				{
					"hash_id": "OTE0.v33QLaGNowtXfFkKkIz_LfBb5hs",
					"title": "required",
					"enabled_image_link": "https://assets.example/images/Control-Cropped.png",
					"disabled_image_link": "https://assets.example/images/Custom-Cropped.png",
					"required": true,
					"homework_type": "questionnaire_homework",
					"date_created": 1630439761428.0168,
					"due_date": 1630447200000,
					"other_notes": null,
					"completed": false,
					"due_time_set": false,
					"days_until_expiration": 5,
					"completed_task": null,
					"repeating": false,
					"is_tip": false,
					"name": "Questionnaire",
					"plural_name": "Questionnaires",
					"points": {
						"points_tally": 101,
						"points_earned": 50
					},
					"journey": {
						"total_activities": 3,
						"completed_activities": 0,
						"bundle_hash_id": "OQ.nwzgKTU4a5CyqSAPQv9nrJSvDnw",
						"total_points_earned": 0,
						"total_points_possible": 120,
						"title": "Intro to Guided Journey",
						"locked_until_date": 1629828000000,
						"num_skips": 0,
						"is_skippable": true
					},
					"phq_type": "pcptsd5",
					"phq_info": {
						"friendly_name": "Screen Trauma",
						"time": 2
					}
				},
				{
					"hash_id": "OTE1.UiYZaoPNgMJZOaz8WI7klsWjAHU",
					"required": false,
					"title": "optional",
					"homework_type": "questionnaire_homework",
					"date_created": 1630439761428.952,
					"due_date": 1630447200000,
					"other_notes": null,
					"completed": false,
					"due_time_set": false,
					"days_until_expiration": 5,
					"completed_task": null,
					"repeating": false,
					"is_tip": false,
					"name": "Questionnaire",
					"plural_name": "Questionnaires",
					"points": {
						"points_tally": 101,
						"points_earned": 50
					},
					"journey": {
						"total_activities": 3,
						"completed_activities": 0,
						"bundle_hash_id": "OQ.nwzgKTU4a5CyqSAPQv9nrJSvDnw",
						"total_points_earned": 0,
						"total_points_possible": 120,
						"title": "Intro to Guided Journey",
						"locked_until_date": 1629828000000,
						"num_skips": 0,
						"is_skippable": true
					},
					"phq_type": "phq29",
					"phq_info": {
						"friendly_name": "Screen & Monitor Mood",
						"time": 3
					}
				}
			]
		},
		{
			"unlock_date": "9/30/2021",
			"estimated_time": "15min",
			"title": "Step 1 - Learning About Anxiety",
			"items": [{
					"hash_id": "OTE0.v33QLaGNowtXfFkKkIz_LfBb5hs",
					"title": "blah blah",
					"enabled_image_link": "https://assets.example/images/Control-Cropped.png",
					"disabled_image_link": "https://assets.example/images/Custom-Cropped.png",
					"required": true,
					"homework_type": "questionnaire_homework",
					"date_created": 1630439761428.0168,
					"due_date": 1630447200000,
					"other_notes": null,
					"completed": false,
					"due_time_set": false,
					"days_until_expiration": 5,
					"completed_task": null,
					"repeating": false,
					"is_tip": false,
					"name": "Questionnaire",
					"plural_name": "Questionnaires",
					"points": {
						"points_tally": 101,
						"points_earned": 50
					},
					"journey": {
						"total_activities": 3,
						"completed_activities": 0,
						"bundle_hash_id": "OQ.nwzgKTU4a5CyqSAPQv9nrJSvDnw",
						"total_points_earned": 0,
						"total_points_possible": 120,
						"title": "Intro to Guided Journey",
						"locked_until_date": 1629828000000,
						"num_skips": 0,
						"is_skippable": true
					},
					"phq_type": "pcptsd5",
					"phq_info": {
						"friendly_name": "Screen Trauma",
						"time": 2
					}
				},
				{
					"hash_id": "OTE0.v33QLaGNowtXfFkKkIz_LfBb5hs",
					"title": "blah blah blah",
					"enabled_image_link": "https://assets.example/images/Control-Cropped.png",
					"disabled_image_link": "https://assets.example/images/Custom-Cropped.png",
					"required": true,
					"homework_type": "questionnaire_homework",
					"date_created": 1630439761428.0168,
					"due_date": 1630447200000,
					"other_notes": null,
					"completed": false,
					"due_time_set": false,
					"days_until_expiration": 5,
					"completed_task": null,
					"repeating": false,
					"is_tip": false,
					"name": "Questionnaire",
					"plural_name": "Questionnaires",
					"points": {
						"points_tally": 101,
						"points_earned": 50
					},
					"journey": {
						"total_activities": 3,
						"completed_activities": 0,
						"bundle_hash_id": "OQ.nwzgKTU4a5CyqSAPQv9nrJSvDnw",
						"total_points_earned": 0,
						"total_points_possible": 120,
						"title": "Intro to Guided Journey",
						"locked_until_date": 1629828000000,
						"num_skips": 0,
						"is_skippable": true
					},
					"phq_type": "pcptsd5",
					"phq_info": {
						"friendly_name": "Screen Trauma",
						"time": 2
					}
				},
				{
					"hash_id": "OTE1.UiYZaoPNgMJZOaz8WI7klsWjAHU",
					"required": false,
					"title": "blah blah blah blah blah blah blah blah blah",
					"homework_type": "questionnaire_homework",
					"date_created": 1630439761428.952,
					"due_date": 1630447200000,
					"other_notes": null,
					"completed": false,
					"due_time_set": false,
					"days_until_expiration": 5,
					"completed_task": null,
					"repeating": false,
					"is_tip": false,
					"name": "Questionnaire",
					"plural_name": "Questionnaires",
					"points": {
						"points_tally": 101,
						"points_earned": 50
					},
					"journey": {
						"total_activities": 3,
						"completed_activities": 0,
						"bundle_hash_id": "OQ.nwzgKTU4a5CyqSAPQv9nrJSvDnw",
						"total_points_earned": 0,
						"total_points_possible": 120,
						"title": "Intro to Guided Journey",
						"locked_until_date": 1629828000000,
						"num_skips": 0,
						"is_skippable": true
					},
					"phq_type": "phq29",
					"phq_info": {
						"friendly_name": "Screen & Monitor Mood",
						"time": 3
					}
				}
			]
		}
	]
}""".trimIndent(), JourneySteps::class.java)
        // Applied after parsing, as in getMockJourneyV2Detail. This gives setupChildStates an
        // input in which no item is complete.
        journeyDataV2.setupChildStates()
        // Returns the instance that setupChildStates was just called on.
        return journeyDataV2
    }



    // Mock data
    private fun getMockJourneyDetail(): JourneyData {
        // Builds a JourneyData from a JSON string joined with + and escaped quotes rather than a
        // raw string. It holds a title, a description and nine items: four breathing_homework
        // items followed by five questionnaire_homework items. Across them, completed takes both
        // values, days_until_expiration takes 2, 0 and -2, and a nested journey object appears on
        // two items. Items of the same type share one hash_id value. No setupChildStates call is
        // made, which matches getJourney returning its JourneyData body as parsed. The
        // concatenated string is rebuilt and parsed on every call.
        return Gson().fromJson(
            "{" +
                    "\"title\":\"titletitletitle\"," +
                    "\"description\":\"kljasdf lksajf dlaskfj saklfjasd klfjsadklfj sadlkfj sdalkfj dskl fjdsalkfjasfkldsjf alksfjsa kfjsklfjsdlakfj saklfjsakl fj salkfjsklfjaslkfjdslkfjsdaklfjasdlkfj asdklf asdk fsa flksa fs aflkasdjflk\"," +
                    " \"items\":[" +
                    "{\"hash_id\":\"Mjc5MzA1NQ.zk7aqIRhPO6vlrPOQPei74G_sfg\",\"homework_type\":\"breathing_homework\",\"date_created\":1594417790339.281,\"due_date\":1598932740000,\"other_notes\":null,\"completed\":true,\"date_completed\":1598932740000,\"due_time_set\":null,\"days_until_expiration\":0,\"provider\":null,\"completed_task\":null,\"repeating\":true,\"is_tip\":false,\"repeating_unit\":\"daily\",\"name\":\"Breathing Guide\",\"plural_name\":\"Breathing Guides\",\"points\":{\"points_earned\":2},\"breathing_length_in_seconds\":60}," +
                    "{\"hash_id\":\"Mjc5MzA1NQ.zk7aqIRhPO6vlrPOQPei74G_sfg\",\"homework_type\":\"breathing_homework\",\"date_created\":1594417790339.281,\"due_date\":1598932740000,\"other_notes\":null,\"completed\":false,\"due_time_set\":null,\"days_until_expiration\":0,\"provider\":null,\"completed_task\":null,\"repeating\":true,\"is_tip\":false,\"repeating_unit\":\"daily\",\"name\":\"Breathing Guide\",\"plural_name\":\"Breathing Guides\",\"journey\":{\"total_activities\":4,\"completed_activities\":0,\"bundle_hash_id\":\"abc123\",\"locked_until_date\":1608900478000,\"title\":\"I'm hopefully long enough to be a multiline title that keeps going\",\"total_points_earned\":0,\"total_points_possible\":100},\"points\":{\"points_earned\":2},\"breathing_length_in_seconds\":60}," +
                    "{\"hash_id\":\"Mjc5MzA1NQ.zk7aqIRhPO6vlrPOQPei74G_sfg\",\"homework_type\":\"breathing_homework\",\"date_created\":1594417790339.281,\"due_date\":1598932740000,\"other_notes\":null,\"completed\":false,\"due_time_set\":null,\"days_until_expiration\":-2,\"provider\":null,\"completed_task\":null,\"repeating\":true,\"is_tip\":false,\"repeating_unit\":\"daily\",\"name\":\"Breathing Guide\",\"plural_name\":\"Breathing Guides\",\"points\":{\"points_earned\":2},\"breathing_length_in_seconds\":60}," +
                    "{\"hash_id\":\"Mjc5MzA1NQ.zk7aqIRhPO6vlrPOQPei74G_sfg\",\"homework_type\":\"breathing_homework\",\"date_created\":1594417790339.281,\"due_date\":1598932740000,\"other_notes\":null,\"completed\":false,\"due_time_set\":null,\"days_until_expiration\":0,\"provider\":null,\"completed_task\":null,\"repeating\":true,\"is_tip\":false,\"repeating_unit\":\"daily\",\"name\":\"Breathing Guide\",\"plural_name\":\"Breathing Guides\",\"points\":{\"points_earned\":2},\"breathing_length_in_seconds\":60}," +
                    "{\"hash_id\":\"Mjc4MjExMw.cgAtSUb-6DjuC3d2Sk4HJO5jRuo\",\"homework_type\":\"questionnaire_homework\",\"date_created\":1539195225808.45,\"due_date\":1598458425793.3691,\"other_notes\":null,\"completed\":true,\"date_completed\":1598932740000,\"due_time_set\":null,\"days_until_expiration\":2,\"provider\":{\"hash_id\":\"MzQ.QKeS8RBLHi_YTCL-c3Ep_jRBp4I\",\"first_name\":\"Captain\",\"last_name\":\"Crunch\",\"organization\":\"Quaker Oats\",\"email\":\"tester+3@mail.example\",\"is_manager\":true,\"is_prescriber\":true,\"is_bh_specialist\":true,\"is_admin_viewer\":false,\"is_admin\":false,\"inhale\":4,\"top_hold\":7,\"bottom_hold\":0,\"occupation\":\"Cereal Entrepreneur\",\"affiliation\":\"Quaker Oats\",\"type\":\"Clinical\"},\"completed_task\":null,\"repeating\":true,\"is_tip\":false,\"repeating_unit\":\"weekly\",\"name\":\"Questionnaire\",\"plural_name\":\"Questionnaires\",\"points\":{\"points_earned\":50},\"phq_type\":\"phq9\"}," +
                    "{\"hash_id\":\"Mjc4MjExMw.cgAtSUb-6DjuC3d2Sk4HJO5jRuo\",\"homework_type\":\"questionnaire_homework\",\"date_created\":1539195225808.45,\"due_date\":1598458425793.3691,\"other_notes\":null,\"completed\":false,\"due_time_set\":null,\"days_until_expiration\":2,\"provider\":{\"hash_id\":\"MzQ.QKeS8RBLHi_YTCL-c3Ep_jRBp4I\",\"first_name\":\"Captain\",\"last_name\":\"Crunch\",\"organization\":\"Quaker Oats\",\"email\":\"tester+3@mail.example\",\"is_manager\":true,\"is_prescriber\":true,\"is_bh_specialist\":true,\"is_admin_viewer\":false,\"is_admin\":false,\"inhale\":4,\"top_hold\":7,\"bottom_hold\":0,\"occupation\":\"Cereal Entrepreneur\",\"affiliation\":\"Quaker Oats\",\"type\":\"Clinical\"},\"completed_task\":null,\"repeating\":true,\"is_tip\":false,\"repeating_unit\":\"weekly\",\"name\":\"Questionnaire\",\"plural_name\":\"Questionnaires\",\"points\":{\"points_earned\":50},\"phq_type\":\"phq9\"}," +
                    "{\"hash_id\":\"Mjc4MjExMw.cgAtSUb-6DjuC3d2Sk4HJO5jRuo\",\"homework_type\":\"questionnaire_homework\",\"date_created\":1539195225808.45,\"due_date\":1598458425793.3691,\"other_notes\":null,\"completed\":false,\"due_time_set\":null,\"days_until_expiration\":0,\"provider\":{\"hash_id\":\"MzQ.QKeS8RBLHi_YTCL-c3Ep_jRBp4I\",\"first_name\":\"Captain\",\"last_name\":\"Crunch\",\"organization\":\"Quaker Oats\",\"email\":\"tester+3@mail.example\",\"is_manager\":true,\"is_prescriber\":true,\"is_bh_specialist\":true,\"is_admin_viewer\":false,\"is_admin\":false,\"inhale\":4,\"top_hold\":7,\"bottom_hold\":0,\"occupation\":\"Cereal Entrepreneur\",\"affiliation\":\"Quaker Oats\",\"type\":\"Clinical\"},\"completed_task\":null,\"repeating\":true,\"is_tip\":false,\"repeating_unit\":\"weekly\",\"name\":\"Questionnaire\",\"plural_name\":\"Questionnaires\",\"points\":{\"points_earned\":50},\"phq_type\":\"phq9\"}," +
                    "{\"hash_id\":\"Mjc4MjExMw.cgAtSUb-6DjuC3d2Sk4HJO5jRuo\",\"homework_type\":\"questionnaire_homework\",\"date_created\":1539195225808.45,\"due_date\":1598458425793.3691,\"other_notes\":null,\"completed\":false,\"due_time_set\":null,\"days_until_expiration\":-2,\"provider\":{\"hash_id\":\"MzQ.QKeS8RBLHi_YTCL-c3Ep_jRBp4I\",\"first_name\":\"Captain\",\"last_name\":\"Crunch\",\"organization\":\"Quaker Oats\",\"email\":\"tester+3@mail.example\",\"is_manager\":true,\"is_prescriber\":true,\"is_bh_specialist\":true,\"is_admin_viewer\":false,\"is_admin\":false,\"inhale\":4,\"top_hold\":7,\"bottom_hold\":0,\"occupation\":\"Cereal Entrepreneur\",\"affiliation\":\"Quaker Oats\",\"type\":\"Clinical\"},\"completed_task\":null,\"repeating\":true,\"is_tip\":false,\"repeating_unit\":\"weekly\",\"name\":\"Questionnaire\",\"plural_name\":\"Questionnaires\",\"points\":{\"points_earned\":50},\"phq_type\":\"phq9\"}," +
                    "{\"hash_id\":\"Mjc4MjExMw.cgAtSUb-6DjuC3d2Sk4HJO5jRuo\",\"homework_type\":\"questionnaire_homework\",\"date_created\":1539195225808.45,\"due_date\":1598458425793.3691,\"journey\":{\"total_activities\":4,\"completed_activities\":0,\"bundle_hash_id\":\"abc123\",\"locked_until_date\":1608900478000,\"title\":\"I'm hopefully long enough to be a multiline title that keeps going\",\"total_points_earned\":0,\"total_points_possible\":100},\"other_notes\":null,\"completed\":false,\"due_time_set\":null,\"days_until_expiration\":2,\"provider\":{\"hash_id\":\"MzQ.QKeS8RBLHi_YTCL-c3Ep_jRBp4I\",\"first_name\":\"Captain\",\"last_name\":\"Crunch\",\"organization\":\"Quaker Oats\",\"email\":\"tester+3@mail.example\",\"is_manager\":true,\"is_prescriber\":true,\"is_bh_specialist\":true,\"is_admin_viewer\":false,\"is_admin\":false,\"inhale\":4,\"top_hold\":7,\"bottom_hold\":0,\"occupation\":\"Cereal Entrepreneur\",\"affiliation\":\"Quaker Oats\",\"type\":\"Clinical\"},\"completed_task\":null,\"repeating\":true,\"is_tip\":false,\"repeating_unit\":\"weekly\",\"name\":\"Questionnaire\",\"plural_name\":\"Questionnaires\",\"points\":{\"points_earned\":50},\"phq_type\":\"phq9\"}" +
                    "]}", JourneyData::class.java)
    }
}
