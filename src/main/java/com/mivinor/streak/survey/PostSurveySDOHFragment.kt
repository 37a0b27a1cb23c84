/*
 * Shows the SDOH modal after a survey with three actions. The next button logs an analytics event
 * and opens an external help site in a browser. The close button hands off to
 * ActivityCompletedNavRouter with the streak skipped and finishes the activity. The skip button
 * opens crisis resources chosen by feature flag. Views are looked up in onCreateView and wired in
 * onViewCreated.
 */
package com.mivinor.streak.survey

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.fragment.app.activityViewModels
import com.mivinor.R
import com.mivinor.crisisresources.CrisisActivity
import com.mivinor.crisisresources.CrisisFlutterActivity
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticScreenId
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.Homework
import com.mivinor.streak.ActivityCompletedNavRouter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class PostSurveySDOHFragment : Hilt_PostSurveySDOHFragment() {

    private var homework: Homework? = null

    @Inject
    lateinit var homeworkManager: HomeworkManager
    private val postSurveyViewModel: PostSurveyViewModel by activityViewModels()
    lateinit var nextButton: Button
    lateinit var skipButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_post_survey_sdoh, container, false)
        nextButton = view.findViewById(R.id.next_button)
        skipButton = view.findViewById(R.id.skip_button)
        return view
    }

    /**
     * Suppresses lint's QueryPermissionsNeeded check, which concerns package visibility when
     * intents are resolved.
     */
    @SuppressLint("QueryPermissionsNeeded")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

             // Logs click_url tagged with post_survey content and the sdoh_modal screen before
             // opening the site with ACTION_VIEW.
             nextButton.setOnClickListener {
                 val bundle = Bundle()
                 bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.post_survey)
                 bundle.putString(AnalyticFieldName.screen_id, AnalyticScreenId.sdoh_modal)
                 AnalyticLogger.logEvent(AnalyticEventName.click_url, bundle)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://findhelp.org")
                startActivity(intent)
            }

        // view is set by onCreateView before this callback, so the non-null assertion holds here.
        val closeButton = this.view!!.findViewById<ImageButton>(R.id.close_button)
        closeButton.setOnClickListener {
            // Passes skipStreak = true to the router, then finishes the activity so the modal is
            // gone.
            ActivityCompletedNavRouter.showNextScreen(activity = activity, currentHomework = homework, skipStreak = true, homeworkManager = homeworkManager)
            activity?.finish()
        }

        skipButton.setOnClickListener {
            openCrisisResourcesScreen()
        }
    }

    /**
     * Mirrors PostSurveyFragment's crisis-resources routing but tags analytics with the sdoh_modal
     * screen id; the flag's new variant gets the homework hash id and auth code as extras, which
     * are null while homework is null.
     */
    private fun openCrisisResourcesScreen() {
        val bundle = Bundle()
        bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.survey)
        bundle.putString(AnalyticFieldName.screen_id, AnalyticScreenId.sdoh_modal)
        AnalyticLogger.logEvent(AnalyticEventName.click_into_crisis_resources, bundle)

        if(LaunchDarklyHelper.useNewVariant(LDFlagType.HAS_FLUTTER_CRISIS_RESOURCES_RELEASE)) {
            val intent = Intent(context, CrisisFlutterActivity::class.java).apply {
                putExtra("hwHashId", homework?.hash_id)
                putExtra("authCode", homework?.auth_code)
            }
            startActivity(intent)
        } else {
            startActivity(Intent(context, CrisisActivity::class.java))
        }
    }
}
