/*
 * Binds one "what's new" row to its tile and routes button taps to a WhatsNewClickListener. The
 * action and close buttons are required in every tile layout. The due-date and tier text views
 * exist only in some layouts, so they are looked up as nullable. Only the baby due-date and
 * therapist tiles fill in extra text during bind.
 */
package com.mivinor.adapters

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.enums.WhatsNewTileType
import com.mivinor.models.OrganizationDisplayInfo
import com.mivinor.services.OrganizationDisplayInfoService
import java.text.SimpleDateFormat
import java.util.Date

class WhatsNewItemViewHolder(
    itemView: View,
    val displayInfo: OrganizationDisplayInfo
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Kotlin's null check on these non-null properties makes construction fail if a layout lacks
     * close_button or action_button.
     */
    private val closeButton: ImageView = itemView.findViewById<ImageView>(R.id.close_button)
    private val actionButton: Button = itemView.findViewById<Button>(R.id.action_button)
    private val babyDueText: TextView? = itemView.findViewById(R.id.baby_due_text)
    private val contextWithTier: TextView? = itemView.findViewById(R.id.context_with_tier)

    fun bind(
        whatsNewType: WhatsNewTileType,
        whatsNewClickListener: WhatsNewClickListener
    ) {

        // babyDueDate is read as epoch milliseconds, and the pattern uses the device's default
        // locale and time zone.
        if (whatsNewType is WhatsNewTileType.CONFIRM_BABY_DUE_DATE) {
            val formatter = SimpleDateFormat("MMMM dd, yyyy")
            val dateString = formatter.format(Date(whatsNewType.babyDueDate.toLong()))
            babyDueText?.text = dateString
        }

        if(whatsNewType is WhatsNewTileType.THERAPIST_INFO){
            val orgDisplayInfoService = OrganizationDisplayInfoService.sharedService()
            val orgDisplayText =
                orgDisplayInfoService.getOrgDisplayText(itemView.context.getString(R.string.your), displayInfo)
            contextWithTier?.text = itemView.context.getString(
                R.string.whatsnewitemviewholder_quick_question,
                orgDisplayText
            )
        }

        // Listeners are set again on every bind, so a recycled holder reports the tile it
        // currently shows rather than an earlier one.
        actionButton.setOnClickListener {
            whatsNewClickListener.whatsNewActionClicked(whatsNewType)
        }

        closeButton.setOnClickListener {
            whatsNewClickListener.whatsNewCloseClicked(whatsNewType)
        }
    }
}
