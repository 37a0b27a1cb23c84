/*
 * Builds and shows a sectioned profile menu in a RecyclerView. updateProfileData turns patient,
 * organization-display and user data into a flat list of header rows and resource rows, then tells
 * the RecyclerView to redraw everything. Each row reports its own view type, which
 * onCreateViewHolder uses to choose between the header layout and the row layout, and the inner
 * ViewHolder looks up only the views that layout contains. bind reads the row back from the shared
 * rows list by position, fills in text, icons, separators and rounded-corner backgrounds from the
 * row's isFirst and isLast flags, and attaches a click listener that forwards to the matching
 * ProfileClickListener callback.
 */
package com.mivinor.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.accessibilityLink
import com.mivinor.helpers.firstCap
import com.mivinor.helpers.Tier
import com.mivinor.models.OrganizationDisplayInfo
import com.mivinor.models.PatientInfo
import com.mivinor.models.User
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * The context supplies string and drawable resources both while rows are built and while they are
 * bound, and profileClickListener receives the callback for every tappable row type handled in
 * bind.
 */
class ProfileRecyclerViewAdapter(private val context: Context, val profileClickListener: ProfileClickListener) : RecyclerView.Adapter<ProfileRecyclerViewAdapter.ViewHolder>() {

    /**
     * Every position lookup goes through this list: getItemCount, getItemViewType, getItem and
     * ViewHolder.bind. It should only change through updateProfileData, which notifies the adapter
     * afterwards.
     */
    private var rows: MutableList<RowItem> = mutableListOf()

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * notifyDataSetChanged is used because the rebuilt list can differ in length and in section
     * contents. Null arguments still produce rows, using placeholders or empty-state rows, except
     * for the care team and find-therapist rows, which need a non-null user.
     */
    fun updateProfileData(patientInfo: PatientInfo?, displayInfo: OrganizationDisplayInfo?, user: User?) {
        setupRows(patientInfo, displayInfo, user)
        notifyDataSetChanged()
    }

