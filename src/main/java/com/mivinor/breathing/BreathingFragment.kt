/*
 * Runs one guided breathing session: a three-second countdown followed by a repeating cycle of
 * inhale, optional hold, exhale and optional hold. Each phase has its own Lottie view whose speed
 * is scaled to the phase length. A single Runnable on handler ticks once per second; it counts
 * elapsed or remaining session time, decrements the current phase's running time and switches
 * phases when that time runs out. startBreathingAnimationAndTimer and
 * pauseBreathingAnimationAndTimer start and stop that tick chain and save animation progress. The
 * edit and info overlays, resume events from BreathingViewModel and onPause/onResume drive those
 * two calls. breathingSessionFinish decides success and then either records the session through
 * GuidedContentService or simply closes the activity.
 */
package com.mivinor.breathing

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.mivinor.R
import com.mivinor.dialogs.BreathingExitDialog
import com.mivinor.enums.GuidedBreathingMethods
import com.mivinor.helpers.ActivityLoggingHelper
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.NFHapticVibration
import com.mivinor.helpers.Utils
import com.mivinor.helpers.exhaustive
import com.mivinor.helpers.setOnSingleClickListener
import com.mivinor.helpers.setTint
import com.mivinor.helpers.setupForAccessibility
import com.mivinor.homework.HomeworkManager
import com.mivinor.loading.LoadingIndicatorState
import com.mivinor.loading.NFLoadingIndicator
import com.mivinor.models.Homework
import com.mivinor.services.GuidedContentService
import com.mivinor.streak.ActivityCompletedNavRouter
import com.mivinor.toMinutesAndSeconds
import com.mivinor.justMinutes
import com.mivinor.justSeconds
import com.mivinor.views.CoverView
import com.mivinor.views.NFTextView
import dagger.hilt.android.AndroidEntryPoint
import java.io.Serializable
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Fallback lengths in seconds, used only when no options argument is given and nothing is stored
 * under the matching preference key.
 */
const val DEFAULT_INHALE_LENGTH = 5
const val DEFAULT_EXHALE_LENGTH = 5
const val DEFAULT_INHALE_HOLD_LENGTH = 2
const val DEFAULT_EXHALE_HOLD_LENGTH = 0
const val DEFAULT_VIBRATIONS_ENABLED = true

@AndroidEntryPoint
class BreathingFragment : Hilt_BreathingFragment()
{
    /**
     * Remaining seconds of a fixed-length session, taken from the launch length. A value of 0
     * means an open-ended session, whose clock counts up in timerCount instead. Going from a
     * positive value down to 0 completes the session.
     */
    var breathingLength: Int = 0
    /**
     * Seconds elapsed outside the countdown. It is logged, sent when the session is recorded, and
     * must reach 30 for an open-ended session to count as a success.
     */
    var timerCount: Int = 0
    /**
     * Seconds left in each phase. They are decremented once per tick and refilled to the phase
     * length when the phase ends; setupBreathingSettings replaces these initial values.
     */
    var runningCountdownTime: Float = 3F
    var runningInhaleTime: Float = 5F
    var runningInhaleHoldTime: Float = 2F
    var runningExhaleTime: Float = 5F
    var runningExhaleHoldTime: Float = 0F
    val breathingViewModel: BreathingViewModel by activityViewModels()
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment.
     */
    val handler: Handler = Handler()
    private var homework: Homework? = null
    private var vibrationsEnabled: Boolean = true
    /**
     * Set once the fixed length runs out. After that, a cancelled exit dialog no longer restarts
     * the session and a tap on the label finishes it.
     */
    var breathingComplete: Boolean = false
    private var completedJourneyActivity: Boolean = false

    /**
     * Progress of the current phase's clip, captured at pause and reapplied on the next start. It
     * is reset to 0 whenever a new phase begins.
     */
    var lastKnownProgress = 0f
    var breathingPaused = false
    /**
     * Keeps completion from being handled twice if the session result arrives more than once.
     */
    var markHomeworkCompleteCalled = false
    /**
     * Set by onPause and acted on by onResume only when the countdown was running.
     */
    private var backgrounded = false

    lateinit var vibrator: Vibrator
    var guidedBreathingOptions: GuidedBreathingOptions? = null

    /**
     * Created by setupTimer, which must run before the first startBreathingAnimationAndTimer posts
     * it.
     */
    lateinit var timerRunnable: Runnable

    @Inject lateinit var homeworkManager: HomeworkManager

