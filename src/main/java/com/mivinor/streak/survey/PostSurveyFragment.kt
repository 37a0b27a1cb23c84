/*
 * Shows the post-survey result screen: a list whose rows come from PostSurveyAdapter, a next
 * button and an optional skip button, all driven by the activity-scoped PostSurveyViewModel.
 * onCreateView only looks up views; onViewCreated wires the adapter and buttons and then
 * subscribeUi observes the view model, so the lateinit views and adapter must exist before any
 * observer fires. Row taps come back through onItemClick, while the view model's next action
 * decides whether to leave for the streak flow or surface crisis help. Logged-out state and the
 * current homework are cached in fields that later taps read.
 */
package com.mivinor.streak.survey

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.mivinor.R
import com.mivinor.activities.SplashActivity
import com.mivinor.crisisresources.CrisisActivity
import com.mivinor.crisisresources.CrisisFlutterActivity
import com.mivinor.crisisresources.CrisisType
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticScreenId
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.helpers.exhaustive
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.Homework
import com.mivinor.models.ResourceMedium
import com.mivinor.services.UserEventService
import com.mivinor.streak.ActivityCompletedNavRouter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

private const val SCREEN_ID = "submit_tier"

@AndroidEntryPoint
class PostSurveyFragment : Hilt_PostSurveyFragment(), OnPostSurveyItemClickListener {

  /**
   * Scoped to the activity, so other fragments in the same activity share this instance and its
   * state.
   */
  private val postSurveyViewModel: PostSurveyViewModel by activityViewModels()

  lateinit var postSurveyAdapter: PostSurveyAdapter
  lateinit var recyclerView: RecyclerView
  lateinit var nextButton: Button
  lateinit var skipButton: Button
  /**
   * Mirrors the view model's loggedOut value; read when the activities row is tapped.
   */
  private var loggedOut = false
  /**
   * Latest homework from the view model, null until it emits; supplies the extras for the crisis
   * resources screen.
   */
  private var homework: Homework? = null

  @Inject
  lateinit var homeworkManager: HomeworkManager

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {

    val view = inflater.inflate(R.layout.fragment_post_survey, container, false)
    recyclerView = view.findViewById(R.id.recycler_view)
    nextButton = view.findViewById(R.id.next_button)
    skipButton = view.findViewById(R.id.skip_button)
    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Hidden until buttonData supplies skip text.
    skipButton.visibility = View.GONE
    postSurveyViewModel.sendFirebaseEvent(
      AnalyticEventName.activity_flow_submit_tier,
      AnalyticContentType.view_submit_tier,
      "submit_tier"
    )
    // This fragment is the row click listener, so taps land in onItemClick.
    postSurveyAdapter = PostSurveyAdapter(itemClickListener = this)
    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    recyclerView.adapter = postSurveyAdapter
    nextButton.setOnClickListener {
      postSurveyViewModel.nextButtonClicked()
    }

    val closeButton = requireView().findViewById<ImageButton>(R.id.close_button)
    closeButton.setOnClickListener {
      activity?.finish()
    }

    skipButton.setOnClickListener {
      openCrisisResourcesScreen()
    }

    // Runs last because the observers write to the adapter and buttons assigned above.
    subscribeUi()
  }

