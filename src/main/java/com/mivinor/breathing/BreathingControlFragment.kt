/*
 * Lets the user edit the four phase lengths and the vibration setting of the running technique,
 * shown as an overlay above the breathing screen. It receives the current GuidedBreathingOptions
 * from the activity-scoped BreathingViewModel and copies the effective lengths into four
 * BreathingType holders. It keeps those holders and their labels in step as the picker reports
 * choices through onSelected. Any edit relabels the save button to SAVE_TEXT. Saving then writes
 * the holders back into the options, posts them and the vibration flag to BreathingFragment
 * through the view model, persists values to SharedPreferences and pops the overlay.
 */
package com.mivinor.breathing

import com.mivinor.MivinorApplication
import com.mivinor.R
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.mivinor.dialogs.BreathingLengthPickerFragment
import com.mivinor.dialogs.OnBreathingLengthSelected
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.Utils
import com.mivinor.helpers.exhaustive
import com.mivinor.helpers.setupForAccessibility
import kotlinx.android.synthetic.main.fragment_breathing_control.view.*

var SAVE_TEXT : CharSequence = MivinorApplication.appContext.getText(R.string.save)

class BreathingControlFragment : Fragment(), OnBreathingLengthSelected {

    private val breathingViewModel: BreathingViewModel by activityViewModels()

    // This is the same object the view model delivered. Save mutates its *_length fields in place
    // rather than building a copy.
    var guidedBreathingOptions: GuidedBreathingOptions? = null

    // These holders are assigned only in setupBreathingLength. Every listener that reads them
    // assumes the observer has already delivered options.
    private lateinit var inhaleBreathing: BreathingType
    private lateinit var exhaleBreathing: BreathingType
    private lateinit var inhaleHoldBreathing: BreathingType
    private lateinit var exhaleHoldBreathing: BreathingType

    // On until setupBreathingLength reads the stored flag. After that it changes only through the
    // switch.
    private var vibrationsEnabled: Boolean = true

    // Null only when the fragment has no context. Every use goes through ?., so reads fall back to
    // their defaults and writes are skipped.
    private var prefs: SharedPreferences? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_breathing_control, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        childFragmentManager.setupForAccessibility()
        prefs = context?.getSharedPreferences(
            "MivinorPreferences", Context.MODE_PRIVATE
        )
        // Bound to the view lifecycle, so options arrive once the view is started and again
        // whenever BreathingFragment publishes a new selection. Each delivery rebuilds the
        // holders, which discards unsaved picker edits.
        breathingViewModel.getGuidedBreathingOptions().observe(viewLifecycleOwner)
        {
            guidedBreathingOptions = it
            guidedBreathingOptions?.let {
                requireView().header_text.text = it.name
                setupBreathingLength(it)
                updateLengthTextView()
            } ?: run {
                // A null value is treated as an impossible state: it is reported and the whole
                // activity is closed rather than showing empty controls.
                Utils.assertThisShouldNeverBeCalled("GuidedBreathingOptions should never be null")
                activity?.finish()
            }
        }