    /**
     * Zero when there are no arguments, which matches the open-ended case.
     */
    private val breathingHomeworkLength get() = arguments?.getInt("breathingHomeworkLength") ?: 0
    /**
     * The safe cast yields null for missing values or values of another type. Setup then takes the
     * preferences and quick-start path.
     */
    private val guidedBreathingOptionsArg get() = arguments?.getSerializable("guidedBreathingOptions") as? GuidedBreathingOptions

    companion object
    {
        // Each clip's playback speed is its constant divided by the phase length in seconds. For
        // example, a 4-second inhale plays the inhale clip at 8 / 4 = 2, and a 16-second one at
        // 0.5.
        const val COUNTDOWN_ANIMATION_LENGTH = 3F
        const val INHALE_ANIMATION_LENGTH = 8F
        const val INHALE_HOLD_ANIMATION_LENGTH = 2F
        const val EXHALE_ANIMATION_LENGTH = 8F
        const val EXHALE_HOLD_ANIMATION_LENGTH = 2F

        fun newInstance(
            isHomework: Boolean,
            breathingHomeworkLength: Int,
            guidedBreathingOptions: Serializable?,
        ): BreathingFragment
        {
            val fragment = BreathingFragment()
            val bundle = Bundle()
            bundle.putBoolean("isHomework", isHomework)
            bundle.putInt("breathingHomeworkLength", breathingHomeworkLength)
            bundle.putSerializable("guidedBreathingOptions", guidedBreathingOptions)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Phase holders built in setupBreathingSettings. The edit overlay's resume event rewrites
     * their lengths in place.
     */
    lateinit var countdownBreathing: BreathingType
    lateinit var inhaleBreathing: BreathingType
    lateinit var inhaleHoldBreathing: BreathingType
    lateinit var exhaleBreathing: BreathingType
    lateinit var exhaleHoldBreathing: BreathingType

    /**
     * The phase that the tick and the play/pause logic act on. Each breathingX method switches
     * views only when this is not already of its type.
     */
    lateinit var currentBreathingType: BreathingType

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View
    {
        parentFragmentManager.setupForAccessibility()
        return inflater.inflate(R.layout.fragment_breathing, container, false)
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        vibrator = view.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // A homework object on the activity intent makes the close button ask for confirmation. It
        // also makes success depend on the remaining length rather than on elapsed time.
        homework = activity?.intent?.getSerializableExtra("com.mivinor.HOMEWORK") as Homework?
        completedJourneyActivity = activity?.intent?.getBooleanExtra("com.mivinor.journey_steps.COMPLETED_JOURNEY_ACTIVITY", false) ?: false
        // Copied from the arguments because the tick counts this field down.
        breathingLength = breathingHomeworkLength
        guidedBreathingOptions = guidedBreathingOptionsArg

        requireView().findViewById<NFTextView>(R.id.header_text).text = guidedBreathingOptions?.name

        // The dialog is shown first and the session is paused right after. Declining restarts the
        // timer unless the session has already completed.
        requireView().findViewById<ImageButton>(R.id.close_button).setOnSingleClickListener {
            if (homework != null) {
                BreathingExitDialog(view.context) { hasConfirmed ->
                    if (hasConfirmed) breathingSessionFinish() else if (!breathingComplete) startBreathingAnimationAndTimer()
                }.show()

                pauseBreathingAnimationAndTimer()
            } else {
                breathingSessionFinish()
            }
        }

        requireView().findViewById<ImageView>(R.id.play_pause_button).setOnClickListener {
            playPauseTapped()
        }

        // Pauses before overlaying so no ticks run behind the control screen. Using add with
        // addToBackStack keeps this fragment alive underneath, so the overlay's popBackStack
        // returns to it.
        requireView().findViewById<ImageView>(R.id.edit_controls_button).setOnSingleClickListener {
            pauseBreathingAnimationAndTimer()
            activity?.supportFragmentManager
                ?.beginTransaction()
                ?.setCustomAnimations(
                    R.anim.enter_from_bottom,
                    R.anim.exit_to_top,
                    R.anim.enter_from_top,
                    R.anim.exit_to_bottom
                )
                ?.add(R.id.fragment_container, BreathingControlFragment())
                ?.addToBackStack(null)
                ?.commit()
        }

        // Same overlay pattern, used for the technique description.
        requireView().findViewById<ImageView>(R.id.info_button).setOnSingleClickListener {
            pauseBreathingAnimationAndTimer()
            activity?.supportFragmentManager
                ?.beginTransaction()
                ?.setCustomAnimations(
                    R.anim.enter_from_bottom,
                    R.anim.exit_to_top,
                    R.anim.enter_from_top,
                    R.anim.exit_to_bottom
                )
                ?.add(R.id.fragment_container, BreathingInfoFragment())
                ?.addToBackStack(null)
                ?.commit()
        }

        // Hidden until breathingHomeworkComplete swaps it in for the play/pause button.
        requireView().findViewById<ImageView>(R.id.end_button).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.end_button).setOnSingleClickListener {
            breathingSessionFinish()
        }

        // The phase label doubles as a large tap target: it toggles play/pause during the session
        // and finishes it once complete.
        requireView().findViewById<TextView>(R.id.animation_text_view).setOnClickListener {
            if (breathingComplete) breathingSessionFinish() else playPauseTapped()
        }

        // Built before setupBreathingSettings, which makes it the starting phase.
        countdownBreathing = BreathingType.Countdown(COUNTDOWN_ANIMATION_LENGTH.toInt())

        // Fires after the edit overlay saves. It reloads each phase length and running time,
        // preferring the *_length overrides, and rewinds to the start of an inhale. Setting
        // currentBreathingType directly means the next breathingInhale skips its own view switch.
        // That is why the views and label are set here, and the clip is left paused at progress 0
        // until play is tapped.
        breathingViewModel.getResumeBreathing().observe(viewLifecycleOwner) {
            inhaleBreathing.length = it.inhale_length ?: it.inhale
            runningInhaleTime = (it.inhale_length ?: it.inhale).toFloat()

            inhaleHoldBreathing.length = it.inhale_hold_length ?: it.inhale_hold
            runningInhaleHoldTime = (it.inhale_hold_length ?: it.inhale_hold).toFloat()

            exhaleBreathing.length = it.exhale_length ?: it.exhale
            runningExhaleTime = (it.exhale_length ?: it.exhale).toFloat()

            exhaleHoldBreathing.length = it.exhale_hold_length ?: it.exhale_hold
            runningExhaleHoldTime = (it.exhale_hold_length ?: it.exhale_hold).toFloat()

            requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_animation_view).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.animation_text_view).text = getString(R.string.inhale)
            requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_animation_view).progress = 0F

            requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_animation_view).pauseAnimation()
            currentBreathingType = inhaleBreathing

            lastKnownProgress = 0f

            requireView().findViewById<LottieAnimationView>(R.id.breathing_exhale_animation_view).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_exhale_hold_animation_view).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_hold_animation_view).visibility = View.GONE
        }

        // Replaces the flag read from preferences with the value just saved in the overlay.
        breathingViewModel.getResumeBreathingVibrations().observe(viewLifecycleOwner) { vibrationsEnabled = it }

        // Order matters. The settings call creates the phase holders and sets the countdown phase,
        // setupTimer then creates the runnable, and only after both can the start call post it.
        setupBreathingSettings()
        setupTimer()

        startBreathingAnimationAndTimer()

        // Handle quick start settings
        if (guidedBreathingOptions == null) {
            // Quick start: without options, custom options are built from the lengths just loaded,
            // so the edit overlay shows them and saves edits to preferences. This depends on
            // setupBreathingSettings having created the holders.
            guidedBreathingOptions = GuidedBreathingOptions(
                name = getString(R.string.guided_breathing_title),
                instructions = getString(R.string.breathing_fragment_quick_start_instructions),
                inhale = inhaleBreathing.length,
                inhale_hold = inhaleHoldBreathing.length,
                exhale = exhaleBreathing.length,
                exhale_hold = exhaleHoldBreathing.length,
                custom = true,
            )
        }

        // Set selected guided breathing method and style the UI based on that
        guidedBreathingOptions?.also { options ->
            breathingViewModel.selectedGuidedBreathingMethod(options)
            // The options were published to the view model just above, which feeds the edit and
            // info overlays. Method names outside the five listed fall back to the green colorway.
            val methodType = GuidedBreathingMethods.fromString(options.name)
            val colorway = when (methodType) {
                GuidedBreathingMethods.BALANCE -> GuidedBreathingColorway.GREEN
                GuidedBreathingMethods.CALM -> GuidedBreathingColorway.ROYAL
                GuidedBreathingMethods.FOCUS -> GuidedBreathingColorway.GOLD
                GuidedBreathingMethods.CONTROL -> GuidedBreathingColorway.SALMON
                GuidedBreathingMethods.CENTER -> GuidedBreathingColorway.BLUE
                else -> GuidedBreathingColorway.GREEN // Default
            }

            requireView().findViewById<ImageView>(R.id.footer_wave).setImageResource(colorway.wave)
            // Clips are looked up by name in res/raw, built from the colorway suffix; for example,
            // GOLD gives breathing_inhale_gold.
            requireView().findViewById<LottieAnimationView>(R.id.breathing_countdown_animation_view)
                .setAnimation(getResource("breathing_countdown_${colorway.animSuffix}"))
            requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_animation_view)
                .setAnimation(getResource("breathing_inhale_${colorway.animSuffix}"))
            requireView().findViewById<LottieAnimationView>(R.id.breathing_exhale_animation_view)
                .setAnimation(getResource("breathing_exhale_${colorway.animSuffix}"))
            requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_hold_animation_view)
                .setAnimation(getResource("breathing_inhale_hold_${colorway.animSuffix}"))
            requireView().findViewById<LottieAnimationView>(R.id.breathing_exhale_hold_animation_view)
                .setAnimation(getResource("breathing_exhale_hold_${colorway.animSuffix}"))
            requireView().findViewById<ImageView>(R.id.info_button).setTint(colorway.accentColor)
            requireView().findViewById<ImageView>(R.id.edit_controls_button).setTint(colorway.accentColor)
            requireView().findViewById<TextView>(R.id.info_text)
                .setTextColor(ContextCompat.getColor(requireContext(), colorway.accentColor))
            requireView().findViewById<TextView>(R.id.edit_controls_text)
                .setTextColor(ContextCompat.getColor(requireContext(), colorway.accentColor))
            requireView().findViewById<TextView>(R.id.animation_text_view)
                .setTextColor(ContextCompat.getColor(requireContext(), colorway.timerColor))
            requireView().findViewById<TextView>(R.id.timer_text)
                .setTextColor(ContextCompat.getColor(requireContext(), colorway.timerColor))
        }
    }

    /**
     * Resolves a raw resource id by name at runtime. Resources.getIdentifier returns 0 when no
     * resource has that name.
     */
    private fun getResource(name: String): Int {
        return resources.getIdentifier(name, "raw", requireContext().packageName)
    }

    /**
     * Every pause of the host stops the tick chain and records progress. backgrounded tells
     * onResume that the pause came from the lifecycle.
     */
    override fun onPause() {
        super.onPause()
        pauseBreathingAnimationAndTimer()
        backgrounded = true
    }

    override fun onResume()
    {
        super.onResume()
        // Only an interrupted countdown restarts on its own, and it restarts from its full length;
        // for example, paused with 1 s left, it runs all 3 again. Any other phase stays paused
        // until the user taps play.
        if (currentBreathingType is BreathingType.Countdown && backgrounded)
        {
            lastKnownProgress = 0f
            runningCountdownTime = currentBreathingType.length.toFloat()
            startBreathingAnimationAndTimer()
            backgrounded = false
        }

        // Puts focus on the phase label each time the screen returns.
        requireView().findViewById<TextView>(R.id.animation_text_view).requestFocus()
    }

    /**
     * Options from the arguments supply their base lengths, not the *_length overrides. Otherwise
     * the stored custom values or the defaults are used; with nothing stored that is 5, 2, 5 and 0
     * seconds for inhale, inhale hold, exhale and exhale hold.
     */
    private fun setupBreathingSettings()
    {
        val prefs = this.context?.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)

        val inhaleLength: Int
        val exhaleLength: Int
        val inhaleHoldLength: Int
        val exhaleHoldLength: Int

        // Options passed in the arguments take priority over the stored preferences.
        if (guidedBreathingOptions != null) {
            inhaleLength = guidedBreathingOptions!!.inhale
            inhaleHoldLength = guidedBreathingOptions!!.inhale_hold
            exhaleLength = guidedBreathingOptions!!.exhale
            exhaleHoldLength = guidedBreathingOptions!!.exhale_hold
        } else {
            inhaleLength = prefs?.getInt("breathing_inhale_length", DEFAULT_INHALE_LENGTH) ?: DEFAULT_INHALE_LENGTH
            exhaleLength = prefs?.getInt("breathing_exhale_length", DEFAULT_EXHALE_LENGTH) ?: DEFAULT_EXHALE_LENGTH
            inhaleHoldLength = prefs?.getInt("breathing_inhale_hold_length", DEFAULT_INHALE_HOLD_LENGTH) ?: DEFAULT_INHALE_HOLD_LENGTH
            exhaleHoldLength = prefs?.getInt("breathing_exhale_hold_length", DEFAULT_EXHALE_HOLD_LENGTH) ?: DEFAULT_EXHALE_HOLD_LENGTH
        }

        inhaleBreathing = BreathingType.Inhale(inhaleLength)
        exhaleBreathing = BreathingType.Exhale(exhaleLength)
        inhaleHoldBreathing = BreathingType.InhaleHold(inhaleHoldLength)
        exhaleHoldBreathing = BreathingType.ExhaleHold(exhaleHoldLength)

        // Running times start at the full phase length, so the first inhale lasts exactly
        // inhaleBreathing.length ticks.
        runningInhaleTime = inhaleBreathing.length.toFloat()
        runningExhaleTime = exhaleBreathing.length.toFloat()
        runningInhaleHoldTime = inhaleHoldBreathing.length.toFloat()
        runningExhaleHoldTime = exhaleHoldBreathing.length.toFloat()

        // Every session starts with the countdown.
        currentBreathingType = countdownBreathing

        // The stored flag, defaulting to on. A resume event can replace it later.
        vibrationsEnabled = prefs?.getBoolean("breathing_vibrations_enabled", true) ?: true
    }

    /**
     * Entering from another phase switches to the inhale view, resets progress and announces the
     * label. Calling it again while already inhaling just resumes the clip from lastKnownProgress.
     * The other phase methods follow the same pattern.
     */
    private fun breathingInhale()
    {
        if (currentBreathingType !is BreathingType.Inhale)
        {
            currentBreathingType = inhaleBreathing
            lastKnownProgress = 0f

            requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_animation_view).visibility = View.VISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_exhale_animation_view).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_exhale_hold_animation_view).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_hold_animation_view).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_countdown_animation_view).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.animation_text_view).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.animation_text_view).text = getString(R.string.inhale)
            requireView().findViewById<TextView>(R.id.animation_text_view).announceForAccessibility(requireView().findViewById<TextView>(R.id.animation_text_view).text)
        }

        // progress is set after playAnimation because playing starts the clip from its beginning.
        // For example, a pause at 0.4 resumes at 0.4 instead of 0.
        requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_animation_view).apply {
            speed = INHALE_ANIMATION_LENGTH / currentBreathingType.length
            playAnimation()
            progress = lastKnownProgress
        }

        // Cleared on every call, including a resume, and the vibration below likewise fires on a
        // resume and not only on a phase change.
        breathingPaused = false

        // Vibrate device
        if (vibrationsEnabled) inhaleVibrate()
    }

    /**
     * Exhale counterpart of breathingInhale, with its own clip, label and vibration pattern.
     */
    private fun breathingExhale()
    {
        if (currentBreathingType !is BreathingType.Exhale)
        {
            currentBreathingType = exhaleBreathing
            lastKnownProgress = 0f

            requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_animation_view).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_exhale_animation_view).visibility = View.VISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_exhale_hold_animation_view).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_hold_animation_view).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_countdown_animation_view).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.animation_text_view).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.animation_text_view).text = getString(R.string.exhale)
            requireView().findViewById<TextView>(R.id.animation_text_view).announceForAccessibility(requireView().findViewById<TextView>(R.id.animation_text_view).text)
        }

        requireView().findViewById<LottieAnimationView>(R.id.breathing_exhale_animation_view).apply {
            speed = EXHALE_ANIMATION_LENGTH / currentBreathingType.length
            playAnimation()
            progress = lastKnownProgress
        }

        breathingPaused = false

        // Vibrate device
        if (vibrationsEnabled) exhaleVibrate()
    }

    /**
     * The tick enters this phase only when the inhale hold length is positive, so its speed
     * division never sees 0 there. It shares the hold label and vibration with
     * breathingExhaleHold.
     */
    private fun breathingInhaleHold()
    {
        if (currentBreathingType !is BreathingType.InhaleHold)
        {
            currentBreathingType = inhaleHoldBreathing
            lastKnownProgress = 0f

            requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_animation_view).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_exhale_animation_view).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_exhale_hold_animation_view).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_hold_animation_view).visibility = View.VISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_countdown_animation_view).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.animation_text_view).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.animation_text_view).text = getString(R.string.hold)
            requireView().findViewById<TextView>(R.id.animation_text_view).announceForAccessibility(requireView().findViewById<TextView>(R.id.animation_text_view).text)
        }

        requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_hold_animation_view).apply {
            speed = INHALE_HOLD_ANIMATION_LENGTH / currentBreathingType.length
            playAnimation()
            progress = lastKnownProgress
        }

        breathingPaused = false

        // Vibrate device
        if (vibrationsEnabled) holdVibrate()
    }

    /**
     * Reached from exhale only when the exhale hold length is positive. The tick returns to inhale
     * when it ends.
     */
    private fun breathingExhaleHold()
    {
        if (currentBreathingType !is BreathingType.ExhaleHold)
        {
            currentBreathingType = exhaleHoldBreathing
            lastKnownProgress = 0f

            requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_animation_view).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_exhale_animation_view).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_exhale_hold_animation_view).visibility = View.VISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_hold_animation_view).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_countdown_animation_view).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.animation_text_view).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.animation_text_view).text = getString(R.string.hold)
            requireView().findViewById<TextView>(R.id.animation_text_view).announceForAccessibility(requireView().findViewById<TextView>(R.id.animation_text_view).text)
        }

        requireView().findViewById<LottieAnimationView>(R.id.breathing_exhale_hold_animation_view).apply {
            speed = EXHALE_HOLD_ANIMATION_LENGTH / currentBreathingType.length
            playAnimation()
            progress = lastKnownProgress
        }

        breathingPaused = false

        // Vibrate device
        if (vibrationsEnabled) holdVibrate()
    }

    /**
     * Hides the phase label and shows the countdown clip, with no vibration. The tick keeps
     * writing digits into the hidden label.
     */
    private fun breathingCountdown()
    {
        if (currentBreathingType !is BreathingType.Countdown)
        {
            currentBreathingType = countdownBreathing
            lastKnownProgress = 0f

            requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_animation_view).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_exhale_animation_view).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_exhale_hold_animation_view).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_hold_animation_view).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(R.id.breathing_countdown_animation_view).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.animation_text_view).visibility = View.GONE
        }

        requireView().findViewById<LottieAnimationView>(R.id.breathing_countdown_animation_view).apply {
            speed = COUNTDOWN_ANIMATION_LENGTH / currentBreathingType.length
            playAnimation()
            progress = lastKnownProgress
        }

        breathingPaused = false
    }

    /**
     * Each call posts one more tick chain, so calls are paired with
     * pauseBreathingAnimationAndTimer, whose removeCallbacks drops every pending post of
     * timerRunnable. The first tick comes one second after the start.
     */
    internal fun startBreathingAnimationAndTimer()
    {
        when (currentBreathingType)
        {
            is BreathingType.Inhale -> breathingInhale()
            is BreathingType.Exhale -> breathingExhale()
            is BreathingType.InhaleHold -> breathingInhaleHold()
            is BreathingType.ExhaleHold -> breathingExhaleHold()
            is BreathingType.Countdown -> breathingCountdown()
        }.exhaustive

        context?.also {
            requireView().findViewById<ImageView>(R.id.play_pause_button).setImageDrawable(AppCompatResources.getDrawable(it, R.drawable.ic_breathing_pause))
        }

        requireView().findViewById<ImageView>(R.id.play_pause_button).contentDescription = getString(R.string.pause)

        handler.postDelayed(timerRunnable, 1000)
    }

    /**
     * Pauses whichever clip belongs to the current phase and keeps its progress for the next
     * start.
     */
    private fun pauseBreathingAnimationAndTimer()
    {
        breathingPaused = true

        val animationView = when (currentBreathingType)
        {
            is BreathingType.Inhale -> requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_animation_view)
            is BreathingType.Exhale -> requireView().findViewById<LottieAnimationView>(R.id.breathing_exhale_animation_view)
            is BreathingType.InhaleHold -> requireView().findViewById<LottieAnimationView>(R.id.breathing_inhale_hold_animation_view)
            is BreathingType.ExhaleHold -> requireView().findViewById<LottieAnimationView>(R.id.breathing_exhale_hold_animation_view)
            is BreathingType.Countdown -> requireView().findViewById<LottieAnimationView>(R.id.breathing_countdown_animation_view)
        }
        animationView.pauseAnimation()
        lastKnownProgress = animationView.progress.exhaustive

        context?.also {
            requireView().findViewById<ImageView>(R.id.play_pause_button).setImageDrawable(AppCompatResources.getDrawable(it, R.drawable.ic_breathing_play))
        }

        requireView().findViewById<ImageView>(R.id.play_pause_button).contentDescription = getString(R.string.play)

        // With the pending tick removed, both the phase clock and the session clock freeze where
        // they were.
        handler.removeCallbacks(timerRunnable)
    }

    /**
     * Shows the starting remaining time for fixed-length sessions. Open-ended sessions show
     * timerCount from the first tick on.
     */
    private fun setupTimer()
    {
        if (breathingLength > 0) {
            requireView().findViewById<TextView>(R.id.timer_text).text = breathingLength.toMinutesAndSeconds()
            requireView().findViewById<TextView>(R.id.timer_text).contentDescription = getString(R.string.breathing_length_content_description, breathingLength.justMinutes(), breathingLength.justSeconds())
        }

        timerRunnable = object : Runnable {
            override fun run() {
                // Countdown ticks are not counted in either mode, so a 60-second session takes 3 +
                // 60 ticks in total.
                if (currentBreathingType !is BreathingType.Countdown) timerCount++ // Increasing timer for when no homework
                if (breathingLength > 0) {
                    if (currentBreathingType !is BreathingType.Countdown) breathingLength-- // Decreasing timer for when homework
                    requireView().findViewById<TextView>(R.id.timer_text).text = breathingLength.toMinutesAndSeconds()
                    requireView().findViewById<TextView>(R.id.timer_text).contentDescription = getString(R.string.breathing_length_content_description, breathingLength.justMinutes(), breathingLength.justSeconds())
                    // Reaching zero ends the session and returns without reposting, so the tick
                    // chain stops here.
                    if (breathingLength == 0) {
                        breathingHomeworkComplete()
                        return
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.timer_text).text = timerCount.toMinutesAndSeconds()
                    requireView().findViewById<TextView>(R.id.timer_text).contentDescription = getString(R.string.breathing_length_content_description, timerCount.justMinutes(), timerCount.justSeconds())
                }

                // Phase step: decrement the current phase's running time and, when it reaches 0,
                // start the next phase and refill the time for the phase just left. With 5/2/5/0
                // seconds a full cycle takes 12 ticks, and the exhale hold is skipped.
                when (currentBreathingType) {
                    is BreathingType.Countdown -> {
                        runningCountdownTime -= 1F
                        // Shows one more than the remaining time. Starting from 3, the ticks
                        // display 3, 2 and 1, and the third tick hands over to the inhale.
                        requireView().findViewById<TextView>(R.id.animation_text_view).text = "${(runningCountdownTime.toInt() + 1)}"
                        if (runningCountdownTime <= 0F) {
                            breathingInhale()
                            // After the countdown, the timer and controls fade to full opacity
                            // over 10 seconds.
                            requireView().findViewById<TextView>(R.id.timer_text).animate().setDuration(10000).alpha(1F).start()
                            requireView().findViewById<ImageView>(R.id.play_pause_button).animate().setDuration(10000).alpha(1F).start()
                            requireView().findViewById<ImageView>(R.id.edit_controls_button).animate().setDuration(10000).alpha(1F).start()
                            requireView().findViewById<TextView>(R.id.edit_controls_text).animate().setDuration(10000).alpha(1F).start()
                            requireView().findViewById<ImageView>(R.id.info_button).animate().setDuration(10000).alpha(1F).start()
                            requireView().findViewById<TextView>(R.id.info_text).animate().setDuration(10000).alpha(1F).start()
                        }
                    }
                    is BreathingType.Inhale -> {
                        runningInhaleTime -= 1F
                        if (runningInhaleTime <= 0F) {
                            // A zero-length inhale hold is skipped by going straight to exhale.
                            if (inhaleHoldBreathing.length > 0) breathingInhaleHold()
                            else breathingExhale()
                            runningInhaleTime = inhaleBreathing.length.toFloat()
                        }
                    }
                    is BreathingType.Exhale -> {
                        runningExhaleTime -= 1F
                        if (runningExhaleTime <= 0F) {
                            if (exhaleHoldBreathing.length > 0) breathingExhaleHold()
                            else breathingInhale()
                            runningExhaleTime = exhaleBreathing.length.toFloat()
                        }
                    }
                    is BreathingType.InhaleHold -> {
                        runningInhaleHoldTime -= 1F
                        if (runningInhaleHoldTime <= 0F) {
                            breathingExhale()
                            runningInhaleHoldTime = inhaleHoldBreathing.length.toFloat()
                        }
                    }
                    is BreathingType.ExhaleHold -> {
                        runningExhaleHoldTime -= 1F
                        if (runningExhaleHoldTime <= 0F) {
                            breathingInhale()
                            runningExhaleHoldTime = exhaleHoldBreathing.length.toFloat()
                        }
                    }
                }

                // Reposts itself each second until paused or until the fixed length runs out.
                handler.postDelayed(this, 1000)
            }
        }
    }

    /**
     * Stops the clock, marks the session complete and replaces play/pause with the end button. The
     * session is recorded only when the user then finishes it.
     */
    private fun breathingHomeworkComplete()
    {
        pauseBreathingAnimationAndTimer()
        breathingComplete = true
        requireView().findViewById<TextView>(R.id.animation_text_view).text = getString(R.string.breathing_fragment_done)
        requireView().findViewById<TextView>(R.id.animation_text_view).announceForAccessibility(requireView().findViewById<TextView>(R.id.animation_text_view).text)
        requireView().findViewById<ImageView>(R.id.play_pause_button).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.end_button).visibility = View.VISIBLE
    }

    /**
     * Ignored once detached, since both branches touch the view and resources.
     */
    private fun playPauseTapped()
    {
        if (context != null) {
            if (breathingPaused) startBreathingAnimationAndTimer()
            else pauseBreathingAnimationAndTimer()
        }
    }

    /**
     * For homework, success means the fixed length ran out (breathingLength below 1). Otherwise it
     * means at least 30 counted seconds, so 29 ticks after the countdown is a failure. Every path
     * finishes the activity, and nothing happens when the fragment has no context.
     */
    internal fun breathingSessionFinish()
    {
        val isSuccess =
            if (homework != null) breathingLength < 1
            else timerCount >= 30

        // The closing event carries the elapsed seconds and one of four labels, chosen by whether
        // there is homework and whether the session succeeded.
        context?.also { context ->

            AnalyticLogger.logEvent(
                AnalyticEventName.breathing_activity_screen,
                AnalyticContentType.closed_activity,
                "breathing_activity",
                timerCount.toString(),
                if (homework != null) if (isSuccess) "homework_complete" else "homework_incomplete" else if (isSuccess) "not_homework_complete" else "not_homework_incomplete"
            )

            if (isSuccess)
            {
                val bundle = Bundle()
                bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.tap_save_entry)
                bundle.putString(AnalyticFieldName.hw_hash_id, homework?.hash_id)
                bundle.putString(AnalyticFieldName.screen_id, "breathing")

                AnalyticLogger.logEvent(
                    AnalyticEventName.breathing_screen,
                    bundle
                )

                // Journey steps only log the tap and close; no guided session is created for them
                // here.
                if (completedJourneyActivity) {
                    val bundleTapDone = Bundle()
                    bundleTapDone.putString(AnalyticFieldName.content_type, AnalyticContentType.tap_done_activity)
                    bundleTapDone.putString(AnalyticFieldName.journey_id, homework?.journeyHashId)
                    bundleTapDone.putString(AnalyticFieldName.hw_hash_id, homework?.hash_id)
                    bundleTapDone.putString(AnalyticFieldName.activity_flow_hash_id, homework?.homeworkFlow?.hash_id)
                    AnalyticLogger.logEvent(AnalyticEventName.activity_flow, bundleTapDone)

                    activity?.finish()
                } else {
                    // Shows a loading indicator and creates the session with the elapsed seconds.
                    // The first callback handles a result and the second an error.
                    NFLoadingIndicator.showLoadingIndicator(activity)

                    val observable = GuidedContentService.createGuidedContentSession(
                        timerCount,
                        null,
                        null,
                        homework,
                        homeworkManager
                    )

                    observable.subscribe({ completeGuidedContentSessionResponse ->
                        if (homework != null) {
                            // A second result for the same homework is reported, the cover is
                            // hidden and the activity is closed without routing again.
                            if (markHomeworkCompleteCalled) {
                                Utils.assertThisShouldNeverBeCalled("markHomeworkCompleteCalled already called")
                                CoverView.hide()
                                activity?.finish()
                                return@subscribe
                            } else {
                                markHomeworkCompleteCalled = true
                            }
                        }

                        // The indicator update and the routing to the next screen run in a
                        // coroutine on the fragment's lifecycle scope, which finishes the activity
                        // afterwards. sendExited(true) below runs without waiting for it.
                        lifecycleScope.launch {
                            NFLoadingIndicator.updateLoadingIndicator(
                                LoadingIndicatorState.SUCCESS(),
                                activity,
                                completeGuidedContentSessionResponse?.points?.points_earned
                            )

                            ActivityCompletedNavRouter.showNextScreen(
                                activity,
                                homework,
                                completeGuidedContentSessionResponse,
                                homeworkManager = homeworkManager
                            )

                            activity?.finish()
                        }

                        ActivityLoggingHelper.sendExited(context, true)
                    }, { throwable ->
                        CoverView.hide()
                        // On error the cover is hidden and the exit is logged as unsuccessful
                        // before closing.
                        ActivityLoggingHelper.sendExited(context, false)
                        activity?.finish()
                    })
                }

            } else {
                // Unsuccessful sessions are not recorded, only logged as exits.
                ActivityLoggingHelper.sendExited(context, false)
                activity?.finish()
            }
        }
    }

    ///////////////////////
    // Vibration Methods //
    ///////////////////////
    private fun inhaleVibrate()
    {
        // Inhale, exhale and the holds each map to their own haptic call. Both holds share the
        // neutral one.
        NFHapticVibration.vibrateSuccess()
    }

    private fun exhaleVibrate()
    {
        NFHapticVibration.vibrateFailure()
    }

    private fun holdVibrate()
    {
        NFHapticVibration.vibrateNeutral()
    }
}
