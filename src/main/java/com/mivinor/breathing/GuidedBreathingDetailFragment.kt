/*
 * Shows the detail screen for one guided breathing option and starts the breathing session from
 * it. The fragment observes the selected option in the activity-scoped view model and fills in the
 * image, title, description and four phase-length labels. A cover overlay stays up until the image
 * load ends. A radio group sets the session length, which is stored both as a number for analytics
 * and on the current options object. The start button logs the tap, passes the options to
 * BreathingActivity as an intent extra, and then pops this screen after a short delay.
 */
package com.mivinor.breathing

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.mivinor.R
import com.mivinor.enums.BreathingLength
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.views.CoverView
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Key for the options extra; BreathingActivity must read the options back under this same key.
 */
const val EXTRA_GUIDED_BREATHING_OPTIONS = "com.mivinor.breathing.EXTRA_GUIDED_BREATHING_OPTIONS"

class GuidedBreathingDetailFragment : Fragment(R.layout.fragment_guided_breathing_detail) {

    private var guidedBreathingOptions: GuidedBreathingOptions? = null

    /**
     * Minutes reported with the start-tap event: 1, 3 or 5, or -1 for the infinite choice. The
     * observer also maps this number back to a BreathingLength, so a newly emitted option keeps
     * the chosen length. It starts at 1, meaning one minute until the group changes.
     */
    private var sessionLengthToSendToFirebase = 1

    /**
     * Scoped to the host activity, so this fragment sees whichever option was selected through the
     * same activity's view model.
     */
    private val guidedBreathingViewModel: GuidedBreathingViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Button>(R.id.start_button).setOnClickListener {
            // Disabled at once so that taps during the 300 ms before leaving cannot start a second
            // BreathingActivity.
            it.isEnabled = false
            AnalyticLogger.logEvent(
                AnalyticEventName.breathing_session_options_screen,
                AnalyticContentType.tap_start,
                sessionLengthToSendToFirebase
            )
            val intent = Intent(activity, BreathingActivity::class.java)
            intent.putExtra(EXTRA_GUIDED_BREATHING_OPTIONS, guidedBreathingOptions)
            startActivity(intent)
            // Leave this screen shortly after the breathing activity has been started
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                // Runs in the view lifecycle scope, so the delay and the pop are cancelled if the
                // view is destroyed first.
                delay(300)
                findNavController().popBackStack()
            }
        }

        requireView().findViewById<ImageButton>(R.id.close_button).setOnClickListener {
            activity?.onBackPressed()
        }

        // Example: checking three_minute_button stores 3 and THREE_MINUTE. Any other id gives -1
        // and INFINITE, including the -1 the group reports when it is cleared.
        requireView().findViewById<RadioGroup>(R.id.toggle_group).setOnCheckedChangeListener { _, checkedId ->
            val breathingSessionLength = when (checkedId) {
                R.id.one_minute_button -> {
                    sessionLengthToSendToFirebase = 1
                    BreathingLength.ONE_MINUTE
                }
                R.id.three_minute_button -> {
                    sessionLengthToSendToFirebase = 3
                    BreathingLength.THREE_MINUTE
                }
                R.id.five_minute_button -> {
                    sessionLengthToSendToFirebase = 5
                    BreathingLength.FIVE_MINUTES
                }
                else -> {
                    sessionLengthToSendToFirebase = -1
                    BreathingLength.INFINITE
                }
            }
            // If no option has arrived yet, only the number is kept; the observer applies it when
            // the option arrives.
            guidedBreathingOptions?.sessionLength = breathingSessionLength
        }

        val mainLayout = requireView().findViewById<ConstraintLayout>(R.id.main_layout)
        // Covers the main layout until the Glide request below reports success or failure.
        val coverView = CoverView.getInstanceAndShow(mainLayout)

        // Each emission replaces the held options reference, and the whole screen is refilled from
        // the new option.
        guidedBreathingViewModel.selectedBreathingOption.observe(viewLifecycleOwner) { breathingOptions ->
            guidedBreathingOptions = breathingOptions
            // Every option emitted takes the length currently selected in the radio group.
            guidedBreathingOptions?.sessionLength = when (sessionLengthToSendToFirebase) {
                1 -> BreathingLength.ONE_MINUTE
                3 -> BreathingLength.THREE_MINUTE
                5 -> BreathingLength.FIVE_MINUTES
                else -> BreathingLength.INFINITE
            }
            Glide.with(view.context)
                .load(breathingOptions.screen_image_link)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        coverView.dismiss()
                        // Dismissing on failure too keeps the cover from staying up forever.
                        // Returning false leaves Glide's default handling of the target in place.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide set the drawable into the image view as usual
                        // after the cover goes away.
                        coverView.dismiss()
                        return false
                    }
                })
                .into(requireView().findViewById<ImageView>(R.id.breathing_detail_image_view))
            requireView().findViewById<TextView>(R.id.breathing_detail_title_text_view).text =
                breathingOptions.name
            requireView().findViewById<TextView>(R.id.breathing_detail_description_text_view).text =
                breathingOptions.screen_description
            // Each phase length is formatted with the breathing_control_sec string resource; the
            // same pattern repeats for inhale hold, exhale and exhale hold.
            requireView().findViewById<TextView>(R.id.inhale_length_text_view).text =
                getString(R.string.breathing_control_sec, breathingOptions.inhale)
            requireView().findViewById<TextView>(R.id.inhale_hold_length_text_view).text =
                getString(R.string.breathing_control_sec, breathingOptions.inhale_hold)
            requireView().findViewById<TextView>(R.id.exhale_length_text_view).text =
                getString(R.string.breathing_control_sec, breathingOptions.exhale)
            requireView().findViewById<TextView>(R.id.exhale_hold_length_text_view).text =
                getString(R.string.breathing_control_sec, breathingOptions.exhale_hold)
        }
    }

}
