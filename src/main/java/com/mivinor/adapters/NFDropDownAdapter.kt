/*
 * Supplies the views for a custom spinner: the closed field is inflated fresh from spinner_layout,
 * and each dropdown row is ArrayAdapter's own row view, restyled. When hasHint is set, position 0
 * acts as a hint that cannot be picked and is drawn in a lighter grey. The adapter also listens to
 * the spinner opening and closing. Each event flips spinnerOpened and calls notifyDataSetChanged,
 * so getView redraws the field with the opened or closed styling. selectedItemPosition is a public
 * var that nothing here assigns, and it highlights the matching dropdown row.
 */
package com.mivinor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.mivinor.R
import com.mivinor.trackers.SubjectiveMetricType
import com.mivinor.views.NFSpinner

class NFDropDownAdapter<T>(
    context: Context,
    resource: Int,
    val data: Array<T>,
    val isGreySpinner: Boolean = true,
    val hasHint: Boolean = false
) :
    ArrayAdapter<T>(context, resource, data),
    NFSpinner.OnSpinnerEventsListener {

    /**
     * At -1 no position matches, so no dropdown row is highlighted until a caller sets this.
     */
    var selectedItemPosition: Int = -1
    var spinnerOpened: Boolean = false

    /**
     * With a hint, row 0 is disabled; for data ["Choose", "A", "B"] only positions 1 and 2 can be
     * picked.
     */
    override fun isEnabled(position: Int) = if (hasHint) position != 0 else super.isEnabled(position)

    override fun getDropDownView(
        position: Int, convertView: View?,
        parent: ViewGroup
    ): View {
        // Passing null instead of convertView builds a fresh row, so a bold typeface set on a
        // selected row never carries over to another position. The cast needs the resource
        // layout's root to be a TextView.
        val view = super.getDropDownView(position, null, parent) as TextView

        // Resets the background before the selection check below may replace it.
        view.setBackgroundResource(R.color.nfWhite)

        setHintColor(position, view)

        // set item color for selected item
        if (position == selectedItemPosition) {
            view.setBackgroundResource(R.color.spinner_selected)
            view.typeface = ResourcesCompat.getFont(
                    context,
                    R.font.proxima_nova_bold
            )
        }
        // ArrayAdapter filled the text from toString(); SubjectiveMetricType items swap in
        // trackerAvgSelectorName, and other types keep that text.
        val item = data[position]
        if (item is SubjectiveMetricType){
            view.text = item.trackerAvgSelectorName
        }

        return view
    }

    /**
     * Shared by the dropdown rows and the closed field, so the hint looks the same in both.
     */
    private fun setHintColor(position: Int, textView: TextView){
        if (hasHint && position == 0) {
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.newBrandGrey14))
        } else {
            // set text color for regular items
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.newBrandGrey7))
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    /**
     * convertView is ignored; every call inflates spinner_layout anew, so no state from an earlier
     * call needs undoing.
     */
    private fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rootView: View =
            LayoutInflater.from(context).inflate(R.layout.spinner_layout, parent, false)
        val spinnerTextView: TextView = rootView.findViewById(R.id.spinner_textview)
        val spinnerArrow: ImageView = rootView.findViewById(R.id.spinner_arrow)
        val mainLayout: RelativeLayout = rootView.findViewById(R.id.layout)

        setHintColor(position, spinnerTextView)

        // The opened state takes priority over isGreySpinner; the closed styles apply only while
        // spinnerOpened is false.
        if (spinnerOpened) {
            setBackgroundTint(parent, R.color.nfWhite)
            setBackgroundTint(spinnerArrow, R.color.newBrandTeal)
            mainLayout.setBackgroundResource(R.drawable.spinner_background_opened)
        } else if (isGreySpinner) {
            setBackgroundTint(parent, R.color.grey_E3E3E3)
            spinnerArrow.background =
                ContextCompat.getDrawable(context, R.drawable.ic_spinner_arrow)
            // Resource 0 removes any background the layout gave mainLayout.
            mainLayout.setBackgroundResource(0)
        } else {
            spinnerArrow.background =
                ContextCompat.getDrawable(context, R.drawable.ic_spinner_arrow)
            mainLayout.setBackgroundResource(0)
        }
        val item = data[position]

        // Items that are neither String nor SubjectiveMetricType keep whatever text the layout
        // provides.
        if (item is String) {
            spinnerTextView.text = item
        } else if (item is SubjectiveMetricType) {
            spinnerTextView.text = item.trackerAvgSelectorName
        }
        return rootView
    }

    /**
     * A null view is skipped; id must be a color resource, which is turned into a ColorStateList
     * for the tint.
     */
    private fun setBackgroundTint(view: View?, id: Int) {
        view?.backgroundTintList = ContextCompat.getColorStateList(context, id)
    }

    /**
     * notifyDataSetChanged makes the spinner call getView again, so the new flag takes effect.
     */
    override fun onSpinnerOpened() {
        spinnerOpened = true
        notifyDataSetChanged()
    }

    override fun onSpinnerClosed() {
        spinnerOpened = false
        notifyDataSetChanged()
    }
}
