/*
 * Builds and shows a non-cancelable modal whose title, optional subtitle or tappable text,
 * optional image and one or two buttons come from constructor arguments. Nothing is drawn until
 * show() runs. show() inflates the layout, shows the dialog and only then fills the views, so
 * values assigned to the title or secondaryButtonInfo properties before that call are used. Every
 * button runs its optional action and then cancels the dialog.
 */
package com.mivinor.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mivinor.R
import com.mivinor.helpers.dpToPx
import com.mivinor.views.NFButton
import com.mivinor.views.NFTextView

class PopupModalDialog(
    activityContext: Context,
    var title: String? = null,
    private val subtitle: String? = null,
    private val clickableText: ClickableText? = null,
    private val image: ImageInfo? = null,
    private val primaryButtonInfo: ButtonInfo,
    var secondaryButtonInfo: ButtonInfo? = null,
    private val closeButtonAction: (() -> Unit)? = null
) : AlertDialog.Builder(activityContext) {

    // Variant without clickable text
    constructor(
        activityContext: Context,
        title: String? = null,
        subtitle: String? = null,
        image: ImageInfo? = null,
        primaryButtonInfo: ButtonInfo,
        secondaryButtonInfo: ButtonInfo? = null,
        closeButtonAction: (() -> Unit)? = null
    ) : this(activityContext, title, subtitle, null, image, primaryButtonInfo, secondaryButtonInfo, closeButtonAction)

    /**
     * Sets the inflated layout as the Builder's view before super.show() creates the dialog, so
     * the views looked up below belong to the visible dialog.
     */
    override fun show(): AlertDialog {
        val alertLayout = LayoutInflater.from(context).inflate(R.layout.popup_modal_dialog, null)
        super.setView(alertLayout)
        val dialog = super.show()
        // With cancelable turned off, back presses and outside touches are ignored, so the close,
        // primary and secondary buttons are the only ways to dismiss the dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // Get views
        val primaryButton = alertLayout.findViewById<NFButton>(R.id.primary_button)
        val secondaryButton = alertLayout.findViewById<TextView>(R.id.secondary_button)
        val subtitleView = alertLayout.findViewById<NFTextView>(R.id.subtitle)
        val imageView = alertLayout.findViewById<ImageView>(R.id.image)
        val spaceView = alertLayout.findViewById<View>(R.id.space)
        // Hidden up front; the subtitle and clickable-text blocks below decide whether it is
        // shown.
        subtitleView.visibility = View.GONE

        // Set image if available
        image?.let {
            imageView.setImageDrawable(it.drawable)
            // Sizes are given in dp and converted to pixels. When an image is present it replaces
            // the spacer, and when there is no image the spacer is shown in its place.
            imageView.layoutParams.height = it.heightDp.dpToPx(alertLayout.context)
            imageView.layoutParams.width = it.widthDp.dpToPx(alertLayout.context)
            imageView.visibility = View.VISIBLE
            spaceView.visibility = View.GONE
        } ?: run {
            imageView.visibility = View.GONE
            spaceView.visibility = View.VISIBLE
        }

        // Set title
        alertLayout.findViewById<TextView>(R.id.modal_title).text = title

        // Set subtitle if available
        subtitle?.let {
            subtitleView.text = it
            subtitleView.visibility = View.VISIBLE
        } ?: run {
            subtitleView.visibility = View.GONE
        }

        // Runs after the subtitle block, so when both are given, the clickable text replaces the
        // subtitle in the same view and also makes that view tappable.
        clickableText?.let { info ->
            subtitleView.text = info.text
            subtitleView.visibility = View.VISIBLE
            subtitleView.setOnClickListener { info.clickAction.invoke() }
        }

        // Set close button behavior
        alertLayout.findViewById<View>(R.id.close_button).setOnClickListener {
            closeButtonAction?.invoke()
            dialog.cancel()
        }

        // Set primary button
        primaryButton.text = primaryButtonInfo.title
        primaryButton.setOnClickListener {
            primaryButtonInfo.action?.invoke()
            dialog.cancel()
        }

        // Set secondary button if available
        secondaryButtonInfo?.let {
            secondaryButton.text = it.title
            secondaryButton.visibility = View.VISIBLE
        } ?: run {
            secondaryButton.visibility = View.GONE
        }

        // Set secondary button action
        secondaryButton.setOnClickListener {
            // The listener is attached even when the button is hidden. It reads
            // secondaryButtonInfo at click time, so if that value is null the click only cancels
            // the dialog.
            secondaryButtonInfo?.action?.invoke()
            dialog.cancel()
        }
        return dialog
    }
}
