/*
 * Wraps the goal REST endpoints in suspend calls that return a Result instead of throwing. Each
 * public method reads the session cookie from SecuredPreferenceStore, creates a GoalServiceApi
 * from RestService's Retrofit instance and makes one request. A successful response becomes
 * Result.Success. An unsuccessful one becomes Result.Error holding an IOException. Any exception
 * thrown along the way is caught and also returned as Result.Error. Two private helpers parse
 * fixed JSON samples into response objects with Gson.
 */
package com.mivinor.goal

import com.google.gson.Gson
import com.mivinor.helpers.Result
import com.mivinor.helpers.Utils
import com.mivinor.services.RestService
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import java.io.IOException
import java.util.Date
import java.util.HashMap
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GoalService @Inject constructor () {

    /**
     * Only the HTTP status decides the outcome here, because the DELETE body is never read.
     * Success is always Result.Success(true), and the error branch attaches no status code, unlike
     * the other three methods.
     */
    suspend fun removeGoal(goalHashId:String) : Result<Boolean> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie",null)

        val result : Result<Boolean>
        try {
            val retrofit = RestService.getRetrofit()
            // If getRetrofit returns null, this !! throws inside the try, so the caller receives
            // Result.Error rather than a crash; the same holds in every method below.
            val api = retrofit!!.create(GoalServiceApi::class.java)
            val res = api.removeGoal(cookie, goalHashId)
            result = if(res.isSuccessful){
                Result.Success(true)
            } else {
                Result.Error(IOException("Error removeGoal " + res.message()))
            }
        } catch (e :Exception){
            return Result.Error(IOException("Error removeGoal " + e.localizedMessage))
        }
        return result
    }

    suspend fun getGoal() : Result<GoalResponse> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie",null)

        val result : Result<GoalResponse>
        try {
            val retrofit = RestService.getRetrofit()
            val api = retrofit!!.create(GoalServiceApi::class.java)
            val res = api.getGoal(cookie);
            // A 2xx reply with no body is treated as an error, which is why the body()!! on the
            // next line cannot throw; for example, a 204 reply yields Error with code 204.
            result = if(res.isSuccessful && res.body()!=null){
                Result.Success(res.body()!!)
            } else {
                Result.Error(IOException("Error getGoal " + res.code() + " " + res.message()), res.code())
            }
        } catch (e :Exception){
            // Errors from thrown exceptions carry only the message and no status code, so callers
            // checking the code must allow for its absence.
            return Result.Error(IOException("Error getGoal " + e.localizedMessage))
        }
        return result
    }

    suspend fun createGoal(goalFrequency: GoalFrequency) : Result<NewGoalResponse> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie",null)

        // The map is sent as the request body; GoalServiceApi marks it as JSON.
        val jsonRequest : HashMap<String, Any> = HashMap()
        // The start date comes from the device clock at call time, with the pattern MM/dd/yyyy and
        // the current time in milliseconds passed to Utils.getReadableDate.
        jsonRequest["start_date"] = Utils.getReadableDate("MM/dd/yyyy", Date().time)
        // The value sent is the frequency's restName, not its enum constant name.
        jsonRequest["frequency"] = goalFrequency.restName

        val result : Result<NewGoalResponse>
        try {
            val retrofit = RestService.getRetrofit()
            val api = retrofit!!.create(GoalServiceApi::class.java)
            val res = api.createGoal(cookie, jsonRequest)
            result = if(res.isSuccessful && res.body()!=null){
                Result.Success(res.body()!!)
            } else {
                Result.Error(IOException("Error createGoal " + res.code() + " " + res.message()),res.code())
            }
        } catch (e :Exception){
            return Result.Error(IOException("Error createGoal " + e.localizedMessage))
        }
        return result
    }

    suspend fun editGoal(goalHashId:String, goalFrequency: GoalFrequency) : Result<NewGoalResponse> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie",null)

        val jsonRequest : HashMap<String, Any> = HashMap()
        // An edit sends only the new frequency; no start_date is included, unlike createGoal.
        jsonRequest["frequency"] = goalFrequency.restName

        val result : Result<NewGoalResponse>
        try {
            val retrofit = RestService.getRetrofit()
            val api = retrofit!!.create(GoalServiceApi::class.java)
            val res = api.editGoal(cookie, goalHashId, jsonRequest)
            result = if(res.isSuccessful && res.body()!=null){
                Result.Success(res.body()!!)
            } else {
                Result.Error(IOException("Error editGoal " + res.code() + " " + res.message()),res.code())
            }
        } catch (e :Exception){
            return Result.Error(IOException("Error editGoal " + e.localizedMessage))
        }
        return result
    }

    /**
     * Parses a fixed sample with one goal, notification flags and goal_achieved_today into a
     * NewGoalResponse.
     */
    private fun getMockNewGoalResponse() : NewGoalResponse {
        val json = """
        {
            "goal": {
                "hash_id": "abc123",
                "start_date": "06/08/2021",
                "ended_date": null,
                "ended_by": null,
                "frequency": "every_day",
                "completed": false,
                "period_completion_state": [
                    true,false,false,false,false,false,false
                ]
            },
            "notification_data" : {
                "mood_sleep_enabled":true,
                "mood_sleep_notif_enabled":true
            },
            "goal_achieved_today" : true
        }
        """
        return Gson().fromJson(json,NewGoalResponse::class.java)
    }

    /**
     * Parses a fixed sample with sleep eligibility and a sleep_goal into a GoalResponse.
     */
    private fun getMockGoalResponse() : GoalResponse {
        val json = """
            {
                "eligibility": {
                    "sleep" : true
                },
                "sleep_goal": {
                    "hash_id": "abc123",
                    "start_date": "06/11/2021",
                    "ended_date": null,
                    "ended_by": null,
                    "frequency": "most_days",
                    "completed": false,
                    "period_completion_state": [
                        true,true,false,false,false,false,false
                    ]
                }
            }
            """
        return Gson().fromJson(json, GoalResponse::class.java)
    }

}