    /**
     * The order of the add calls is the display order. Each section is a HeaderRow followed by
     * ResourceRows, with isFirst on the first and isLast on the last, so that bind can round the
     * corners of each card.
     */
    private fun setupRows(patientInfo: PatientInfo?, displayInfo: OrganizationDisplayInfo?, user: User?) {
        // Clearing first makes each call replace the list instead of appending a second copy of
        // every section.
        rows.clear()

        // Formatting in UTC gives the same calendar day on every device. For example, timestamp 0
        // prints as 01/01/1970 rather than 12/31/1969 on a device west of UTC.
        val f = SimpleDateFormat("MM/dd/yyyy")
        f.timeZone = TimeZone.getTimeZone("UTC")

        // Without patient data, the name and birthdate rows show "--" and the email row's subtitle
        // also becomes "--".
        val nameText = patientInfo?.let { "${it.first_name} ${it.last_name}" } ?: "--"
        val subText = if (patientInfo != null) patientInfo.email else "--"
        // The birthdate field is converted with toLong and treated as milliseconds since the epoch
        // by Date.
        val birthdate = patientInfo?.let { f.format(Date(it.birthdate.toLong())) } ?: "--"

        // A null patient counts as disabled, so no pregnancy row is added.
        val hasPregnancySection = patientInfo?.has_pregnancy_section_enabled ?: false

        rows.add(HeaderRow(title = context.getString(R.string.profile_header_details), image = R.drawable.ic_profile_person_fill))
        // This row and the birthdate row are built without a type argument, unlike the navigation
        // rows that follow.
        rows.add(ResourceRow(main = nameText, sub = "", showsArrow = false, showsPlus = false, isLast = false, isFirst = true))
        rows.add(ResourceRow(main = birthdate, sub = context.getString(R.string.profile_subtitle_birthday), showsArrow = false, showsPlus = false, isLast = false, isFirst = false))
        rows.add(ResourceRow(type = ResourceRow.ResourceType.INTERESTS, mainTitle = context.getString(R.string.interests), subTitle = "", showsArrow = true, showsPlus = false, isLast = false, isFirst = false))

        // The row starts in its empty state, with a plus sign and no arrow, and is replaced below
        // only if a date exists.
        var due_date_row = ResourceRow(type = ResourceRow.ResourceType.BABY_DUE_DATE_EMPTY, mainTitle = context.getString(R.string.profile_title_pregnancy), subTitle = "", showsArrow = false, showsPlus = true, isLast = false, isFirst = false)

        if (hasPregnancySection) {
            val dueDateMS = patientInfo?.baby_due_date
            val babyBirthDateMS = patientInfo?.baby_birthdate

            // A due date takes precedence over a baby birthdate when both are set; in either case
            // the subtitle reads "<label>: MM/dd/yyyy".
            if (dueDateMS != null) {
                val dueDateHeader = context.getString(R.string.profile_subtitle_due_date)
                val dueDateDate = f.format(Date(dueDateMS.toLong()))
                val subTitle = "$dueDateHeader: $dueDateDate"
                due_date_row = ResourceRow(type = ResourceRow.ResourceType.BABY_DUE_DATE_FILLED, mainTitle = context.getString(R.string.profile_title_pregnancy), subTitle = subTitle, showsArrow = true, showsPlus = false, isLast = false, isFirst = false)
            } else if (babyBirthDateMS != null) {
                val dueDateHeader = context.getString(R.string.profile_subtitle_baby_birthdate)
                val dueDateDate = f.format(Date(babyBirthDateMS.toLong()))
                val subTitle = "$dueDateHeader: $dueDateDate"
                due_date_row = ResourceRow(type = ResourceRow.ResourceType.BABY_DUE_DATE_FILLED, mainTitle = context.getString(R.string.profile_title_pregnancy), subTitle = subTitle, showsArrow = true, showsPlus = false, isLast = false, isFirst = false)
            }

            rows.add(due_date_row)
        }

        // Either id being present gives the filled row with an arrow. Both ids null, including a
        // null patient, gives the empty row with a plus. bind logs a different analytic content
        // type for each.
        if (patientInfo?.primary_address_hash_id != null || patientInfo?.primary_emergency_contact_hash_id != null) {
            rows.add(ResourceRow(type = ResourceRow.ResourceType.CONTACT_INFO_FILLED, mainTitle = context.getString(R.string.profile_title_contact_info), subTitle = "", showsArrow = true, showsPlus = false, isLast = false, isFirst = false))
        } else {
            rows.add(ResourceRow(type = ResourceRow.ResourceType.CONTACT_INFO_EMPTY, mainTitle = context.getString(R.string.profile_title_contact_info), subTitle = "", showsArrow = false, showsPlus = true, isLast = false, isFirst = false))
        }

        // The plus version is used only when race is null or empty and ethnicity is also null or
        // empty. Both variants close the details card with isLast.
        if (patientInfo?.race.isNullOrEmpty() && (patientInfo?.ethnicity ?: "").isEmpty()) {
            rows.add(ResourceRow(type = ResourceRow.ResourceType.RACEETHNICITY, mainTitle = context.getString(R.string.raceEthnicity), subTitle = "", showsArrow = false, showsPlus = true, isLast = true, isFirst = false))
        } else {
            rows.add(ResourceRow(type = ResourceRow.ResourceType.RACEETHNICITY, mainTitle = context.getString(R.string.raceEthnicity), subTitle = "", showsArrow = true, showsPlus = false, isLast = true, isFirst = false))
        }

        rows.add(HeaderRow(title = context.getString(R.string.profile_header_security), image = R.drawable.ic_profile_security_lock))

        // subText is only null when patientInfo exists but its email is null; the elvis operator
        // turns that into an empty subtitle.
        rows.add(ResourceRow(type = ResourceRow.ResourceType.EMAIL, mainTitle = context.getString(R.string.profile_title_change_email), subTitle = subText ?: "", showsArrow = true, showsPlus = false, isLast = false, isFirst = true))
        rows.add(ResourceRow(type = ResourceRow.ResourceType.PASSWORD, mainTitle = context.getString(R.string.profile_title_password), subTitle = "", showsArrow = true, showsPlus = false, isLast = true, isFirst = false))

        // Comparing with true makes a null displayInfo, or a null tier, count as false.
        val isRagTier = displayInfo?.getOrgTier()?.isEngageBH() == true

        // Comparing with false skips the whole care team section when the user or the flag is
        // null. It also smart-casts user to non-null, which the later user.custom_labels and
        // user.patient_find_provider_text reads depend on.
        if (user?.hide_care_team == false) {
            rows.add(HeaderRow(title = context.getString(R.string.profile_header_care_team), image = R.drawable.ic_profile_aid_green))

            val orgName = patientInfo?.provider?.organization

            // A full name is built only when both the first and last name are non-null, so a
            // person with only one part filled in gets no row.
            val careManagerName = if (patientInfo?.care_team_manager?.first_name != null && patientInfo?.care_team_manager?.last_name != null) "${patientInfo?.care_team_manager?.first_name} ${patientInfo?.care_team_manager?.last_name}" else null
            val bhSpecialistName = if (patientInfo?.bh_specialist?.first_name != null && patientInfo?.bh_specialist?.last_name != null) "${patientInfo?.bh_specialist?.first_name} ${patientInfo?.bh_specialist?.last_name}" else null
            val therapistName = if (patientInfo?.provider?.first_name != null && patientInfo?.provider?.last_name != null) "${patientInfo?.provider?.first_name} ${patientInfo?.provider?.last_name}" else null

            // The organization row needs the provider's organization. Its subtitle inserts the
            // display text, passed through firstCap, or falls back to the provider string. The
            // arrow appears only when the provider has description HTML.
            if (orgName != null) {
                val organization = displayInfo?.getOrgDisplayText(context)?.firstCap() ?: context.getString(R.string.provider)
                val sub = context.getString(R.string.profile_fragment_provider, organization)
                val seeProvider = (patientInfo?.provider?.description_body_html != null)

                rows.add(ResourceRow(type = ResourceRow.ResourceType.ORG_NAME, mainTitle = orgName, subTitle = sub, showsArrow = seeProvider, showsPlus = false, isLast = false, isFirst = true))
            }

            if (patientInfo != null) {
                // The site row is added only when a provider with a non-null site exists and never
                // starts or ends the card.
                val siteName = patientInfo.provider?.site
                if (siteName != null) {
                    rows.add(ResourceRow(type = ResourceRow.ResourceType.SITE_NAME, mainTitle = String.format("%s", siteName), subTitle = "", showsArrow = false, showsPlus = false, isLast = false, isFirst = false))
                }
            }

            // When isRagTier is false, the section lists the care manager, the BH specialist and a
            // therapist-info row. Otherwise it shows at most a plain therapist name row.
            if (isRagTier.not()) {
                val role_labels = user.custom_labels

                if (careManagerName != null) {
                    // A custom role label takes precedence and gives the subtitle "label, org".
                    // Without one, the localized template receives orgName, but only when orgName
                    // exists; otherwise the subtitle stays empty.
                    if (role_labels?.prescriber_role_label != null) {
                        rows.add(ResourceRow(main = careManagerName, sub = String.format("%s, %s", role_labels.prescriber_role_label, orgName), showsArrow = false, showsPlus = false, isLast = false, isFirst = false))

                    } else if (orgName != null) {
                        val prescriberTitle = context.getString(R.string.profile_title_prescriber_name)
                        // The resource string is used as a format pattern, with orgName as its
                        // single argument.
                        rows.add(ResourceRow(main = careManagerName, sub = String.format(prescriberTitle, orgName), showsArrow = false, showsPlus = false, isLast = false, isFirst = false))

                    } else rows.add(ResourceRow(main = careManagerName, sub = "", showsArrow = false, showsPlus = false, isLast = false, isFirst = false))
                }
                if (bhSpecialistName != null) {
                    if (role_labels?.bh_specialist_role_label != null) {
                        rows.add(ResourceRow(main = bhSpecialistName, sub = String.format("%s, %s", role_labels.bh_specialist_role_label, orgName), showsArrow = false, showsPlus = false, isLast = false, isFirst = true))
                    } else if (orgName != null) {
                        val bhsTitle = context.getString(R.string.profile_title_bhs_name)
                        // This row takes isFirst only when no care manager row was added before
                        // it.
                        rows.add(ResourceRow(main = bhSpecialistName, sub = String.format(bhsTitle, orgName), showsArrow = false, showsPlus = false, isLast = false, isFirst = careManagerName == null))
                    } else rows.add(ResourceRow(main = bhSpecialistName, sub = "", showsArrow = false, showsPlus = false, isLast = false, isFirst = careManagerName == null))
                }
                // A non-null therapistStatus shows an arrow; otherwise a plus is shown. Either way
                // this row closes the care team card.
                if (patientInfo?.therapistStatus != null)
                    rows.add(ResourceRow(type = ResourceRow.ResourceType.THERAPIST, mainTitle = context.getString(R.string.profile_title_therapist_info), subTitle = "", showsArrow = true, showsPlus = false, isLast = true, isFirst = false))
                else rows.add(ResourceRow(type = ResourceRow.ResourceType.THERAPIST, mainTitle = context.getString(R.string.profile_title_therapist_info), subTitle = "", showsArrow = false, showsPlus = true, isLast = true, isFirst = false))
            } else if (therapistName != null) {
                // This row is both first and last when there is no organization row, so it gets
                // all four corners rounded.
                rows.add(ResourceRow(main = therapistName, sub = "", showsArrow = false, showsPlus = false, isLast = true, isFirst = orgName == null))
            }
        }

        rows.add(HeaderRow(title = context.getString(R.string.profile_header_settings), image = R.drawable.ic_profile_settings_cog))

        rows.add(ResourceRow(type = ResourceRow.ResourceType.NOTIF_PREFS, mainTitle = context.getString(R.string.profile_title_notif_reminders), subTitle = "", showsArrow = true, showsPlus = false, isLast = false, isFirst = true))
        rows.add(ResourceRow(type = ResourceRow.ResourceType.VIBRATIONS, mainTitle = context.getString(R.string.profile_title_vibrations), subTitle = "", showsArrow = true, showsPlus = false, isLast = true, isFirst = false))

        // A missing display info or tier becomes Tier.UNKNOWN, which fails both checks below.
        val orgTier = displayInfo?.getOrgTier() ?: Tier.UNKNOWN

        rows.add(HeaderRow(title = context.getString(R.string.profile_header_help), image = R.drawable.ic_profile_question_fill))
        rows.add(ResourceRow(type = ResourceRow.ResourceType.TOUR, mainTitle = context.getString(R.string.profile_title_what_is), subTitle = "", showsArrow = true, showsPlus = false, isLast = false, isFirst = true))
        rows.add(ResourceRow(type = ResourceRow.ResourceType.FAQS, mainTitle = context.getString(R.string.profile_title_faqs), subTitle = "", showsArrow = true, showsPlus = false, isLast = false, isFirst = false))
        rows.add(ResourceRow(type = ResourceRow.ResourceType.TECH_SUPPORT, mainTitle = context.getString(R.string.profile_title_tech_support), subTitle = "", showsArrow = true, showsPlus = false, isLast = false, isFirst = false))

        // For PREMIUM or PRO, the crisis row carries isLast and gets the rounded bottom. For other
        // tiers it keeps its separator and a find-provider row may follow it.
        val shouldAlwaysShowCrisisResources = orgTier == Tier.PREMIUM || orgTier == Tier.PRO
        rows.add(ResourceRow(type = ResourceRow.ResourceType.CRISIS_RESOURCES, mainTitle = context.getString(R.string.profile_title_crisis_resources), subTitle = "", showsArrow = true, showsPlus = false, isLast = shouldAlwaysShowCrisisResources, isFirst = false))

        if (user?.hide_find_therapist == false) {
            val customTitle = user.patient_find_provider_text
            // A null or empty custom text falls back to the fixed English title.
            val findTherapistTitle = if (customTitle.isNullOrEmpty()) "Find a Therapist" else customTitle
            rows.add(ResourceRow(type = ResourceRow.ResourceType.FIND_PROVIDER, mainTitle = findTherapistTitle, subTitle = "", showsArrow = true, showsPlus = false, isLast = true, isFirst = false))
        }

        rows.add(HeaderRow(title = context.getString(R.string.profile_header_information), image = R.drawable.ic_profile_document_fill))

        rows.add(ResourceRow(type = ResourceRow.ResourceType.PRIVACY_POLICY, mainTitle = context.getString(R.string.profile_title_privacy_policy), subTitle = "", showsArrow = true, showsPlus = false, isLast = false, isFirst = true))
        rows.add(ResourceRow(type = ResourceRow.ResourceType.TOS, mainTitle = context.getString(R.string.profile_title_terms_of_service), subTitle = "", showsArrow = true, showsPlus = false, isLast = true, isFirst = false))
    }

