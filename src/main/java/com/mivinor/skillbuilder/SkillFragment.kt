/*
 * Shows a two-row list where the user chooses between the ABC worksheet and the challenging
 * beliefs worksheet and then starts it. The picker row swaps the on and off circle images and
 * reports the choice through SkillListener back to the fragment, which keeps it in
 * currentSelection. Tapping the done button logs an analytics event and opens the activity that
 * matches currentSelection; ABC is selected until the user taps the second option. The adapter is
 * an inner class so its view holders can read the shared titles and subTitles.
 */
package com.mivinor.skillbuilder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.MivinorApplication
import com.mivinor.R
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.skillbuilder.abc.AbcSkillBuilderActivity
import com.mivinor.skillbuilder.challengingbeliefs.ChallengingBeliefsActivity
import com.mivinor.views.NFButton

class SkillFragment : Fragment(), SkillListener {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SkillAdapter

    // whether we are in builder mode or challenge mode
    private var currentSelection = SkillType.PICK.type

    /**
     * These strings are resolved from the application context when the fragment object is built,
     * before any view exists. Index 0 belongs to the ABC option and index 1 to challenging
     * beliefs.
     */
    private val titles = listOf(
        MivinorApplication.getAppContext().getString(R.string.skillfragment_abc),
        MivinorApplication.getAppContext().getString(R.string.skillfragment_challenging_beliefs)
    )
    private val subTitles = listOf(
        MivinorApplication.getAppContext().getString(R.string.skill_fragment_activating_event),
        MivinorApplication.getAppContext().getString(R.string.skill_fragment_challenging_questions)
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_skill, container, false)
        recyclerView = rootView.findViewById(R.id.skill_recycler_view)
        // setup needs recyclerView to be found already, so it runs after findViewById.
        setup()
        return rootView
    }

    private fun setup() {
        // The fragment passes itself as the SkillListener, which is how picker taps reach
        // abcButtonTapped, challengeButtonTapped and skillButtonTapped.
        adapter = SkillAdapter(titles, subTitles, this)

        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
    }

    override fun skillButtonTapped() {
        // analytics
        val params = Bundle()

        params.putString(
            AnalyticFieldName.content_type,
            AnalyticContentType.tap_start
        )

        params.putString(
            AnalyticFieldName.screen_id,
            "skill_builder"
        )

        // This event is logged on every done tap, before navigation, with a fixed screen id.
        AnalyticLogger.logEvent(
            AnalyticEventName.skill_builder_screen,
            params
        )

        // currentSelection reuses SkillType values: PICK stands for the ABC choice and DESCRIPTION
        // for the challenging beliefs choice.
        if (currentSelection == SkillType.PICK.type) {
            val i = Intent(context, AbcSkillBuilderActivity::class.java)
            startActivity(i)
        } else {
            val i = Intent(context, ChallengingBeliefsActivity::class.java)
            startActivity(i)
        }
    }

    override fun abcButtonTapped() {
        currentSelection = SkillType.PICK.type
    }

    override fun challengeButtonTapped() {
        currentSelection = SkillType.DESCRIPTION.type
    }

    /**
     * Serves exactly two rows: position 0 is the picker and position 1 the description row, so
     * each row's type number equals its position.
     */
    inner class SkillAdapter(
        private val titles: List<String>,
        private val subTitles: List<String>,
        private val listener: SkillListener
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Set in onAttachedToRecyclerView, which RecyclerView calls when the adapter is assigned,
         * before onCreateViewHolder reads it to get an inflater.
         */
        private lateinit var context: Context

        /**
         * Both highlight helpers set the two picker images so exactly one of them shows the on
         * circle, then tell the listener which worksheet is now selected.
         */
        private fun highlightAbc(view: View) {
            view.findViewById<ImageButton>(R.id.picker_button_one).setImageResource(R.drawable.ic_builder_on_circle)
            view.findViewById<ImageButton>(R.id.picker_button_two).setImageResource(R.drawable.ic_builder_off_circle)
            listener.abcButtonTapped()
        }

        private fun highlightChallenge(view: View) {
            view.findViewById<ImageButton>(R.id.picker_button_one).setImageResource(R.drawable.ic_builder_off_circle)
            view.findViewById<ImageButton>(R.id.picker_button_two).setImageResource(R.drawable.ic_builder_on_circle)
            listener.challengeButtonTapped()
        }

        inner class PickSkillViewHolder(val row: View) : RecyclerView.ViewHolder(row) {
            fun bind() {
                // Only indexes 0 and 1 are read, so titles and subTitles must each hold at least
                // two entries.
                row.findViewById<TextView>(R.id.picker_label_one).text = titles[0]
                row.findViewById<TextView>(R.id.picker_sub_label_one).text = subTitles[0]
                row.findViewById<TextView>(R.id.picker_label_two).text = titles[1]
                row.findViewById<TextView>(R.id.picker_sub_label_two).text = subTitles[1]

                row.findViewById<NFButton>(R.id.picker_done_button).setOnClickListener {
                    listener.skillButtonTapped()
                }

                row.findViewById<ImageButton>(R.id.picker_button_one).setOnClickListener {
                    highlightAbc(row)
                }

                row.findViewById<ImageButton>(R.id.picker_button_two).setOnClickListener {
                    highlightChallenge(row)
                }

                // The labels and sub-labels are tap targets too, and each one routes to the same
                // highlight as its circle button.
                row.findViewById<TextView>(R.id.picker_label_one).setOnClickListener {
                    highlightAbc(row)
                }

                row.findViewById<TextView>(R.id.picker_sub_label_one).setOnClickListener {
                    highlightAbc(row)
                }

                row.findViewById<TextView>(R.id.picker_label_two).setOnClickListener {
                    highlightChallenge(row)
                }

                row.findViewById<TextView>(R.id.picker_sub_label_two).setOnClickListener {
                    highlightChallenge(row)
                }
            }
        }

        inner class DescriptionSkillViewHolder(val row: View) : RecyclerView.ViewHolder(row) {
            fun bind() {

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(context)

            return if (viewType == SkillType.PICK.type) {
                val row = inflater.inflate(R.layout.skill_picker_row, parent, false)
                PickSkillViewHolder(row)
            } else {
                val row = inflater.inflate(R.layout.skill_description_row, parent, false)
                DescriptionSkillViewHolder(row)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // This compares the position rather than the view type; the two agree because
            // getItemViewType maps position 0 to PICK and any other position to DESCRIPTION.
            if (position == SkillType.PICK.type) {
                val skillPickerHolder = holder as PickSkillViewHolder
                skillPickerHolder.bind()
            } else {
                val skillPickerHolder = holder as DescriptionSkillViewHolder
                skillPickerHolder.bind()
            }
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == SkillType.PICK.type) {
                SkillType.PICK.type
            } else {
                SkillType.DESCRIPTION.type
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            context = recyclerView.context
        }

        override fun getItemCount(): Int {
            return 2
        }
    }

    /**
     * type serves both as the RecyclerView view type and as the stored selection value.
     */
    private enum class SkillType(val type: Int) {
        PICK(0),
        DESCRIPTION(1)
    }
}
