/*
 * Shows the post-survey result screen as a RecyclerView list whose rows depend on the current
 * PostSurveyTier. getItemCount and getItemViewType turn the tier into a row count and a view type
 * per position, using PostSurveyItemViewType ordinals. onCreateViewHolder inflates one layout per
 * type, and onBindViewHolder casts the holder to match and fills it. Tier4 yields a single severe
 * card; every other tier yields trend, activities and, for Tier3, resources rows. Taps are passed
 * to itemClickListener as a PostSurveyItemViewType. The three constructor properties are read on
 * every count, type and bind call, so after changing them the adapter must be notified before the
 * list shows the new state.
 */
package com.mivinor.streak.survey

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivinor.R
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.helpers.Utils
import com.mivinor.helpers.exhaustive
import com.mivinor.helpers.setOnSingleClickListener
import com.mivinor.survey.SurveyService

/**
 * The properties are public vars with defaults. A null tier falls into the else branches and
 * behaves like Tier1 or Tier2, giving two rows.
 */
class PostSurveyAdapter(
    var postSurveyTier: PostSurveyTier? = null,
    var itemClickListener: OnPostSurveyItemClickListener? = null,
    var loggedOut: Boolean = false,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One holder class serves the trend, activities and resources layouts. Each layout holds only
     * some of these ids, so the fields can be null and bind reaches them only through safe calls;
     * a view missing from the inflated layout is just skipped.
     */
    class PostSurveyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val link = itemView.findViewById<TextView>(R.id.link_text)
        val activitiesTitle = itemView.findViewById<TextView>(com.hbb20.R.id.title)
        val activitiesContextText = itemView.findViewById<TextView>(R.id.context_text)
        val trendTitle = itemView.findViewById<TextView>(R.id.trend_title)
        val trendContextText = itemView.findViewById<TextView>(R.id.trend_context_text)
        val trendImage = itemView.findViewById<ImageView>(R.id.trend_image)

        /**
         * What gets filled depends on position as well as the tier. Position 1 is the activities
         * row and any other position is a trend or resources row, matching getItemViewType.
         */
        fun bind(postSurveyTier: PostSurveyTier?, position: Int, listener: OnPostSurveyItemClickListener?, loggedOut: Boolean) {
            // Logged-out users see a log-in prompt in the activities row's link in place of its
            // layout text.
            if(loggedOut && position == 1){
                link?.run {
                    text = itemView.context.getString(R.string.post_survey_adapter_log_in_to_view)
                }
            }
            // The empty branch means activities text is written only at position 1 and never for
            // Tier4. Tier4 never reaches here anyway, because onBindViewHolder sends it to the
            // other holder.
            if (postSurveyTier is PostSurveyTier.Tier4 || position != 1) {
            } else {
                postSurveyTier?.activitiesTitle?.run outer@{
                    activitiesTitle?.run {
                        text = this@outer
                    }
                }
                postSurveyTier?.activitiesContext?.run outer@{
                    activitiesContextText?.run {
                        text = this@outer
                    }
                }
            }
            // Trend title, context and image are offered at every position, but only layouts that
            // contain those ids show them.
            postSurveyTier?.title?.run outer@{
                trendTitle?.run {
                    text = this@outer
                }
            }
            postSurveyTier?.context?.run outer@{
                trendContextText?.run {
                    text = this@outer
                }
            }
            // image is used as a drawable resource id, so it must be an Int resource reference and
            // not a bitmap or URL.
            postSurveyTier?.image?.run {
                val imageResource = this
                trendImage?.run {
                    setImageResource(imageResource)
                }
            }
            // The whole row is the click target, and the reported type comes from position. For
            // Tier3, position 2 reports RESOURCES. For Tier1 or Tier2, positions 0 and 1 report
            // TREND and ACTIVITIES.
            itemView.setOnSingleClickListener {
                when (position) {
                    0 -> listener?.onItemClick(PostSurveyItemViewType.TREND)
                    1 -> listener?.onItemClick(PostSurveyItemViewType.ACTIVITIES)
                    else -> listener?.onItemClick(PostSurveyItemViewType.RESOURCES)
                }
            }
        }
    }

    /**
     * Used only for the single Tier4 row. The fields are non-null, so the severe layout must
     * contain all four ids or construction fails.
     */
    class PostSurveySuicidalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val severeTitle: TextView = itemView.findViewById(R.id.severe_title)
        private val textTop: TextView = itemView.findViewById(R.id.textTop)
        private val textBottom: TextView = itemView.findViewById(R.id.textBottom)
        private val textMiddle: TextView = itemView.findViewById(R.id.textMiddle)

        fun bind(postSurveyTier: PostSurveyTier?, listener: OnPostSurveyItemClickListener?) {
            // Default copy is written first, and the PHQ8 branch and the flagged PHQ9 branch below
            // then overwrite it. Any other questionnaire type keeps these defaults.
            textTop.text = itemView.context.getString(R.string.your_results_are_not_monitored)
            val p1 = Utils.applyTextColor(
                itemView.context,
                itemView.context.getString(R.string.if_you_are_feeling_down),
                R.color.newBrandGrey7
            )
            // Only the crisis-resource span gets a custom font and size, so it stands out as
            // link-styled text between two grey spans.
            val p2 = Utils.applyTextAttributes(
                itemView.context,
                itemView.context.getString(
                    R.string.crisis_resource
                ),
                R.font.proxima_nova_semibold,
                16f,
                R.color.hyperlinks
            )
            val p3 = Utils.applyTextColor(
                itemView.context,
                itemView.context.getString(R.string.if_you_have_thoughts),
                R.color.newBrandGrey7
            )
            // TextUtils.concat keeps the styling of each styled piece, so the three differently
            // coloured parts stay separate in one TextView.
            textMiddle.text = TextUtils.concat(
                p1, p2, p3
            )

            val t1 = Utils.applyTextFont(
                itemView.context,
                itemView.context.getString(R.string.people_are_here),
                R.font.proxima_nova_reg
            )
            val t2 = Utils.applyTextFont(
                itemView.context,
                itemView.context.getString(R.string.there_is_reason_for_hope),
                R.font.proxima_nova_bold
            )
            textBottom.text = TextUtils.concat(t1, t2)

            // The questionnaire type picks which copy set replaces the defaults, and which views
            // become clickable.
            postSurveyTier?.run {
                when (this.questionnaireType) {
                    // PHQ8 replaces all three text blocks and makes the top block the crisis link.
                    // The middle block becomes plain text.
                    SurveyService.PHQ8 -> {
                        val phq8P1 = Utils.applyTextColor(
                            itemView.context,
                            itemView.context.getString(R.string.if_you_are_experiencing_despair),
                            R.color.newBrandGrey7
                        )
                        val phq8P2 = Utils.applyTextColor(
                            itemView.context,
                            itemView.context.getString(
                                R.string.crisis_resource
                            ),
                            R.color.hyperlinks
                        )
                        val phq8P3 = Utils.applyTextColor(
                            itemView.context,
                            itemView.context.getString(R.string.now),
                            R.color.newBrandGrey7
                        )

                        textTop.text = TextUtils.concat(
                            phq8P1, phq8P2, phq8P3
                        )
                        textMiddle.text = itemView.context.getString(R.string.if_your_thoughts_have_progressed_info)

                        val phq8t1 = Utils.applyTextFont(
                            itemView.context,
                            itemView.context.getString(R.string.people_are_here_to_support_you),
                            R.font.proxima_nova_reg
                        )
                        val phq8t2 = Utils.applyTextFont(
                            itemView.context,
                            itemView.context.getString(R.string.there_is_reason_for_hope),
                            R.font.proxima_nova_bold
                        )
                        textBottom.text = TextUtils.concat(phq8t1, phq8t2)

                        textTop.setOnSingleClickListener {
                            listener?.onItemClick(PostSurveyItemViewType.SUICIDAL)
                        }
                    }
                    SurveyService.PHQ9 -> {
                        // PHQ9 changes copy only when this LaunchDarkly flag picks the new
                        // variant; otherwise the defaults above remain.
                        if (LaunchDarklyHelper.useNewVariant(LDFlagType.HAS_PHQ9_MAGELLAN_SPECIFIC_COPY)) {
                            val c1 = Utils.applyTextColor(
                                itemView.context,
                                itemView.context.getString(R.string.your_results_are_not_monitored_please_call),
                                R.color.newBrandGrey7,
                            )
                            val c2 = Utils.applyTextColor(
                                itemView.context,
                                itemView.context.getString(
                                    R.string.police_phone_number
                                ),
                                R.color.hyperlinks
                            )
                            val c3 = Utils.applyTextColor(
                                itemView.context,
                                itemView.context.getString(R.string.go_to_closest_emergency_room),
                                R.color.newBrandGrey7
                            )

                            textTop.text = TextUtils.concat(
                                c1, c2, c3
                            )

                            val d1 = Utils.applyTextColor(
                                itemView.context,
                                itemView.context.getString(R.string.if_you_are_down),
                                R.color.newBrandGrey7,
                            )
                            val d2 = Utils.applyTextColor(
                                itemView.context,
                                itemView.context.getString(
                                    R.string.crisis_resource
                                ),
                                R.color.hyperlinks
                            )
                            textMiddle.text = TextUtils.concat(
                                d1, d2
                            )

                            val t1 = Utils.applyTextFont(
                                itemView.context,
                                itemView.context.getString(R.string.people_are_here_to),
                                R.font.proxima_nova_reg
                            )
                            // The leading space separates the regular and bold spans, because this
                            // pair of strings is joined without any other separator.
                            val t2 = Utils.applyTextFont(
                                itemView.context,
                                " ${itemView.context.getString(R.string.there_is_reason_for_hope)}",
                                R.font.proxima_nova_bold
                            )
                            textBottom.text = TextUtils.concat(t1, t2)

                            // In this variant the top block opens the emergency-call action and
                            // the middle block opens crisis resources.
                            textTop.setOnSingleClickListener {
                                listener?.onItemClick(PostSurveyItemViewType.CALL911)
                            }

                            textMiddle.setOnSingleClickListener {
                                listener?.onItemClick(PostSurveyItemViewType.SUICIDAL)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }

            // This condition repeats the branch choice above: PHQ8, or PHQ9 with the flag on.
            // Those cases set their own listeners. Every other case, including a null tier, makes
            // the default middle text open crisis resources. The flag is read a second time here,
            // so both reads need to agree for the listeners to match the copy.
            if (postSurveyTier?.questionnaireType == SurveyService.PHQ8 ||
                (postSurveyTier?.questionnaireType == SurveyService.PHQ9 && LaunchDarklyHelper.useNewVariant(
                    LDFlagType.HAS_PHQ9_MAGELLAN_SPECIFIC_COPY
                ))
            ) {
                // nothing
            } else {
                textMiddle.setOnSingleClickListener {
                    listener?.onItemClick(PostSurveyItemViewType.SUICIDAL)
                }
            }

            // The tier title overwrites the layout's title only when it is non-null.
            postSurveyTier?.title?.run {
                severeTitle.text = this@run
            }
        }
    }


    /**
     * Maps each view-type ordinal from getItemViewType to its layout. Trend, activities and
     * resources share PostSurveyViewHolder, and only the severe layout uses the suicidal holder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            PostSurveyItemViewType.TREND.ordinal -> {
                PostSurveyViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_post_survey_trend, parent, false)
                )
            }
            PostSurveyItemViewType.ACTIVITIES.ordinal -> {
                PostSurveyViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_post_survey_activities, parent, false)
                )
            }
            PostSurveyItemViewType.RESOURCES.ordinal -> {
                PostSurveyViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_post_survey_resources, parent, false)
                )
            }
            PostSurveyItemViewType.SUICIDAL.ordinal -> {
                PostSurveySuicidalViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_post_survey_severe, parent, false)
                )
            }
            else -> {
                // The assertion reports the unexpected type, and a holder with the activities
                // layout is still returned so the method never returns without a holder.
                Utils.assertThisShouldNeverBeCalled("unsupported view type in PostSurveyAdapter")
                PostSurveyViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_post_survey_activities, parent, false)
                )
            }
        }
    }

    /**
     * Tier3 shows trend, activities and resources, which is 3 rows. Tier4 shows only the severe
     * card. Tier1, Tier2 and null show trend and activities, which is 2 rows.
     */
    override fun getItemCount() = when (postSurveyTier) {
        is PostSurveyTier.Tier3 -> 3
        is PostSurveyTier.Tier4 -> 1
        else -> 2
    }

    /**
     * The casts assume the holder was created for the current tier: Tier4 always gets the SUICIDAL
     * type and so the suicidal holder, and other tiers never do. Changing postSurveyTier without
     * notifying the adapter can break this pairing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (postSurveyTier) {
            is PostSurveyTier.Tier4 -> (holder as PostSurveySuicidalViewHolder).bind(
                postSurveyTier,
                itemClickListener
            )
            else -> (holder as PostSurveyViewHolder).bind(
                postSurveyTier,
                position,
                itemClickListener,
                loggedOut,
            )
        }.exhaustive
    }

    /**
     * Returns enum ordinals, which onCreateViewHolder matches against. Example: Tier3 at position
     * 2 gives RESOURCES. Tier1, Tier2 and null give TREND at 0 and ACTIVITIES at any other
     * position.
     */
    override fun getItemViewType(position: Int) = when (postSurveyTier) {
        is PostSurveyTier.Tier1 -> {
            when (position) {
                0 -> PostSurveyItemViewType.TREND.ordinal
                else -> PostSurveyItemViewType.ACTIVITIES.ordinal
            }
        }
        is PostSurveyTier.Tier2 -> {
            when (position) {
                0 -> PostSurveyItemViewType.TREND.ordinal
                else -> PostSurveyItemViewType.ACTIVITIES.ordinal
            }
        }
        is PostSurveyTier.Tier3 -> {
            when (position) {
                0 -> PostSurveyItemViewType.TREND.ordinal
                1 -> PostSurveyItemViewType.ACTIVITIES.ordinal
                else -> PostSurveyItemViewType.RESOURCES.ordinal
            }
        }
        is PostSurveyTier.Tier4 -> {
            // Every position maps to SUICIDAL, though getItemCount gives Tier4 only one row.
            PostSurveyItemViewType.SUICIDAL.ordinal
        }
        else -> if (position == 0) PostSurveyItemViewType.TREND.ordinal else PostSurveyItemViewType.ACTIVITIES.ordinal
    }.exhaustive
}
