/*
 * Turns a completed homework's tier and outcome into the content shown after a survey and exposes
 * it as LiveData. The homework and completion response come from the saved-state handle. Init
 * reads them once, builds a PostSurveyTier through getSurveyTier and fills its context, title,
 * image and questionnaire type from the resource maps at the top; for the last tier it also sets
 * the button labels. Background coroutines check login and fetch an urgent resource, each posting
 * into its own LiveData. Button clicks later read the stored tier to choose the next action, so
 * they only act after init has produced one.
 */
package com.mivinor.streak.survey

import com.mivinor.R
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.helpers.Result
import com.mivinor.helpers.StoreReviewHelper
import com.mivinor.helpers.Utils
import com.mivinor.models.ButtonData
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.models.UrgentResource
import com.mivinor.services.ResourceService
import com.mivinor.services.RestService
import com.mivinor.survey.SurveyService
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Context string resources keyed by PostSurveyState id. Tier1ContextMap has no WORSE entry, so a
 * non-PHQ8 tier 0 WORSE result gets a null context.
 */
internal val Tier1ContextMap = mapOf(
    PostSurveyState.BETTER.id to R.string.Tier1_Better_Context,
    PostSurveyState.NEUTRAL.id to R.string.Tier1_Neutral_Context,
    PostSurveyState.FIRST.id to R.string.Tier1_First_Context
)
internal val Tier2ContextMap = mapOf(
    PostSurveyState.BETTER.id to R.string.Tier2_Better_Context,
    PostSurveyState.WORSE.id to R.string.Tier2_Worse_Context,
    PostSurveyState.NEUTRAL.id to R.string.Tier2_Neutral_Context,
    PostSurveyState.FIRST.id to R.string.Tier2_First_Context
)
internal val Tier3ContextMap = mapOf(
    PostSurveyState.BETTER.id to R.string.Tier3_Better_Context,
    PostSurveyState.WORSE.id to R.string.Tier3_Worse_Context,
    PostSurveyState.NEUTRAL.id to R.string.Tier3_Neutral_Context,
    PostSurveyState.FIRST.id to R.string.Tier3_First_Context
)
/**
 * Used as the Tier4 title, not its context. It has no BETTER key, and FIRST reuses the neutral
 * text.
 */
internal val Tier4ContextMap = mapOf(
    PostSurveyState.WORSE.id to R.string.Tier4_Worse_Context,
    PostSurveyState.NEUTRAL.id to R.string.Tier4_Neutral_Context,
    PostSurveyState.FIRST.id to R.string.Tier4_Neutral_Context
)

/**
 * The PHQ8 maps have no FIRST key because FIRST is handled before these lookups.
 * Phq8Tier1ContextMap also lacks WORSE.
 */
internal val Phq8Tier1ContextMap = mapOf(
    PostSurveyState.BETTER.id to R.string.PHQ8_Tier1_Better_Context,
    PostSurveyState.NEUTRAL.id to R.string.PHQ8_Tier1_Neutral_Context,
)
internal val Phq8Tier2ContextMap = mapOf(
    PostSurveyState.BETTER.id to R.string.PHQ8_Tier2_Better_Context,
    PostSurveyState.WORSE.id to R.string.PHQ8_Tier2_Worse_Context,
    PostSurveyState.NEUTRAL.id to R.string.PHQ8_Tier2_Neutral_Context,
)
internal val Phq8Tier3ContextMap = mapOf(
    PostSurveyState.BETTER.id to R.string.PHQ8_Tier3_Better_Context,
    PostSurveyState.WORSE.id to R.string.PHQ8_Tier3_Worse_Context,
    PostSurveyState.NEUTRAL.id to R.string.PHQ8_Tier3_Neutral_Context,
)
/**
 * Shared by PHQ8 and PHQ9 homework on tier 3, and only WORSE has an entry here. For example, a
 * PHQ9 NEUTRAL result on that tier gets a null title.
 */
