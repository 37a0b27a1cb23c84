/*
 * Binds entries of a mutable list of crisis resources to rows with a title, an optional subtitle,
 * and call and text buttons. Each bind first hides the optional views and clears the row's click,
 * then the entry's CrisisType case turns back on only what it uses. As a result, a recycled row
 * keeps neither the buttons nor the click of an earlier entry. The call and text buttons start the
 * dialer or the messaging app directly from the row's context; only a large item's link goes
 * through CrisisListener.goToLink.
 */
package com.mivinor.crisisresources

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R

/**
 * Rows of the crisis-resources list. Headers and blobs show their title only; an item offers a
 * call and/or a text to its numbers; a large item opens the link held in its subtitle.
 */
class CrisisAdapter(
    val resources: MutableList<CrisisType>,
    private val listener: CrisisListener
) : RecyclerView.Adapter<CrisisAdapter.CrisisViewHolder>() {

    class CrisisViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTextView: TextView = view.findViewById(R.id.crisis_title_text_view)
        val subTitleTextView: TextView = view.findViewById(R.id.crisis_subtitle_text_view)
        val callButton: Button = view.findViewById(R.id.crisis_call_button)
        val textButton: Button = view.findViewById(R.id.crisis_text_button)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CrisisViewHolder =
        CrisisViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_crisis, parent, false))

    override fun getItemCount(): Int = resources.size

    override fun onBindViewHolder(holder: CrisisViewHolder, position: Int) {
        val resource = resources[position]
        val context = holder.itemView.context
        holder.titleTextView.text = resource.title
        holder.subTitleTextView.visibility = View.GONE
        holder.callButton.visibility = View.GONE
        holder.textButton.visibility = View.GONE
        holder.itemView.setOnClickListener(null)

        // Header and Blob keep the reset state, so they show only their title.
        when (resource) {
            is CrisisType.Header, is CrisisType.Blob -> {}
            is CrisisType.Item -> {
                // A null subtitle leaves the subtitle view hidden from the reset above.
                resource.subTitle?.let {
                    holder.subTitleTextView.text = it
                    holder.subTitleTextView.visibility = View.VISIBLE
                }
                resource.phone?.let { phone ->
                    holder.callButton.text = phone
                    holder.callButton.visibility = View.VISIBLE
                    holder.callButton.setOnClickListener {
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call.
                        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
                    }
                }
                resource.text?.let { number ->
                    holder.textButton.text = number
                    holder.textButton.visibility = View.VISIBLE
                    holder.textButton.setOnClickListener {
                        // The smsto: uri addresses the number and sms_body carries textSub as the
                        // prefilled message.
                        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number"))
                        intent.putExtra("sms_body", resource.textSub)
                        context.startActivity(intent)
                    }
                }
            }
            is CrisisType.LargeItem -> {
                holder.itemView.setOnClickListener {
                    // A large item's subtitle is never displayed; it serves only as the link, and
                    // a tap on an item without one does nothing.
                    resource.subTitle?.let { listener.goToLink(it) }
                }
            }
        }
    }
}