        //button calls
        requireView().save_button.setOnClickListener {
            // The label only becomes SAVE_TEXT after an edit (picker, switch or reset). An
            // untouched screen therefore skips logging and does not restart the session, though
            // the stores below still run.
            if (requireView().save_button.text == SAVE_TEXT) {
                AnalyticLogger.logEvent(
                    AnalyticEventName.breathing_session_settings_screen,
                    AnalyticContentType.technique_length_edited,
                    true
                )
                // Edits go into the *_length override fields. The base inhale/exhale values stay
                // untouched, so reset can still return to them.
                guidedBreathingOptions?.inhale_length = inhaleBreathing.length
                guidedBreathingOptions?.exhale_length = exhaleBreathing.length
                guidedBreathingOptions?.inhale_hold_length = inhaleHoldBreathing.length
                guidedBreathingOptions?.exhale_hold_length = exhaleHoldBreathing.length
                // Posting the options makes BreathingFragment reload all four lengths and rewind
                // to the start of an inhale, still paused.
                guidedBreathingOptions?.let { breathingViewModel.resumeBreathing(it) }
                breathingViewModel.resumeBreathingVibrations(vibrationsEnabled)
            }

            // Only custom techniques persist their lengths. These four keys are what
            // BreathingFragment falls back to when it is launched without options, and each value
            // is written with its own synchronous commit.
            if (guidedBreathingOptions?.custom == true) {
                prefs?.edit()
                    ?.putInt(
                        "breathing_inhale_length",
                        inhaleBreathing.length
                    )
                    ?.commit()

                prefs?.edit()
                    ?.putInt(
                        "breathing_exhale_length",
                        exhaleBreathing.length
                    )
                    ?.commit()

                prefs?.edit()
                    ?.putInt(
                        "breathing_inhale_hold_length",
                        inhaleHoldBreathing.length
                    )
                    ?.commit()

                prefs?.edit()
                    ?.putInt(
                        "breathing_exhale_hold_length",
                        exhaleHoldBreathing.length
                    )
                    ?.commit()
            }
            // The vibration flag is stored for every technique, including when the switch is
            // hidden. In that case it is the value read back in setupBreathingLength.
            prefs?.edit()
                ?.putBoolean(
                    "breathing_vibrations_enabled",
                    vibrationsEnabled
                )
                ?.commit()
            // Closes the overlay. BreathingFragment stays underneath, paused because its edit
            // button paused it, until play is tapped.
            activity?.supportFragmentManager?.popBackStack()
        }

