/*
 * Shows a finished ABC or challenging beliefs worksheet as a read-only list. onCreate gets the
 * worksheet in one of two ways: as a serialized extra, or, when only a journey hash id is given,
 * by loading it through WorksheetService behind a cover view. Either way it then hands the sheet
 * to DetailAdapter. At construction the adapter flattens the sheet into parallel titles and
 * responses lists. It maps each list position to a header, basic, extended or button row, with
 * data indexes shifted by one for the header. The button row starts a new worksheet of the same
 * type and is hidden when the sheet came from the journey.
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
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.enums.WorksheetType
import com.mivinor.fullscreen
import com.mivinor.getTimePeriod
import com.mivinor.helpers.Result
import com.mivinor.isFromToday
import com.mivinor.models.worksheets.ChallengingThoughts
import com.mivinor.models.worksheets.ProblematicPatterns
import com.mivinor.models.worksheets.Worksheet
import com.mivinor.services.WorksheetService
import com.mivinor.skillbuilder.abc.AbcSkillBuilderActivity
import com.mivinor.skillbuilder.challengingbeliefs.ChallengingBeliefsActivity
import com.mivinor.views.CoverView
import com.mivinor.views.NFButton
import com.mivinor.views.NFHeader
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Intent extra keys: the first carries a serialized Worksheet, and the second carries a worksheet
 * hash id that makes the screen fetch the sheet.
 */
const val EXTRA_WORKSHEET = "com.mivinor.skillbuilder.EXTRA_WORKSHEET"

/**
 * The presence of this extra also marks the screen as opened from the journey, which hides the
 * button row.
 */
const val EXTRA_WORKSHEET_HASH_ID_FROM_JOURNEY = "com.mivinor.skillbuilder.EXTRA_WORKSHEET_HASH_ID_FROM_JOURNEY"

@AndroidEntryPoint
class WorksheetDetailActivity : Hilt_WorksheetDetailActivity() {

