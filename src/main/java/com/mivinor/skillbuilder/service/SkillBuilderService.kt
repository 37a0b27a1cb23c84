/*
 * Builds JSON bodies for ABC and challenging-beliefs worksheets and posts them with the stored
 * session cookie. The nested d and e maps carry only the fields that are non-null. A successful
 * post with a body sends a homework-completion event and returns Success. Any other outcome
 * becomes an Error wrapping an IOException.
 */
package com.mivinor.skillbuilder.service

import com.mivinor.enums.WorksheetType
import com.mivinor.helpers.Result
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.models.worksheets.Worksheet
import com.mivinor.services.RestService
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import java.io.IOException

object SkillBuilderService {

    suspend fun postAbcWorksheet(worksheet: Worksheet,
                                 homework: Homework?,
                                 homeworkManager: HomeworkManager,
    ): Result<CompletedHomeworkResponse> {
        // Falls back to null when no cookie is stored, and Retrofit then sends the request without
        // a Cookie header.
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        val body = hashMapOf<String, Any>()
        val worksheetType = WorksheetType.ABC.type
        body["worksheet_type"] = worksheetType
        // Null worksheet fields are left out, so their keys are absent from the JSON rather than
        // sent as null.
        worksheet.a?.let { body["a"] = it }
        worksheet.b?.let { body["b"] = it }
        worksheet.c?.let { body["c"] = it }
        worksheet.realistic?.let { body["realistic"] = it }
        worksheet.future?.let { body["future"] = it }

        // Homework parameters are added last, so any key they share with the worksheet fields
        // replaces that field's value.
        homework?.let { hw -> body.putAll(hw.parameters) }

        return try {
            val api = RestService.getRetrofit().create(SkillBuilderServiceApi::class.java)
            val response = api.postWorksheet(cookie, body)
            if (response.isSuccessful) {
                // A successful status with a null body falls through to the Error below.
                response.body()?.let { completedResponse ->
                    val id = completedResponse.homeworkFlow?.hash_id
                    // The hash id may be null if the response has no homeworkFlow, and the event
                    // is sent anyway.
                    homeworkManager.sendFirebaseEventForHwCompletion(homework, id)

                    return Result.Success(completedResponse)
                }
            }
            Result.Error(IOException("Error postAbcWorksheet ${response.message()}"))
        } catch (e: Exception) {
            Result.Error(IOException("Error postAbcWorksheet ${e.localizedMessage}"))
        }
    }

    suspend fun postChallengingBeliefsWorksheet(worksheet: Worksheet,
                                                homework: Homework?,
                                                homeworkManager: HomeworkManager,
    ): Result<CompletedHomeworkResponse> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)

        // Collects the d fields into a nested map. It is sent even when every field is null, and
        // then serialises as an empty object.
        val d = hashMapOf<String, Any>()
        worksheet.d?.evidence_for?.let { d["evidence_for"] = it }
        worksheet.d?.evidence_against?.let { d["evidence_against"] = it }
        worksheet.d?.habit_fact?.let { d["habit_fact"] = it }
        worksheet.d?.habit_fact?.let { d["habit_fact"] = it }
        worksheet.d?.not_include_all_info?.let { d["not_include_all_info"] = it }
        worksheet.d?.all_none?.let { d["all_none"] = it }
        worksheet.d?.extreme_exaggerated?.let { d["extreme_exaggerated"] = it }
        worksheet.d?.focused_one_piece?.let { d["focused_one_piece"] = it }
        worksheet.d?.source_dependable?.let { d["source_dependable"] = it }
        worksheet.d?.confusing_possible_likely?.let { d["confusing_possible_likely"] = it }
        worksheet.d?.feelings_facts?.let { d["feelings_facts"] = it }
        worksheet.d?.unrelated_parts?.let { d["unrelated_parts"] = it }

        // Same rule for the e section: it is always present and may be empty.
        val e = hashMapOf<String, Any>()
        worksheet.e?.jumping_conclusions?.let { e["jumping_conclusions"] = it }
        worksheet.e?.exaggerating_minimizing?.let { e["exaggerating_minimizing"] = it }
        worksheet.e?.ignoring_parts?.let { e["ignoring_parts"] = it }
        worksheet.e?.over_simplifying?.let { e["over_simplifying"] = it }
        worksheet.e?.over_generalizing?.let { e["over_generalizing"] = it }
        worksheet.e?.mind_reading?.let { e["mind_reading"] = it }
        worksheet.e?.emotional_reasoning?.let { e["emotional_reasoning"] = it }

        val body = hashMapOf<String, Any>()
        val worksheetType = WorksheetType.CHALLENGING_BELIEFS.type
        body["worksheet_type"] = worksheetType
        worksheet.a?.let { body["a"] = it }
        worksheet.b?.let { body["b"] = it }
        worksheet.c?.let { body["c"] = it }
        // Unlike a, b, c, f, g and h, the d and e keys are always in the body.
        body["d"] = d
        body["e"] = e
        worksheet.f?.let { body["f"] = it }
        worksheet.g?.let { body["g"] = it }
        worksheet.h?.let { body["h"] = it }

        // As in the ABC post, homework parameters override worksheet keys that share a name.
        homework?.let { hw -> body.putAll(hw.parameters) }

        return try {
            val api = RestService.getRetrofit().create(SkillBuilderServiceApi::class.java)
            val response = api.postWorksheet(cookie, body)
            if (response.isSuccessful) {
                response.body()?.let { completedResponse ->
                    val id = completedResponse.homeworkFlow?.hash_id
                    homeworkManager.sendFirebaseEventForHwCompletion(homework, id)
                    return Result.Success(completedResponse)
                }
            }
            Result.Error(IOException("Error postAbcWorksheet ${response.message()}"))
        } catch (e: Exception) {
            Result.Error(IOException("Error postAbcWorksheet ${e.localizedMessage}"))
        }
    }
}
