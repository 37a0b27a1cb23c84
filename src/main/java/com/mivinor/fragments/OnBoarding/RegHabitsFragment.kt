/*
 * Shows the habits page of onboarding by inflating reg_onboarding_habits and filling its
 * habit_content_text. The text joins two string resources: the first is styled with the regular
 * font and the second with the bold font, both through Utils.applyTextFont. The companion gives a
 * fixed screen id and a factory that takes no arguments.
 */
package com.mivinor.fragments.OnBoarding

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mivinor.R
import com.mivinor.helpers.Utils

class RegHabitsFragment : Fragment() {

    companion object {
        const val screenId = "habits_layout"
        fun newInstance() = RegHabitsFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.reg_onboarding_habits, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val habitsText = view.context.getString(R.string.reg_habits_therapist_1)
        // The application context is used to load the font, so styling does not depend on this
        // fragment's own context.
        val customGreyInfoText = Utils.applyTextFont(requireActivity().applicationContext,
            habitsText,
            R.font.proxima_nova_reg)

        val habitsText2 = view.context.getString(R.string.reg_habits_therapist_2)
        val customBoldInfoText = Utils.applyTextFont(requireActivity().applicationContext,
            habitsText2,
            R.font.proxima_nova_bold)

        val contentText: TextView = this.view!!.findViewById(R.id.habit_content_text)
        // TextUtils.concat keeps the spans of each part, so both fonts survive in the single
        // TextView, with the regular part first and the bold part after it.
        contentText.text = TextUtils.concat(customGreyInfoText, customBoldInfoText)
    }
}
