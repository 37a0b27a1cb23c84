/*
 * Wraps the patient endpoints of PatientApi in RxJava streams and holds a few per-instance copies
 * of fetched data behind a lazily created shared instance. Each request reads the "cookie" string
 * from SecuredPreferenceStore at call time, runs on a new thread and delivers on the Android main
 * thread. Reads turn an unsuccessful response or an empty body into an error, while the patch
 * calls return the API's Completable directly. getPatientAddress chains getUser and getPatientInfo
 * into one suspend call that returns a Result.
 */
package com.mivinor.services

import com.mivinor.enums.TherapistStatus
import com.mivinor.helpers.Result
import com.mivinor.helpers.Utils
import com.mivinor.login.LoginHelper
import com.mivinor.models.Feeling
import com.mivinor.models.NotificationSettings
import com.mivinor.models.Patient
import com.mivinor.models.PatientInfo
import com.mivinor.models.RegContactInfo
import com.mivinor.models.User
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class PatientService {

    /**
     * Only read in getUser; a non-null value lets getUser skip the network when refresh is false.
     */
    private var cachedUser: User? = null
    /**
     * Set inside getPatientProfile's flatMap to whatever body arrived, so a failed response leaves
     * it null and the next non-refresh call fetches again.
     */
    private var patientProfile: Patient? = null
    /**
     * Public, and set the same way as patientProfile by getPatientInfo, so outside code can read
     * it or overwrite it.
     */
    var patientInfo: PatientInfo? = null

    data class ToDoAddressBoxCriteria(
        val dismissed: Boolean,
        val hasPatientAddressOutreach: Boolean?,
        val primaryAddressHashId: String?,
        val primaryEmergencyContactHashId: String?
    ) {
        /**
         * True only when both ids are null; for example, an address id with a null contact id
         * gives false.
         */
        val hasAddressAndEmergencyContactNotFulfilled: Boolean
            get() = primaryAddressHashId == null && primaryEmergencyContactHashId == null
    }

    companion object {
        /**
         * Cleared by clearService, so the next sharedService call builds a fresh instance whose
         * cached fields all start out null.
         */
        private var service:PatientService? = null
        @JvmStatic
        fun sharedService():PatientService {
            if (service == null) {
                service = PatientService()
            }
            return service!!
        }
    }

    /**
     * Any exception along the way, including a failed request or a null user or info hitting the
     * !! operators, ends up as Result.Error instead of being thrown to the caller.
     */
    suspend fun getPatientAddress(): Result<ToDoAddressBoxCriteria> = try {
        val user = Utils.await(getUser(false))
        // Passing refresh=false lets the stored patientInfo be reused when it is present.
        val patientInfo = Utils.await(getPatientInfo(false, user?.person_hash_id))!!
        // Defaults to false when the key has never been written.
        val dismissed = SecuredPreferenceStore.getSharedInstance().getBoolean("com.mivinor.dismissed_todo_address", false)
        val toDoPatientCriteria = ToDoAddressBoxCriteria(
            dismissed = dismissed,
            hasPatientAddressOutreach = user!!.has_patient_address_outreach,
            primaryAddressHashId = patientInfo.primary_address_hash_id,
            primaryEmergencyContactHashId = patientInfo.primary_emergency_contact_hash_id
        )
        Result.Success(toDoPatientCriteria)
    } catch (e: Exception) {
        Result.Error(e)
    }

    fun getNotificationSettings(): Single<NotificationSettings>{
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        // A successful response with a null body counts as a failure, and it fails with a plain
        // Exception that has no message.
        return RestService.getRetrofit().create(PatientApi::class.java).getNotificationSettings(cookie)
            .flatMap { if (it.isSuccessful && it.body() != null) Single.just(it.body()!!) else Single.error(Exception()) }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun updateNotificationSettings(settings: NotificationSettings): Single<NotificationSettings>{
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        // Sends the caller's settings and emits the settings object that the server returns, not
        // the one that was passed in.
        return RestService.getRetrofit().create(PatientApi::class.java).patchNotificationSettings(cookie, settings = settings)
            .flatMap { if (it.isSuccessful && it.body() != null) Single.just(it.body()!!) else Single.error(Exception()) }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getUser(refresh: Boolean, expanded: Boolean = true): Single<User> {
        // Either a refresh or an empty cachedUser goes to the network, and expanded is passed
        // through to getUserInfo unchanged.
        if (refresh || cachedUser == null) {
            val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
            return RestService.getRetrofit().create(PatientApi::class.java).getUserInfo(cookie, expanded)
                .flatMap {
                    if (it.isSuccessful && it.body() != null) {
                       // This runs on the worker thread, before the user is emitted to observers
                       // on the main thread.
                       LoginHelper.setupUser(it.body()!!)
                        val user = it.body()!!
                        Single.just(user)
                    } else Single.error(Exception())
                }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
        }
        // Only reached when refresh is false and cachedUser is non-null.
        return Single.just(cachedUser)
    }

    fun sendFeelings(feelingList: List<Feeling>):Single<Boolean>{
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        val body = HashMap<String, List<String?>>()
        val params = ArrayList<String?>()
        // Only selected feelings contribute their type. For example, three feelings with two
        // selected send a two-element "feelings" list, and if none are selected an empty list is
        // sent.
        feelingList.forEach { feel ->
            if (feel.is_selected){
                params.add(feel.type)
            }
        }
        body["feelings"] = params
        // This emits true only for a successful response. An error status, or an error raised
        // by the call itself, reaches subscribers as an error.
        return RestService.getRetrofit().create(PatientApi::class.java).sendFeelings(cookie, body)
            .flatMap { if (it.isSuccessful) Single.just(true) else Single.error(Exception()) }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getRegContactInfo(confirmationCode: String): Single<RegContactInfo>{
        // Unlike the other calls, this one sends no cookie and is keyed only by the confirmation
        // code.
        return RestService.getRetrofit().create(PatientApi::class.java).getRegContactInfo(confirmationCode)
            .flatMap { if (it.isSuccessful && it.body() != null) Single.just(it.body()!!) else Single.error(Exception()) }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun userHasProviderLink(user: User): Boolean{
        // Both the text and the URL must be non-null and non-empty, so a text with no URL gives
        // false.
        return !user.patient_find_provider_text.isNullOrEmpty() && !user.patient_find_provider_url.isNullOrEmpty()
    }

    fun userHasVirtualCareLink(user: User): Boolean{
        return !user.virtual_care_text.isNullOrEmpty() && !user.virtual_care_url.isNullOrEmpty()
    }

    fun clearService(){
        // Resets the companion's reference rather than this object's fields, so anyone still
        // holding this instance keeps its cached data.
        service = null
    }

    fun getPatientProfile(refresh: Boolean): Single<Patient> {
        if (refresh || patientProfile == null) {
            val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
            return RestService.getRetrofit().create(PatientApi::class.java).getPatientProfile(cookie)
                .flatMap {
                    patientProfile = it.body()
                    // The body is stored before the success check runs, which is why an error
                    // response also replaces the stored profile.
                    if (it.isSuccessful && it.body() != null) Single.just(it.body()!!) else Single.error(
                        Exception()
                    )
                }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
        }
        return Single.just(patientProfile)
    }

    fun getPatientInfo(refresh: Boolean, patientHashId: String?): Single<PatientInfo> {
        // Fails at once without a request when there is no id, and the stored patientInfo is not
        // consulted in that case.
        if (patientHashId == null) return Single.error(Exception("User patientHashId is null"))
        if (refresh || patientInfo == null) {
            val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
            return RestService.getRetrofit().create(PatientApi::class.java).getPatientInfo(cookie, patientHashId)
                .flatMap {
                    patientInfo = it.body()
                    if (it.isSuccessful && it.body() != null) Single.just(it.body()!!) else Single.error(
                        Exception()
                    )
                }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
        }
        // Only reached with a non-null patientInfo, and it may belong to a different hash id than
        // the one passed in.
        return Single.just(patientInfo)

    }

    fun saveBabyDueDate(
        patientHashId: String?,
        dueDate: Double?,
        noLongerPregnant: Boolean
    ): Completable {
        if (patientHashId == null) return Completable.error(Exception("user patientHashId is null"))
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        val body = HashMap<String, Any>()
        // When noLongerPregnant is true, only {"no_longer_pregnant": true} is sent and dueDate is
        // ignored. Otherwise dueDate 1.7E9 sends {"baby_due_date": 1.7E9, "no_longer_pregnant":
        // false}, and a null dueDate sends only the false flag.
        if (noLongerPregnant)
            body["no_longer_pregnant"] = noLongerPregnant
        else {
            dueDate?.let {
                body["baby_due_date"] = dueDate
            }
            body["no_longer_pregnant"] = false
        }
        return RestService.getRetrofit().create(PatientApi::class.java).patchPatientInfo(cookie, patientHashId, body)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun updateTherapyStatus(
        patientHashId: String?,
        therapistStatus: TherapistStatus
    ): Completable {
        if (patientHashId == null) return Completable.error(Exception("User patientHashId is null"))
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        val body = HashMap<String, Any>()
        // The value is whatever TherapistStatus.getJsonValue returns and is sent as the only field
        // of the patch.
        body["has_bh_specialist"] = therapistStatus.getJsonValue()
        return RestService.getRetrofit().create(PatientApi::class.java).patchPatientInfo(cookie, patientHashId, body)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun sendLocale(patientHashId: String?): Completable {
        if (patientHashId == null) return Completable.error(Exception("User patientHashId is null"))
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        // The checks run in order on the language code. Default language "en" becomes "en_US" and
        // "es" stays "es", while anything else, such as "fr", is sent unchanged.
        val locale: String = when {
            Locale.getDefault().language.contains("en", ignoreCase = true) -> "en_US"
            Locale.getDefault().language.contains("es", ignoreCase = true) -> "es"
            else -> Locale.getDefault().language
        }
        val body = HashMap<String, Any>()
        body["locale"] = locale
        return RestService.getRetrofit().create(PatientApi::class.java).patchPatientInfo(cookie, patientHashId, body)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun updateOnboardingAttempts(
        patientHashId: String?,
        onboardingAttemptsRemaining: Int
    ): Completable {
        if (patientHashId == null) return Completable.error(Exception("User patientHashId is null"))
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        val body = HashMap<String, Any>()
        // The count is sent as given, with no range check here.
        body["onboarding_attempts_remaining"] = onboardingAttemptsRemaining
        return RestService.getRetrofit().create(PatientApi::class.java).patchPatientInfo(cookie, patientHashId, body)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