    /**
     * The view type chosen by getItemViewType decides which layout is inflated. attachToRoot is
     * false because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == HeaderRow.itemViewType) {
            val view = mInflater.inflate(R.layout.profile_updated_header, parent, false)
            ViewHolder(view, viewType)
        } else if (viewType == ResourceRow.itemViewType) {
            val view = mInflater.inflate(R.layout.profile_updated_row, parent, false)
            ViewHolder(view, viewType)
        } else {
            ViewHolder(null!!, viewType)
        }
    }

    /**
     * Only the position is passed; the holder looks the row up in rows itself.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position, profileClickListener)
    }

    /**
     * Each row reports its own view type. That value must match one of the two types handled in
     * onCreateViewHolder and in the ViewHolder constructor.
     */
    override fun getItemViewType(position: Int): Int {
        val row: RowItem = rows[position]

        return row.getItemViewType()
    }

    /**
     * id is a list position, so a value outside 0 until getItemCount() throws
     * IndexOutOfBoundsException.
     */
    fun getItem(id: Int): RowItem {
        return rows[id]
    }

    override fun getItemCount(): Int {
        return rows.size
    }


    //RecyclerView Holder
    inner class ViewHolder : RecyclerView.ViewHolder {
        /**
         * These fields are nullable because header holders fill only the title and image. The rest
         * stay null there, and the ?. calls in bind skip them.
         */
        var titleTextView: TextView? = null
        var titleImage: ImageView? = null
        var subTextView: TextView? = null
        var arrowImage: ImageView? = null
        var plusImage: ImageView? = null
        var plusText: TextView? = null
        var separator: View? = null
        var profile_row_layout: ConstraintLayout? = null

        /**
         * viewType must match the layout inflated in onCreateViewHolder, because the two layouts
         * are searched for different view ids.
         */
        constructor(itemView: View, viewType: Int) : super(itemView) {
            if (viewType == HeaderRow.itemViewType) {
                titleTextView = itemView.findViewById(R.id.profile_header_title)
                titleImage = itemView.findViewById(R.id.profile_header_image)
            } else if (viewType == ResourceRow.itemViewType) {
                titleTextView = itemView.findViewById(R.id.profile_main_text)
                subTextView = itemView.findViewById(R.id.profile_sub_text)
                arrowImage = itemView.findViewById(R.id.profile_right_arrow)
                plusImage = itemView.findViewById(R.id.profile_plus_image)
                plusText = itemView.findViewById(R.id.profile_plus_text)
                separator = itemView.findViewById(R.id.profile_separator_view)
                profile_row_layout = itemView.findViewById(R.id.profile_row_layout)
            }
        }

        /**
         * As an inner class, the holder reads the outer adapter's rows and context directly, so
         * the position must still be valid for the current list.
         */
        fun bind(position: Int, profileClickListener: ProfileClickListener) {
            val row: RowItem = rows[position]
            if (row is HeaderRow) {
                titleTextView?.setText(row.title)
                titleImage?.setImageResource(row.image)
            } else if (row is ResourceRow) {
                titleTextView?.setText(row.mainTitle)
                // The content description reads the subtitle before the main title, for example
                // "Sub. Main". With an empty subtitle it is just the main title, and the
                // subtitle's visibility is left as it is.
                if (row.subTitle.isNotEmpty()) {
                    subTextView?.visibility = View.VISIBLE
                    subTextView?.text = row.subTitle
                    profile_row_layout?.contentDescription = "${row.subTitle}. ${row.mainTitle}"
                } else {
                    profile_row_layout?.contentDescription = "${row.mainTitle}"
                }

                // A plus row shows the plus image and its text in place of the arrow.
                if (row.showsPlus) {
                    plusImage?.visibility = View.VISIBLE
                    plusText?.visibility = View.VISIBLE
                    arrowImage?.visibility = View.GONE
                }

                if (row.showsArrow.not()) {
                    arrowImage?.visibility = View.GONE
                }

                // The last row of a card hides its separator, and every other row shows one.
                if (row.isLast) separator?.visibility = View.GONE
                else separator?.visibility = View.VISIBLE

                // isFirst and isLast together mean a one-row card, so all corners are rounded.
                // Last alone rounds the bottom, first alone rounds the top, and middle rows get
                // square corners.
                if (row.isLast && row.isFirst) profile_row_layout?.background = context.getDrawable(R.drawable.all_rounded_corners)
                else if (row.isLast) profile_row_layout?.background = context.getDrawable(R.drawable.bottom_rounded_corners)
                else if (row.isFirst) profile_row_layout?.background = context.getDrawable(R.drawable.top_rounded_corners)
                else profile_row_layout?.background = context.getDrawable(R.drawable.no_rounded_corners)

                // A listener is set on every bind, so a reused holder replaces the previous row's
                // callback. The two contact-info types log their own analytic event before calling
                // the same onContactInfoClicked.
                when (row.type) {
                    ResourceRow.ResourceType.ORG_NAME -> {
                        itemView.setOnClickListener { profileClickListener.onOrgClicked() }
                    }
                    ResourceRow.ResourceType.EMAIL -> {
                        itemView.setOnClickListener { profileClickListener.onEmailClicked() }
                    }
                    ResourceRow.ResourceType.PASSWORD -> {
                        itemView.setOnClickListener { profileClickListener.onPasswordClicked() }
                    }
                    ResourceRow.ResourceType.TOUR -> {
                        itemView.setOnClickListener { profileClickListener.onTourClicked() }
                    }
                    ResourceRow.ResourceType.TECH_SUPPORT -> {
                        itemView.setOnClickListener { profileClickListener.onTechSupportClicked() }
                    }
                    ResourceRow.ResourceType.CRISIS_RESOURCES -> {
                        itemView.setOnClickListener { profileClickListener.onCrisisResourcesClicked() }
                    }
                    ResourceRow.ResourceType.FIND_PROVIDER -> {
                        itemView.setOnClickListener { profileClickListener.onFindProviderClicked() }
                        // For the link-style rows, the item view's content description is replaced
                        // with the accessibilityLink form of the main title.
                        itemView.contentDescription = row.mainTitle?.accessibilityLink()
                    }
                    ResourceRow.ResourceType.FAQS -> {
                        itemView.setOnClickListener { profileClickListener.onFAQClicked() }
                        itemView.contentDescription = row.mainTitle?.accessibilityLink()
                    }
                    ResourceRow.ResourceType.PRIVACY_POLICY -> {
                        itemView.setOnClickListener { profileClickListener.onPrivacyPolicyClicked() }
                        itemView.contentDescription = row.mainTitle?.accessibilityLink()
                    }
                    ResourceRow.ResourceType.TOS -> {
                        itemView.setOnClickListener { profileClickListener.onTOSClicked() }
                        itemView.contentDescription = row.mainTitle?.accessibilityLink()
                    }
                    ResourceRow.ResourceType.NOTIF_PREFS -> {
                        itemView.setOnClickListener { profileClickListener.onNotificationSettingsClicked() }
                    }
                    // The empty and filled pregnancy rows open the same screen, through
                    // onBabyDueDateClicked.
                    ResourceRow.ResourceType.BABY_DUE_DATE_EMPTY,
                    ResourceRow.ResourceType.BABY_DUE_DATE_FILLED -> {
                        itemView.setOnClickListener { profileClickListener.onBabyDueDateClicked() }
                    }
                    ResourceRow.ResourceType.THERAPIST -> {
                        itemView.setOnClickListener { profileClickListener.onTherapistClicked() }
                    }
                    ResourceRow.ResourceType.VIBRATIONS -> {
                        itemView.setOnClickListener { profileClickListener.onVibrationClicked() }
                    }
                    ResourceRow.ResourceType.CONTACT_INFO_EMPTY -> {
                        itemView.setOnClickListener {
                            AnalyticLogger.logEvent(AnalyticEventName.profile_screen, AnalyticContentType.contact_info_empty_tapped)
                            profileClickListener.onContactInfoClicked()
                        }
                    }
                    ResourceRow.ResourceType.CONTACT_INFO_FILLED -> {
                        itemView.setOnClickListener {
                            AnalyticLogger.logEvent(AnalyticEventName.profile_screen, AnalyticContentType.contact_info_filled_tapped)
                            profileClickListener.onContactInfoClicked()
                        }
                    }
                    ResourceRow.ResourceType.INTERESTS -> {
                        itemView.setOnClickListener { profileClickListener.onInterestsClicked() }
                    }
                    ResourceRow.ResourceType.RACEETHNICITY -> {
                        itemView.setOnClickListener { profileClickListener.onRaceEthnicityClicked() }
                    }
                    else -> {
                        // Types with no case here get an empty listener, which overwrites any
                        // listener left on a reused item view.
                        itemView.setOnClickListener { }
                    }
                }
            }
        }
    }
}