internal val Phq8Tier4ContextMap = mapOf(
    PostSurveyState.WORSE.id to R.string.PHQ8_Tier4_Worse_Context,
)



/**
 * Title and image are keyed by state alone and shared by tiers 0 to 2. Tier4 never reads them.
 */
internal val TitleMap = mapOf(
    PostSurveyState.BETTER.id to R.string.BETTER_TITLE,
    PostSurveyState.WORSE.id to R.string.WORSE_TITLE,
    PostSurveyState.NEUTRAL.id to R.string.NEUTRAL_TITLE,
    PostSurveyState.FIRST.id to R.string.FIRST_TITLE,
)
internal val ImageMap = mapOf(
    PostSurveyState.BETTER.id to R.drawable.ic_survey_better,
    PostSurveyState.WORSE.id to R.drawable.ic_survey_worse,
    PostSurveyState.NEUTRAL.id to R.drawable.ic_survey_same,
    PostSurveyState.FIRST.id to R.drawable.ic_survey_first,
)

/**
 * The fragment reads the same HOMEWORK key from the activity intent on its own, separately from
 * this handle.
 */
class PostSurveyViewModel @Inject constructor(private val application: Application,
                                              savedStateHandle: SavedStateHandle,
                                              private val storeReviewHelper: StoreReviewHelper) : ViewModel() {

    // LiveData backed by the saved state. Init reads its value once, while later reads in click
    // handlers see any change to it.
    val homework = savedStateHandle.getLiveData<Homework>("com.mivinor.HOMEWORK")
    // Read once and never observed. A null value skips all setup in init.
    val completedHwResponse = savedStateHandle.get<CompletedHomeworkResponse?>("com.mivinor.EXTRA_COMPLETED_HW_RESPONSE")

    // Set only in init, so it stays empty when the homework, tier or state is missing.
    private val _postSurveyTier = MutableLiveData<PostSurveyTier>()
    private val subTitle = MutableLiveData<String>()
    // Set only for Tier4 results.
    private val _buttonData = MutableLiveData<ButtonData>()
    private val _postSurveyNextAction = MutableLiveData<PostSurveyNextAction>()
    // Only ever set to true, after a failed login check; otherwise it stays empty.
    private val _loggedOut = MutableLiveData<Boolean>()
    private val _urgentResource = MutableLiveData<UrgentResource>()
    private val _shouldTryToShowReviewDialog = MutableLiveData<Boolean>()

    // This is set to true if and only if we're on Tier 0.
    val shouldTryToShowReviewDialog: LiveData<Boolean> = _shouldTryToShowReviewDialog

    val postSurveyTier: LiveData<PostSurveyTier> = _postSurveyTier
    val buttonData: LiveData<ButtonData> = _buttonData
    val postSurveyNextAction: LiveData<PostSurveyNextAction> = _postSurveyNextAction
    val loggedOut: LiveData<Boolean> = _loggedOut
    val urgentResource: LiveData<UrgentResource> = _urgentResource

    // checkUserLoggedOut does not gate the rest: tier setup goes ahead even if the login check
    // fails later.
    init {
        checkUserLoggedOut()
        val hw = homework.value
        val compHwResponse = completedHwResponse
        val tier = compHwResponse?.tier
        // If the state, tier or homework is null, every LiveData stays unset and no review check
        // runs.
        val postSurveyState = compHwResponse?.getPostSurveyState()
        if (hw != null && tier != null && postSurveyState != null) {
            checkCanShowReviewDialog(tier)
            // Server tiers are zero-based: 0 through 3 become Tier1 through Tier4 in
            // getSurveyTier.
            _postSurveyTier.value = if (tier in listOf(0, 1, 2, 3)) {
                getSurveyTier(tier, postSurveyState, hw)
            } else {
                // Any other tier, for example 4, is reported and shown as Tier1, with no context,
                // title or image filled in.
                Utils.assertThisShouldNeverBeCalled("Unsupported tier")
                PostSurveyTier.Tier1(application.applicationContext, postSurveyState, hw)
            }
            _postSurveyTier.value?.let {
                subTitle.value = it.title
                // Without the crisis-resources flag, the primary button shows the fixed suicide
                // prevention label; with it, the tier's own next text is used.
                if (it is PostSurveyTier.Tier4 && !LaunchDarklyHelper.useNewVariant(LDFlagType.HAS_UPDATED_CRISIS_RESOURCES)) {
                    _buttonData.value = ButtonData(application,
                                                   application.getString(R.string.post_survey_view_model_call_suicide_prevention),
                                                   it.skipButtonText)
                } else if (it is PostSurveyTier.Tier4) {
                    _buttonData.value = ButtonData(application, it.nextButtonText, it.skipButtonText)
                }
            }
        }
    }

    // Posts from a coroutine, so the value arrives after init. A failed login check posts nothing,
    // which leaves the review dialog off.
    private fun checkCanShowReviewDialog(tier: Int) {
        viewModelScope.launch {
            try {
                // Only the completion of the login check matters here; its result is discarded.
                Utils.await(RestService.isLoggedIn())
            } catch (_: Exception) {
                return@launch
            }

            try {
                _shouldTryToShowReviewDialog.postValue(tier == 0)
            } catch (_: Exception) {
            }
        }
    }

    // Whether the dialog appears is up to storeReviewHelper. This method only launches the request
    // in viewModelScope, which ties it to this model's life.
    fun tryShowReviewDialog(activity: FragmentActivity) {
        viewModelScope.launch {
            storeReviewHelper.showStoreReviewDialogIfPossible(activity)
        }
    }

    // Does nothing until init has set a tier.
    fun nextButtonClicked() {
        _postSurveyTier.value?.let {
            if (it is PostSurveyTier.Tier4) {
                Bundle().apply {
                    // Logged only for Tier4, before the action changes, so that the call choice is
                    // recorded.
                    putString(AnalyticFieldName.item_name, "call")
                    putString(AnalyticFieldName.content_type, homework.value?.phq_type)
                }.let { bundle ->
                    AnalyticLogger.logEvent("select_content", bundle)
                }
                _postSurveyNextAction.value = PostSurveyNextAction.SUICIDAL
            } else {
                // Passes the homework's current value, which may be null.
                _postSurveyNextAction.value = PostSurveyNextAction.STREAK(homework.value)
            }
        }
    }

    fun sendFirebaseEvent(eventName: String, contentType: String, screenId: String) {
        // Falls back to the homework type's rest name when phq_type is null; both may be null.
        val questionnaireType = homework.value?.phq_type ?: homework.value?.homework_type?.restName
        AnalyticLogger.logEvent(eventName, contentType, screenId, questionnaireType, homework.value?.hash_id)
    }

    // Builds the tier object and fills its display fields. Example for tier 0: PHQ8 homework with
    // BETTER gets PHQ8_Tier1_Better_Context, BETTER_TITLE, the better image and questionnaireType
    // PHQ8.
    private fun getSurveyTier(tier: Int,
                              postSurveyState: PostSurveyState,
                              homework: Homework
    ): PostSurveyTier? {

        // PHQ8 selects the PHQ8 context maps and records the questionnaire type, which
        // SuggestedActivitiesViewModel later checks to choose the PHQ8 suggestions.
        val phq8Homework = homework.phq_type == SurveyService.PHQ8
        // PHQ9 only affects the tier 3 branch.
        val isAssessmentHw = homework.phq_type == SurveyService.PHQ9

        return when (tier) {
            0 -> PostSurveyTier.Tier1(application.applicationContext, postSurveyState, homework)
                .also {
                    // FIRST bypasses the maps, so PHQ8 and other homework get the same first-time
                    // text.
                    if (postSurveyState == PostSurveyState.FIRST) {
                        it.context = application.getString(R.string.Tier1_First_Context)
                    } else {
                        it.context = (if (phq8Homework) Phq8Tier1ContextMap[postSurveyState.id] else Tier1ContextMap[it.postSurveyState.id])
                            ?.let { application.getString(it) }
                    }

                    it.title = if (phq8Homework) TitleMap[postSurveyState.id]?.let { application.getString(it) } else TitleMap[it.postSurveyState.id]?.let { application.getString(it) }
                    it.image = if (phq8Homework) ImageMap[postSurveyState.id] else ImageMap[it.postSurveyState.id]
                    it.questionnaireType = if (phq8Homework) homework.phq_type else null
                }
            1 -> PostSurveyTier.Tier2(application.applicationContext, postSurveyState, homework)
                .also {
                    if (postSurveyState == PostSurveyState.FIRST) {
                        it.context = application.getString(R.string.Tier2_First_Context)
                    } else {
                        it.context = (if (phq8Homework) Phq8Tier2ContextMap[postSurveyState.id] else Tier2ContextMap[it.postSurveyState.id])?.let { application.getString(it) }
                    }

                    it.title = if (phq8Homework) TitleMap[postSurveyState.id]?.let { application.getString(it) } else TitleMap[it.postSurveyState.id]?.let { application.getString(it) }
                    it.image = if (phq8Homework) ImageMap[postSurveyState.id] else ImageMap[it.postSurveyState.id]
                    it.questionnaireType = if (phq8Homework) homework.phq_type else null
                }
            2 -> PostSurveyTier.Tier3(application.applicationContext, postSurveyState, homework)
                .also {
                    if (postSurveyState == PostSurveyState.FIRST) {
                        it.context = application.getString(R.string.Tier3_First_Context)
                    } else {
                        it.context = (if (phq8Homework) Phq8Tier3ContextMap[postSurveyState.id] else Tier3ContextMap[it.postSurveyState.id])?.let { application.getString(it) }
                    }

                    it.title = if (phq8Homework) TitleMap[postSurveyState.id]?.let { application.getString(it) } else TitleMap[it.postSurveyState.id]?.let { application.getString(it) }
                    it.image = if (phq8Homework) ImageMap[postSurveyState.id] else ImageMap[it.postSurveyState.id]
                    it.questionnaireType = if (phq8Homework) homework.phq_type else null
                }
            // Tier 3 sets only the title and questionnaireType; context and image stay unset.
            3 -> {
                // The fetch starts before the tier is built and finishes later through
                // urgentResource.
                if (LaunchDarklyHelper.useNewVariant(LDFlagType.HAS_UPDATED_CRISIS_RESOURCES)) {
                    retrieveUrgentResource(homework)
                }

                PostSurveyTier.Tier4(application.applicationContext, postSurveyState, homework)
                    .also {
                        // Example: non-assessment homework with FIRST gets Tier4_Neutral_Context
                        // as its title, while BETTER gets null.
                        it.title = if (phq8Homework || isAssessmentHw) Phq8Tier4ContextMap[postSurveyState.id]?.let { application.getString(it) } else Tier4ContextMap[postSurveyState.id]?.let { application.getString(it) }
                        it.questionnaireType = if (phq8Homework || isAssessmentHw) homework.phq_type else null
                    }
            }
            else -> null
        }
    }

    private fun checkUserLoggedOut() {
        // Success is ignored; only an error marks the user as logged out.
        RestService.isLoggedIn().subscribe({}, { _loggedOut.value = true })
    }

    // Public, and also called from getSurveyTier. A non-success result leaves urgentResource
    // unchanged.
    fun retrieveUrgentResource(hw: Homework) {
        viewModelScope.launch {
            val getUrgentResourceResult = ResourceService.sharedService().getUrgentResource(hw.hash_id, hw.auth_code)
            if (getUrgentResourceResult is Result.Success) {
                // Only the first returned resource is published.
                _urgentResource.value = getUrgentResourceResult.value[0]
            }
        }
    }
}
