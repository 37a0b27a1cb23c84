/*
 * Shows one extra question of a challenging-beliefs item in an editable screen and saves the typed
 * entry when the screen pauses. The activity-scoped view model sends an item and question index.
 * The observer fills the title, hint and text from that item and keeps both values so onPause can
 * pass them to updateExtraQuestion.
 */
package com.mivinor.skillbuilder.challengingbeliefs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.mivinor.R
import com.mivinor.helpers.setupForAccessibility
import com.mivinor.views.NFEditText

class ChallengingBeliefsExtraQuestionFragment : Fragment() {

    /**
     * Scoped to the activity, so this screen shares its state with other fragments of the same
     * activity.
     */
    private val challengingBeliefsViewModel: ChallengingBeliefsViewModel by activityViewModels()

    /**
     * Until the first emission these stay null and 0, and onPause passes them on unchanged.
     */
    private var cbSkillBuilderItem: CBSkillBuilderItem? = null
    private var position: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_challenging_beliefs_extra_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        parentFragmentManager.setupForAccessibility()

        requireView().findViewById<ImageButton>(R.id.close_button).setOnClickListener {
            activity?.onBackPressed()
        }

        // If moreQuestions is null, the title, hint and text are all set to null.
        challengingBeliefsViewModel.extraQuestionToDisplay.observe(viewLifecycleOwner) { (item, index) ->
            requireView().findViewById<TextView>(R.id.title_text_view).text = item.moreQuestions?.get(index)?.title

            requireView().findViewById<NFEditText>(R.id.edit_text).apply {
                hint = item.moreQuestions?.get(index)?.hint
                setText(item.moreQuestions?.get(index)?.entry)
            }

            cbSkillBuilderItem = item
            position = index
        }
    }

    /**
     * Saves on every pause, not only when the close button is used.
     */
    override fun onPause() {
        super.onPause()

        challengingBeliefsViewModel.updateExtraQuestion(
            requireView().findViewById<NFEditText>(R.id.edit_text).text,
            cbSkillBuilderItem,
            position
        )
    }
}