    /**
     * Hilt fills this during super.onCreate, so it is ready by the time the journey path fetches a
     * sheet.
     */
    @Inject lateinit var worksheetService: WorksheetService
    private lateinit var header: NFHeader
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_worksheet_detail)
        // Entry animation, applied right after setContentView; finish applies the mirror pair on
        // exit.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        fullscreen(this@WorksheetDetailActivity)

        // The RecyclerView gets its layout manager here, but its adapter only once a sheet is
        // known, which on the journey path means after the fetch completes.
        recyclerView = findViewById(R.id.detail_recycler_view)
        header = findViewById(R.id.header_layout)
        header.setCloseButtonImage(R.drawable.ic_chevron_left)

        recyclerView.layoutManager = LinearLayoutManager(baseContext, RecyclerView.VERTICAL, false)

        // Both extras are optional, and which ones are present decides how the sheet is obtained
        // and whether the button row appears. With neither extra, no adapter is set and the list
        // stays empty.
        val sheetIdFromJourney = intent.getStringExtra("com.mivinor.skillbuilder.EXTRA_WORKSHEET_HASH_ID_FROM_JOURNEY")
        val sheetObj = intent.getSerializableExtra("com.mivinor.skillbuilder.EXTRA_WORKSHEET") as Worksheet?

        header.findViewById<ImageButton>(R.id.close_button).setOnClickListener {
            finish()
        }

        // A passed sheet wins when both extras are present; the hash id then only sets fromJourney
        // to true.
        if (sheetObj != null) {
            recyclerView.adapter = DetailAdapter(sheetObj, sheetIdFromJourney != null)

            // Any worksheet type other than ABC gets the challenging beliefs title.
            header.findViewById<TextView>(R.id.title_bar_title).text = if (sheetObj.worksheetType == WorksheetType.ABC) {
                "ABC"
            } else {
                "Challenging Beliefs"
            }
        } else if (sheetIdFromJourney != null) {
            // The cover stays up while the fetch runs in lifecycleScope, so the coroutine is
            // cancelled if the activity is destroyed first.
            CoverView.show(this@WorksheetDetailActivity)

            lifecycleScope.launch {
                // On error the screen closes. On success, the title and the adapter are set from
                // the fetched sheet on the main thread, where lifecycleScope runs.
                when (val worksheet = worksheetService.getWorksheet(sheetIdFromJourney)) {
                    is Result.Error -> finish()
                    is Result.Success -> {
                        header.findViewById<TextView>(R.id.title_bar_title).text = if (worksheet.value.worksheetType == WorksheetType.ABC) {
                            "ABC"
                        } else {
                            "Challenging Beliefs"
                        }

                        // sheetIdFromJourney is non-null on this path, so this adapter always
                        // hides the button row.
                        recyclerView.adapter =
                            DetailAdapter(worksheet.value, sheetIdFromJourney != null)
                    }
                }

                // This runs after either branch, so the cover is removed even when finish has been
                // called.
                CoverView.hide()
            }
        }
    }

    /**
     * Covers every way this screen closes, whether through the header close button or a failed
     * fetch.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * HEADER's type of 0 equals the header's position, and getItemViewType relies on this when it
     * compares a position with HEADER.type.
     */
    private enum class DetailRow(val type: Int) {
        HEADER(0),
        BASIC(1),
        EXTENDED(2),
        BUTTON(3)
    }

    /**
     * fromJourney only decides whether the button row is hidden.
     */
    inner class DetailAdapter(private val sheet: Worksheet, private val fromJourney: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Set in onAttachedToRecyclerView, which runs when the adapter is assigned and so before
         * onCreateViewHolder needs it.
         */
        private lateinit var context: Context
        private var titles: List<String> = emptyList()
        /**
         * Typed Any? because challenging beliefs responses mix Strings with ProblematicPatterns
         * and ChallengingThoughts objects; each holder casts to the type expected at its index.
         */
        private var responses: List<Any?> = emptyList()
        /**
         * Fixed at construction; it drives both the row count and the row types.
         */
        private var isAbc: Boolean = sheet.worksheetType == WorksheetType.ABC

        /**
         * Only the field that matches the sheet type is ever assigned; the other stays
         * uninitialized and must not be read.
         */
        private lateinit var challengeSheet: Worksheet
        private lateinit var abcSheet: Worksheet

        /**
         * Builds titles and responses as parallel lists: index i of each describes the same
         * worksheet field, and list position i + 1 shows it. For any other worksheet type, both
         * lists stay empty.
         */
        init {
            when (sheet.worksheetType) {
                WorksheetType.ABC -> {
                    abcSheet = sheet
                    titles = listOf(
                        getString(R.string.worksheet_detail_activity_activating_event),
                        getString(R.string.worksheet_detail_activity_beliefs_or_thought),
                        getString(R.string.worksheet_detail_activity_consequence),
                        getString(R.string.worksheet_detail_activity_are_my_thoughts_realistic),
                        getString(R.string.worksheet_detail_activity_what_can_i_tell_myself))

                    // Five ABC responses, in the same order as the five titles above; 5 plus the
                    // header and the button gives the 7 rows in getItemCount.
                    responses = listOf(
                        abcSheet.a, abcSheet.b, abcSheet.c, abcSheet.realistic, abcSheet.future
                    )
                }
                WorksheetType.CHALLENGING_BELIEFS -> {
                    challengeSheet = sheet
                    titles = listOf(
                        getString(R.string.worksheet_detail_activity_a_situation),
                        getString(R.string.worksheet_detail_activity_b_thought_stuck_point),
                        getString(R.string.worksheet_detail_activity_c_emotions),
                        getString(R.string.worksheet_detail_activity_d_challenging_questions),
                        getString(R.string.worksheet_detail_activity_e_problematic_patterns),
                        getString(R.string.worksheet_detail_activity_f_alternative_thoughts),
                        getString(R.string.worksheet_detail_activity_g_rerate_old_thought_stuck_point),
                        getString(R.string.worksheet_detail_activity_h_emotions))

                    // Eight responses, a through h, matching the eight titles; 8 plus the header
                    // and the button gives 10 rows.
                    responses = listOf(
                        challengeSheet.a, challengeSheet.b, challengeSheet.c, challengeSheet.d,
                        challengeSheet.e, challengeSheet.f, challengeSheet.g, challengeSheet.h
                    )
                }
                else -> {
                    // Not Implemented
                }
            }
        }

        /**
         * The view type picks the layout; anything that is not BASIC, EXTENDED or HEADER gets the
         * button layout.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(context)
            return if (viewType == DetailRow.BASIC.type) {
                BasicViewHolder(inflater.inflate(R.layout.worksheet_detail_basic_row, parent, false))
            } else if (viewType == DetailRow.EXTENDED.type) {
                ExtendedViewHolder(inflater.inflate(R.layout.worksheet_detail_extended_row, parent, false))
            } else if (viewType == DetailRow.HEADER.type) {
                HeaderViewHolder(inflater.inflate(R.layout.worksheet_detail_header_row, parent, false))
            } else {
                ButtonViewHolder(inflater.inflate(R.layout.worksheet_detail_button_row, parent, false))
            }
        }

        /**
         * Body rows bind with position - 1 to skip the header. For an ABC sheet, position 1 shows
         * titles[0] and responses[0], and position 5 shows index 4.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The type is recomputed from the position rather than read from the holder, and each
            // cast below must match what onCreateViewHolder built for that type.
            val viewType = getItemViewType(position)

            if (viewType == DetailRow.HEADER.type) {
                (holder as HeaderViewHolder).bind()
            } else if (viewType == DetailRow.BASIC.type) {
                // bindAbc and bindChallenge bind in the same way; the split only follows the
                // worksheet type.
                when (sheet.worksheetType) {
                    WorksheetType.ABC -> {
                        (holder as BasicViewHolder).bindAbc(position - 1)
                    }
                    WorksheetType.CHALLENGING_BELIEFS -> {
                        (holder as BasicViewHolder).bindChallenge(position - 1)
                    }
                    else -> {
                        // Not Implemented
                    }
                }
            } else if (viewType == DetailRow.EXTENDED.type) {
                (holder as ExtendedViewHolder).bind(position - 1)
            } else if (viewType == DetailRow.BUTTON.type) {
                (holder as ButtonViewHolder).bind(fromJourney)
            }
        }

        // Row 0 is the header and the last row the button; rows 4 and 5 of a
        // challenging beliefs sheet use the extended layout.
        override fun getItemViewType(position: Int): Int {
            // 6 and 9 equal getItemCount() - 1 for ABC and challenging beliefs. This check runs
            // first, so it wins over every later rule.
            if ((isAbc && position == 6) || (!isAbc && position == 9)) {
                return DetailRow.BUTTON.type
            }

            // After the header offset, positions 4 and 5 become data indexes 3 and 4: the
            // challenging questions and the problematic patterns.
            if ((position == 4 && !isAbc) || (position == 5 && !isAbc)) {
                return DetailRow.EXTENDED.type
            }

            // For the remaining positions, 0 is the header because HEADER.type is 0. Every other
            // position is a basic row: 1 to 5 for ABC, and 1 to 3 and 6 to 8 for challenging
            // beliefs.
            return if (position == DetailRow.HEADER.type) {
                DetailRow.HEADER
            } else {
                DetailRow.BASIC
            }.type
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            context = recyclerView.context
        }

        override fun getItemCount(): Int {
            // Counts one header, the data rows and one button; it must stay in step with the title
            // lists and with the button positions in getItemViewType.
            return if (isAbc) {
                7
            } else {
                10
            }
        }

        inner class HeaderViewHolder(val row: View) : RecyclerView.ViewHolder(row) {

            /**
             * The header text is set only when date_created is present; otherwise the view is left
             * as inflated.
             */
            fun bind() {
                val dateCreated = sheet.date_created
                if (dateCreated != null) {
                    // date_created is read as epoch milliseconds, the unit that java.util.Date
                    // takes.
                    val date = Date(dateCreated.toLong())
                    // A new formatter is made on each bind, using the device's default locale for
                    // a month/day/two-digit-year pattern.
                    val df = SimpleDateFormat("MM/dd/yy", Locale.getDefault())
                    var dateText = df.format(date)

                    // Sheets from today show the text from getTimePeriod instead of the numeric
                    // date.
                    if (date.isFromToday()) {
                        dateText = date.getTimePeriod()
                    }

                    val title = row.findViewById<TextView>(R.id.detail_text)
                    // The date text is uppercased and passed as the format argument of the
                    // completed string resource.
                    title.text = getString(R.string.worksheet_detail_completed, dateText.uppercase())
                }
            }
        }

        inner class ButtonViewHolder(val row: View) : RecyclerView.ViewHolder(row) {

            /**
             * A sheet opened from the journey hides the whole row and returns before any click
             * listener is attached.
             */
            fun bind(fromJourney: Boolean) {
                if (fromJourney) {
                    row.visibility = View.GONE
                    return
                }

                val nfButton = row.findViewById<NFButton>(R.id.sheet_detail_button)
                // The button opens a fresh worksheet builder of the same type as the sheet shown,
                // and this activity stays on the back stack beneath it.
                nfButton.setOnClickListener {
                    when (sheet.worksheetType) {
                        WorksheetType.ABC -> {
                            startActivity(Intent(baseContext, AbcSkillBuilderActivity::class.java))
                        }
                        WorksheetType.CHALLENGING_BELIEFS -> {
                            startActivity(Intent(baseContext, ChallengingBeliefsActivity::class.java))
                        }
                        else -> {
                            // Not Implemented
                        }
                    }
                }
            }
        }

        inner class BasicViewHolder(val row: View) : RecyclerView.ViewHolder(row) {

            /**
             * Both binders need responses[pos] to be a non-null String, because the cast throws
             * otherwise.
             */
            fun bindAbc(pos: Int) {
                val title = titles[pos]
                val response = responses[pos] as String

                row.findViewById<TextView>(R.id.work_detail_title).text = title
                row.findViewById<TextView>(R.id.work_detail_sub_title).text = response
            }

            fun bindChallenge(pos: Int) {
                // Same steps as bindAbc, applied to the basic rows of a challenging beliefs sheet:
                // indexes 0 to 2 and 5 to 7.
                val title = titles[pos]
                val response = responses[pos] as String

                row.findViewById<TextView>(R.id.work_detail_title).text = title
                row.findViewById<TextView>(R.id.work_detail_sub_title).text = response
            }
        }

        inner class ExtendedViewHolder(val row: View) : RecyclerView.ViewHolder(row) {

            /**
             * pos is the data index: 4 is the problematic patterns field, and any other value
             * reaching this holder is index 3, the challenging questions.
             */
            fun bind(pos: Int) {
                if (pos == 4) {
                    val title = titles[pos]
                    // This cast requires index 4 of responses to hold a ProblematicPatterns, which
                    // is true only for challenging beliefs sheets.
                    val response = responses[pos] as ProblematicPatterns

                    row.findViewById<TextView>(R.id.extended_detail_title).text = title

                    // Each field fills one numbered title and response slot. A null or empty
                    // answer hides both views of its slot, so only answered patterns show.
                    response.jumping_conclusions.let {
                        row.findViewById<TextView>(R.id.extended_title_one).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                        row.findViewById<TextView>(R.id.extended_response_one).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        row.findViewById<TextView>(R.id.extended_title_one).text = getString(R.string.worksheet_detail_jumping_to_conclusions)
                        // A null answer only sets empty text here, and its slot is already hidden.
                        row.findViewById<TextView>(R.id.extended_response_one).text = it
                    }

                    response.exaggerating_minimizing.let {
                        row.findViewById<TextView>(R.id.extended_title_two).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                        row.findViewById<TextView>(R.id.extended_response_two).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        row.findViewById<TextView>(R.id.extended_title_two).text = getString(R.string.worksheet_detail_exaggerating_or_minimizing)
                        row.findViewById<TextView>(R.id.extended_response_two).text = it
                    }

                    response.ignoring_parts.let {
                        row.findViewById<TextView>(R.id.extended_title_three).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                        row.findViewById<TextView>(R.id.extended_response_three).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        row.findViewById<TextView>(R.id.extended_title_three).text = getString(R.string.worksheet_detail_ignoring_important_parts)
                        row.findViewById<TextView>(R.id.extended_response_three).text = it
                    }

                    response.over_simplifying.let {
                        row.findViewById<TextView>(R.id.extended_title_four).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                        row.findViewById<TextView>(R.id.extended_response_four).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        row.findViewById<TextView>(R.id.extended_title_four).text = getString(R.string.worksheet_detail_oversimplifying)
                        row.findViewById<TextView>(R.id.extended_response_four).text = it
                    }

                    response.over_generalizing.let {
                        row.findViewById<TextView>(R.id.extended_title_five).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                        row.findViewById<TextView>(R.id.extended_response_five).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        row.findViewById<TextView>(R.id.extended_title_five).text = getString(R.string.worksheet_detail_overgeneralizing)
                        row.findViewById<TextView>(R.id.extended_response_five).text = it
                    }

                    response.mind_reading.let {
                        row.findViewById<TextView>(R.id.extended_title_six).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                        row.findViewById<TextView>(R.id.extended_response_six).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        row.findViewById<TextView>(R.id.extended_title_six).text = getString(R.string.worksheet_detail_mind_reading)
                        row.findViewById<TextView>(R.id.extended_response_six).text = it
                    }

                    response.emotional_reasoning.let {
                        row.findViewById<TextView>(R.id.extended_title_seven).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                        row.findViewById<TextView>(R.id.extended_response_seven).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        row.findViewById<TextView>(R.id.extended_title_seven).text = getString(R.string.worksheet_detail_emotional_reasoning)
                        row.findViewById<TextView>(R.id.extended_response_seven).text = it
                    }

                    // Problematic patterns have no answers for slots eight to eleven. They are
                    // hidden on every bind because this holder may be recycled from the
                    // challenging questions row, which fills all eleven slots.
                    row.findViewById<TextView>(R.id.extended_title_eight).visibility = View.GONE
                    row.findViewById<TextView>(R.id.extended_response_eight).visibility = View.GONE

                    row.findViewById<TextView>(R.id.extended_title_nine).visibility = View.GONE
                    row.findViewById<TextView>(R.id.extended_response_nine).visibility = View.GONE

                    row.findViewById<TextView>(R.id.extended_title_ten).visibility = View.GONE
                    row.findViewById<TextView>(R.id.extended_response_ten).visibility = View.GONE

                    row.findViewById<TextView>(R.id.extended_title_eleven).visibility = View.GONE
                    row.findViewById<TextView>(R.id.extended_response_eleven).visibility = View.GONE
                } else {
                    val title = titles[pos]
                    // The eleven challenging question answers fill slots one to eleven in order,
                    // with the same hide-when-empty rule.
                    val response = responses[pos] as ChallengingThoughts

                    row.findViewById<TextView>(R.id.extended_detail_title).text = title

                    response.evidence_for.let {
                        row.findViewById<TextView>(R.id.extended_title_one).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                        row.findViewById<TextView>(R.id.extended_response_one).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        row.findViewById<TextView>(R.id.extended_title_one).text = getString(R.string.worksheet_detail_evidence_for)
                        row.findViewById<TextView>(R.id.extended_response_one).text = it
                    }

                    response.evidence_against.let {
                        row.findViewById<TextView>(R.id.extended_title_two).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                        row.findViewById<TextView>(R.id.extended_response_two).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        row.findViewById<TextView>(R.id.extended_title_two).text = getString(R.string.worksheet_detail_evidence_against)
                        row.findViewById<TextView>(R.id.extended_response_two).text = it
                    }

                    response.habit_fact.let {
                        row.findViewById<TextView>(R.id.extended_title_three).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                        row.findViewById<TextView>(R.id.extended_response_three).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        row.findViewById<TextView>(R.id.extended_title_three).text = getString(R.string.worksheet_detail_habit_or_fact)
                        row.findViewById<TextView>(R.id.extended_response_three).text = it
                    }

                    response.not_include_all_info.let {
                        row.findViewById<TextView>(R.id.extended_title_four).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                        row.findViewById<TextView>(R.id.extended_response_four).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        row.findViewById<TextView>(R.id.extended_title_four).text = getString(R.string.worksheet_detail_not_including_all_information)
                        row.findViewById<TextView>(R.id.extended_response_four).text = it
                    }

                    response.all_none.let {
                        row.findViewById<TextView>(R.id.extended_title_five).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                        row.findViewById<TextView>(R.id.extended_response_five).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        row.findViewById<TextView>(R.id.extended_title_five).text = getString(R.string.worksheet_detail_all_or_none)
                        row.findViewById<TextView>(R.id.extended_response_five).text = it
                    }

                    response.extreme_exaggerated.let {
                        row.findViewById<TextView>(R.id.extended_title_six).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                        row.findViewById<TextView>(R.id.extended_response_six).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        row.findViewById<TextView>(R.id.extended_title_six).text = getString(R.string.worksheet_detail_extreme_or_exaggerated)
                        row.findViewById<TextView>(R.id.extended_response_six).text = it
                    }

                    response.focused_one_piece.let {
                        row.findViewById<TextView>(R.id.extended_title_seven).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                        row.findViewById<TextView>(R.id.extended_response_seven).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        row.findViewById<TextView>(R.id.extended_title_seven).text = getString(R.string.worksheet_detail_focused_on_just_one_piece)
                        row.findViewById<TextView>(R.id.extended_response_seven).text = it
                    }

                    response.source_dependable.let {
                        row.findViewById<TextView>(R.id.extended_title_eight).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                        row.findViewById<TextView>(R.id.extended_response_eight).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        row.findViewById<TextView>(R.id.extended_title_eight).text = getString(R.string.worksheet_detail_source_dependable)
                        row.findViewById<TextView>(R.id.extended_response_eight).text = it
                    }

                    response.confusing_possible_likely.let {
                        row.findViewById<TextView>(R.id.extended_title_nine).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                        row.findViewById<TextView>(R.id.extended_response_nine).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        row.findViewById<TextView>(R.id.extended_title_nine).text = getString(R.string.worksheet_detail_confusing_possible_with_likely)
                        row.findViewById<TextView>(R.id.extended_response_nine).text = it
                    }

                    response.feelings_facts.let {
                        row.findViewById<TextView>(R.id.extended_title_ten).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                        row.findViewById<TextView>(R.id.extended_response_ten).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        row.findViewById<TextView>(R.id.extended_title_ten).text = getString(R.string.worksheet_detail_based_on_feelings_or_facts)
                        row.findViewById<TextView>(R.id.extended_response_ten).text = it
                    }

                    // Every slot's label comes from its own string resource and is set on each
                    // bind, whether or not the slot is visible.
                    response.unrelated_parts.let {
                        row.findViewById<TextView>(R.id.extended_title_eleven).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                        row.findViewById<TextView>(R.id.extended_response_eleven).visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE

                        row.findViewById<TextView>(R.id.extended_title_eleven).text = getString(R.string.worksheet_detail_focused_on_unrelated_parts)
                        row.findViewById<TextView>(R.id.extended_response_eleven).text = it
                    }
                }
            }
        }
    }
}