  /**
   * Routes a tapped row by its type; using the when as the receiver of exhaustive makes it an
   * expression, so the compiler demands a branch for every constant. TREND taps are ignored.
   */
  override fun onItemClick(postSurveyItemViewType: PostSurveyItemViewType) {
    when (postSurveyItemViewType) {
      PostSurveyItemViewType.TREND -> {
      }

      PostSurveyItemViewType.ACTIVITIES -> {
        postSurveyViewModel.sendFirebaseEvent(
          AnalyticEventName.activity_flow_submit_tier,
          AnalyticContentType.click_view_activities,
          "submit_tier"
        )
        // A logged-out user is sent back through the splash screen instead of into the activities
        // list.
        if (loggedOut) {
          handleLoggedOut()
        } else {
          findNavController().navigate(R.id.action_postSurveyFragment_to_postSurveyActivitiesFragment)
        }
      }

      PostSurveyItemViewType.RESOURCES -> {
        postSurveyViewModel.sendFirebaseEvent(
          AnalyticEventName.activity_flow_submit_tier,
          AnalyticContentType.click_view_resources,
          "submit_tier",
        )
        openCrisisResourcesScreen()
      }

      PostSurveyItemViewType.SUICIDAL -> {
        openCrisisResourcesScreen()
      }

      PostSurveyItemViewType.CALL911 -> {
        // Dials directly only with CALL_PHONE granted; otherwise this tap just asks for the
        // permission and places no call.
        if (ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CALL_PHONE
          ) == PackageManager.PERMISSION_GRANTED
        ) {
          val intent = Intent(Intent.ACTION_CALL)
          intent.data = Uri.parse("tel:911")
          startActivity(intent)
        } else {
          ActivityCompat.requestPermissions(
            requireActivity(),
            arrayOf(Manifest.permission.CALL_PHONE),
            4
          )
        }
      }
    }.exhaustive
  }

  /**
   * Logs the crisis-resources click, then picks the screen by feature flag: the new variant opens
   * CrisisFlutterActivity with the homework hash id and auth code as extras, which are null if
   * homework has not arrived yet; the other variant opens CrisisActivity with no extras.
   */
  private fun openCrisisResourcesScreen() {
    val params = bundleOf(
      AnalyticFieldName.content_type to AnalyticContentType.survey,
      AnalyticFieldName.screen_id to AnalyticScreenId.submit_tier
    )
    AnalyticLogger.logEvent(AnalyticEventName.click_into_crisis_resources, params)
    val research20251029 = LaunchDarklyHelper.useNewVariant(LDFlagType.HAS_FLUTTER_CRISIS_RESOURCES_RELEASE)
    if (research20251029) {
      val intent = Intent(context, CrisisFlutterActivity::class.java)
      intent.putExtra("hwHashId", homework?.hash_id)
      intent.putExtra("authCode", homework?.auth_code)
      startActivity(intent)
    } else {
      startActivity(Intent(context, CrisisActivity::class.java))
    }
  }

  /**
   * Starts SplashActivity with the logout extra set to true and finishes the hosting activity, so
   * back does not return here.
   */
  private fun handleLoggedOut() {
    val intent = Intent(context, SplashActivity::class.java)
    intent.putExtra("com.mivinor.activities.LOGOUT", true)
    startActivity(intent)
    activity?.finish()
  }

  /**
   * Observes each view model stream with the view lifecycle owner, so updates stop when the view
   * is destroyed and a new view receives the latest value.
   */
  private fun subscribeUi() {
    postSurveyViewModel.shouldTryToShowReviewDialog.observe(viewLifecycleOwner) {shouldTryToShowReviewDialog ->
      if (shouldTryToShowReviewDialog) {
        postSurveyViewModel.tryShowReviewDialog(requireActivity())
      }
    }

    postSurveyViewModel.postSurveyTier.observe(viewLifecycleOwner) {
      // The tier is set on the adapter and the full list redrawn rather than single rows.
      postSurveyAdapter.postSurveyTier = it
      postSurveyAdapter.notifyDataSetChanged()
    }

    postSurveyViewModel.buttonData.observe(viewLifecycleOwner) {
      nextButton.text = it.nextButtonText
      val skipButtonText = it.skipButtonText
      // A null skip text hides the button; any other value shows it with that label.
      if (skipButtonText != null) {
        skipButton.text = skipButtonText
        skipButton.visibility = View.VISIBLE
      } else {
        skipButton.visibility = View.GONE
      }
    }

    postSurveyViewModel.postSurveyNextAction.observe(viewLifecycleOwner) {
      when (it) {
        is PostSurveyNextAction.STREAK -> {
          // Skips navigation if the fragment is no longer attached.
          if (context == null) return@observe
          // Hands the homework to the router for the next screen and then finishes this activity.
          ActivityCompletedNavRouter.showNextScreen(
            activity,
            it.homework,
            homeworkManager = homeworkManager
          )
          activity?.finish()
        }

        PostSurveyNextAction.SUICIDAL -> {
          // The flag selects between a bottom sheet built from the view model's urgent resource
          // and a direct call to a fixed number.
          if (LaunchDarklyHelper.useNewVariant(LDFlagType.HAS_UPDATED_CRISIS_RESOURCES)) {
            val context = context ?: return@observe

            // Dropping earlier observers first keeps repeated SUICIDAL actions from stacking
            // observers, each of which would open its own bottom sheet.
            postSurveyViewModel.urgentResource.removeObservers(viewLifecycleOwner)
            // Each emitted resource builds a new bottom sheet in which only channels with a
            // non-empty value keep their button; every used button dismisses the sheet.
            postSurveyViewModel.urgentResource.observe(viewLifecycleOwner) { resource ->
              val dialog = BottomSheetDialog(context)
              val dialogView = layoutInflater.inflate(R.layout.contact_urgent_resource_bottom_sheet, null)

              AnalyticLogger.logEvent(AnalyticEventName.click_crisis_lifeline, AnalyticContentType.crisis, AnalyticScreenId.submit_tier)

              if (!resource.phone.isNullOrEmpty()) {
                val callBtn = dialogView.findViewById<Button>(R.id.call_resource_button)
                callBtn.setOnClickListener {
                  var number = resource.phone
                  var phoneInstance = PhoneNumberUtil.getInstance()
                  // Parsed with US as the default region; parse throws NumberParseException for
                  // input it cannot read as a phone number. Example: "12345" gives national number
                  // 12345, five digits, so 12345 is dialed, while a ten-digit number keeps its
                  // original string.
                  var numberProto = phoneInstance.parse(number, "US")
                  // Short codes are dialed by their national number only
                  if (numberProto.getNationalNumber().toString().length <= 6) {
                    number = numberProto.nationalNumber.toString()
                  }
                  // Without CALL_PHONE the tap only requests it, yet the crisis metadata below is
                  // still sent and the sheet still closes.
                  if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$number"))
                    startActivity(intent)
                  } else {
                    ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.CALL_PHONE), 4)
                  }
                  // Metadata is sent only when the resource is a CrisisType.Item; other resource
                  // types are dialed without it.
                  val item = resource as? CrisisType.Item
                  if (item != null) {
                    UserEventService.sharedService().sendMetaDataForCrisis(ResourceMedium.PHONE, item.title, item.resourceHashId, item.type)
                  }
                  dialog.dismiss()
                }
              } else {
                dialogView.findViewById<Button>(R.id.call_resource_button).visibility = View.GONE
              }

              if (!resource.text.isNullOrEmpty()) {
                val textBtn = dialogView.findViewById<Button>(R.id.text_resource_button)
                textBtn.setOnClickListener {
                  var number = resource.text
                  var phoneInstance = PhoneNumberUtil.getInstance()
                  var numberProto = phoneInstance.parse(number, "US")
                  // Same six-digit threshold as the call button, so a short code is texted by its
                  // national number.
                  if (numberProto.getNationalNumber().toString().length <= 6) {
                    number = numberProto.nationalNumber.toString()
                  }
                  // Opens the messaging app through the sms scheme rather than sending directly,
                  // so no SMS permission is needed here.
                  val sendIntent = Intent(Intent.ACTION_VIEW, Uri.parse("sms:${number}"))
                  if (resource.textBody != null) {
                    // sms_body is the extra messaging apps read to prefill the message text.
                    sendIntent.putExtra("sms_body", resource.textBody)
                  }
                  val item = resource as? CrisisType.Item
                  if (item != null) {
                    UserEventService.sharedService().sendMetaDataForCrisis(ResourceMedium.TEXT, item.title, item.resourceHashId, item.type)
                  }
                  startActivity(sendIntent)
                  dialog.dismiss()
                }
              } else {
                dialogView.findViewById<Button>(R.id.text_resource_button).visibility = View.GONE
              }

              if (!resource.site.isNullOrEmpty()) {
                val siteBtn = dialogView.findViewById<Button>(R.id.site_resource_button)
                siteBtn.setOnClickListener {
                  startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(resource.site)))
                  dialog.dismiss()
                }
              } else {
                dialogView.findViewById<Button>(R.id.site_resource_button).visibility = View.GONE
              }

              if (!resource.email.isNullOrEmpty()) {
                val emailBtn = dialogView.findViewById<Button>(R.id.email_resource_button)
                emailBtn.setOnClickListener {
                  // fromParts builds a mailto URI with the address as its scheme-specific part, so
                  // SENDTO reaches only email apps.
                  startActivity(Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", resource.email, null)))
                  dialog.dismiss()
                }
              } else {
                dialogView.findViewById<Button>(R.id.email_resource_button).visibility = View.GONE
              }

              dialogView.findViewById<TextView>(R.id.urgent_resource_name).text = resource.title

              dialog.setContentView(dialogView)
              dialog.show()
            }
          } else {
            // Same permission rule as the CALL911 row: without CALL_PHONE this only requests it.
            if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CALL_PHONE
              ) == PackageManager.PERMISSION_GRANTED
            ) {
              val intent = Intent(Intent.ACTION_CALL)
              intent.data = Uri.parse("tel:18002738255")
              startActivity(intent)
            } else {
              ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.CALL_PHONE),
                4
              )
            }
          }
        }
      }.exhaustive
    }

    postSurveyViewModel.loggedOut.observe(viewLifecycleOwner) {
      loggedOut = it
      // The adapter is updated only when loggedOut becomes true; a false value changes just the
      // field.
      if (loggedOut) {
        postSurveyAdapter.loggedOut = it
        postSurveyAdapter.notifyDataSetChanged()
      }
    }

    // Kept so the crisis resources screen can pass its hash id and auth code.
    postSurveyViewModel.homework.observe(viewLifecycleOwner) {
      homework = it
    }
  }
}