        // Leaving by close drops unsaved edits, since they live only in this fragment's holders.
        requireView().close_button.setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }

        // Each picker is handed the live holder and this fragment as its callback, and the chosen
        // value comes back through onSelected.
        requireView().inhale_length_button_layout.setOnClickListener {
            context?.let {
                BreathingLengthPickerFragment(
                    it,
                    inhaleBreathing,
                    this
                ).show()
            }
        }

        requireView().exhale_length_button_layout.setOnClickListener {
            context?.let {
                BreathingLengthPickerFragment(
                    it,
                    exhaleBreathing,
                    this
                ).show()
            }
        }

        requireView().inhale_hold_length_button_layout.setOnClickListener {
            context?.let {
                BreathingLengthPickerFragment(
                    it,
                    inhaleHoldBreathing,
                    this
                ).show()
            }
        }

        requireView().exhale_hold_length_button_layout.setOnClickListener {
            context?.let {
                BreathingLengthPickerFragment(
                    it,
                    exhaleHoldBreathing,
                    this
                ).show()
            }
        }

        // On devices without a vibrator the switch is hidden. The stored flag is still read and
        // re-saved unchanged.
        val vibrator =
            view.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (!vibrator.hasVibrator()) {
            requireView().vibrations_switch.visibility = View.GONE
            requireView().vibrations_control_text_view.visibility = View.GONE
        } else {
            requireView().vibrations_switch.setOnClickListener {
                // Relabelling the save button is what lets the new flag reach BreathingFragment
                // when the user saves.
                vibrationsEnabled = requireView().vibrations_switch.isChecked
                requireView().save_button.text = SAVE_TEXT
            }
        }

        // Reset returns the holders to the technique's base lengths, ignoring saved overrides, and
        // takes effect only once saved. The vibration flag is not reset; updateLengthTextView just
        // re-applies its current value to the switch.
        requireView().reset_button.setOnClickListener {
            guidedBreathingOptions?.let {
                inhaleBreathing.length = it.inhale
                exhaleBreathing.length = it.exhale
                inhaleHoldBreathing.length = it.inhale_hold
                exhaleHoldBreathing.length = it.exhale_hold
            }

            updateLengthTextView()
            requireView().save_button.text = SAVE_TEXT
        }

        requireView().close_button.announceForAccessibility(getString(R.string.edit_controls))
    }

    // The effective length is the saved override when present and the base value otherwise. For
    // example, inhale 4 with inhale_length 6 shows 6, and with inhale_length null shows 4. New
    // holder objects replace the old ones on every delivery.
    private fun setupBreathingLength(guidedBreathingOptions: GuidedBreathingOptions) {
        val inhaleBreathingLengthVal =
            guidedBreathingOptions.inhale_length ?: guidedBreathingOptions.inhale
        val inhaleHoldBreathingLengthVal =
            guidedBreathingOptions.inhale_hold_length ?: guidedBreathingOptions.inhale_hold
        val exhaleBreathingLengthVal =
            guidedBreathingOptions.exhale_length ?: guidedBreathingOptions.exhale
        val exhaleHoldBreathingLengthVal =
            guidedBreathingOptions.exhale_hold_length ?: guidedBreathingOptions.exhale_hold

        inhaleBreathing = BreathingType.Inhale(inhaleBreathingLengthVal)
        exhaleBreathing = BreathingType.Exhale(exhaleBreathingLengthVal)
        inhaleHoldBreathing = BreathingType.InhaleHold(inhaleHoldBreathingLengthVal)
        exhaleHoldBreathing = BreathingType.ExhaleHold(exhaleHoldBreathingLengthVal)
        // The stored flag overwrites any value set by the switch before this delivery.
        vibrationsEnabled =
            prefs?.getBoolean("breathing_vibrations_enabled", true) ?: true
    }

    // Refreshes all four labels and their spoken descriptions from the holders and syncs the
    // switch. It is called after each delivery and after reset.
    private fun updateLengthTextView() {
        requireView().inhale_length_text_view.setText(
            getString(R.string.breathing_control_sec, inhaleBreathing.length)
        )
        requireView().inhale_length_text_view.contentDescription =
            getString(R.string.inhale_length_content_description, inhaleBreathing.length)

        requireView().exhale_length_text_view.setText(
            getString(R.string.breathing_control_sec, exhaleBreathing.length)
        )
        requireView().exhale_length_text_view.contentDescription =
            getString(R.string.exhale_length_content_description, exhaleBreathing.length)

        requireView().inhale_hold_length_text_view.setText(
            getString(R.string.breathing_control_sec, inhaleHoldBreathing.length)
        )
        requireView().inhale_hold_length_text_view.contentDescription =
            getString(R.string.inhale_hold_length_content_description, inhaleHoldBreathing.length)

        requireView().exhale_hold_length_text_view.setText(
            getString(R.string.breathing_control_sec, exhaleHoldBreathing.length)
        )
        requireView().exhale_hold_length_text_view.contentDescription =
            getString(R.string.exhale_hold_length_content_description, exhaleHoldBreathing.length)

        requireView().vibrations_switch.isChecked = vibrationsEnabled
    }

    // Dispatches on the kind of the reported holder rather than its identity, so the value lands
    // in this fragment's current holder of that kind. Countdown has no editor and is ignored,
    // though the save label still changes.
    override fun onSelected(breathingLength: Int, breathingType: BreathingType) {
        when (breathingType) {
            is BreathingType.Inhale -> {
                inhaleBreathing.length = breathingLength
                requireView().inhale_length_text_view.setText(
                    getString(R.string.breathing_control_sec, breathingLength)
                )
                requireView().inhale_length_text_view.contentDescription =
                    getString(R.string.inhale_length_content_description, breathingLength)
            }
            is BreathingType.Exhale -> {
                exhaleBreathing.length = breathingLength
                requireView().exhale_length_text_view.setText(
                    getString(R.string.breathing_control_sec, breathingLength)
                )
                requireView().exhale_length_text_view.contentDescription =
                    getString(R.string.exhale_length_content_description, breathingLength)
            }
            is BreathingType.InhaleHold -> {
                inhaleHoldBreathing.length = breathingLength
                requireView().inhale_hold_length_text_view.setText(
                    getString(R.string.breathing_control_sec, breathingLength)
                )
                requireView().inhale_hold_length_text_view.contentDescription =
                    getString(R.string.inhale_hold_length_content_description, breathingLength)
            }
            is BreathingType.ExhaleHold -> {
                exhaleHoldBreathing.length = breathingLength
                requireView().exhale_hold_length_text_view.setText(
                    getString(R.string.breathing_control_sec, breathingLength)
                )
                requireView().exhale_hold_length_text_view.contentDescription =
                    getString(R.string.exhale_hold_length_content_description, breathingLength)
            }
            is BreathingType.Countdown -> {}
        }.exhaustive
        requireView().save_button.text = SAVE_TEXT
    }
}
