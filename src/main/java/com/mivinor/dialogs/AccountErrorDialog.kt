/*
 * Shows an account error dialog whose title, text, button label and image callers can override.
 * Its views are inflated once, when the builder is constructed. showWithContent then attaches
 * them, shows the dialog and applies only the arguments that are given. Plain show uses the
 * no-account-found icon with the layout's default texts. The dialog cannot be dismissed by back or
 * outside taps, so each exit goes through a listener that reports to the optional
 * OnExitDialogListener.
 */
package com.mivinor.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.mivinor.R
import com.mivinor.helpers.Utils
import com.mivinor.views.NFButton

class AccountErrorDialog(
    context: Context,
    val listener: OnExitDialogListener? = null,
) : AlertDialog.Builder(context) {

    /**
     * Inflated at construction, so callers can reach the child views through these fields before
     * showing.
     */
    val view: View = LayoutInflater.from(context).inflate(R.layout.account_error_dialog, null)

    val button: NFButton = view.findViewById<NFButton>(R.id.button)
    val imageView: ImageView = view.findViewById<ImageView>(R.id.image)
    val titleTextView: TextView = view.findViewById<TextView>(R.id.title_text)
    val contentTextView: TextView = view.findViewById<TextView>(R.id.content_text)
    val closeButton: ImageButton = view.findViewById<ImageButton>(R.id.close_button)
    val emailText: TextView = view.findViewById<TextView>(R.id.email_text)

    override fun show(): AlertDialog {
        return showWithContent(
            imageResource = R.drawable.ic_no_account_found_icon
        )
    }

    fun showWithContent(
        title: String? = null,
        content: String? = null,
        buttonText: String? = null,
        imageResource: Int? = null,
    ): AlertDialog {
        super.setView(view)
        val dialog = super.show()

        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // Null text arguments keep whatever the layout defines.
        if (title != null) {
            titleTextView.text = title
        }

        if (content != null) {
            contentTextView.text = content
        }

        if (buttonText != null) {
            button.text = buttonText
        }

        // A null image hides the image view entirely instead of leaving an empty slot.
        if (imageResource != null) {
            imageView.setImageResource(imageResource)
        } else {
            imageView.visibility = View.GONE
        }

        // onClosed gets false only from the close icon; the email text and the main button both
        // report true.
        closeButton.setOnClickListener {
            dialog.cancel()
            listener?.onClosed(false)
        }

        emailText.setOnClickListener {
            Utils.supportEmailTapped(context)
            dialog.cancel()
            listener?.onClosed(true)
        }

        button.setOnClickListener {
            dialog.cancel()
            listener?.onClosed(true)
        }

        return dialog
    }
}
