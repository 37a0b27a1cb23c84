/*
 * Shows a bottom sheet warning that the journey is about to expire. Its title and subtitle come
 * from the journeyExpiring data in the activity-scoped view model. Both buttons close the sheet,
 * and the secondary one also starts a support email that carries the shown title. Taps outside the
 * sheet do nothing until a delayed post on the main thread turns outside cancel back on 500 ms
 * after the view is created.
 */
package com.mivinor.journey_steps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mivinor.R
import com.mivinor.helpers.Utils

class JourneyExpiringDialogFragment : BottomSheetDialogFragment() {

    /**
     * Scoped to the host activity, so this sheet shares one JourneyStepsViewModel instance with
     * that activity's other fragments.
     */
    private val journeyViewModel by activityViewModels<JourneyStepsViewModel>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.attributes?.windowAnimations = R.style.BottomSheetAnimation
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.journey_expiring_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // With a null state the observer returns early, and the text views keep their layout
        // defaults.
        journeyViewModel.journeyExpiring.observe(this) { journeyExpiring ->
            val state = journeyExpiring.journeyExpiringState ?: return@observe
            requireView().findViewById<TextView>(R.id.title_text).text = this.resources.getString(state.title)
            // state.msg is used as a format string, with days_until_expiration as its one
            // argument.
            requireView().findViewById<TextView>(R.id.subtitle_text).text = this.resources.getString(state.msg, journeyExpiring.days_until_expiration)
        }

        requireView().findViewById<Button>(R.id.primary_button).setOnClickListener {
            dialog?.dismiss()
        }

        requireView().findViewById<TextView>(R.id.secondary_button).setOnClickListener { v ->
            dialog?.dismiss()
            // The title is read when the tap happens, so the email gets whatever text the observer
            // last set.
            Utils.supportEmailTapped(v.context, requireView().findViewById<TextView>(R.id.title_text).text.toString())
        }

        // ignore touches outside the sheet for the first 500 ms
        dialog?.setCanceledOnTouchOutside(false)
        Handler(Looper.getMainLooper())
            .postDelayed({
                dialog?.setCanceledOnTouchOutside(true)
            }, 500)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }
}
