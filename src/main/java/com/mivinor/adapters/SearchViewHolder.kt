/*
 * Binds a RecyclerView search row made of a text field and a close button. bind wires the field's
 * editor action, focus, accessibility and touch handling, plus the close button's click. The vpa
 * reference, set through setAdapter or directly, lets a touch on the field call clearVideoDataSet
 * and the close button call visibleVideoDataSet; while it is null, those calls are skipped.
 */
package com.mivinor.adapters

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mivinor.R

class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val searchVideoEditText: EditText = itemView.findViewById(R.id.search_video_editText)
    private val editTextCloseButton: ImageView = itemView.findViewById(R.id.editText_close_button)
    var vpa: VideoParentAdapter? = null

    fun bind(editorActionListener: TextView.OnEditorActionListener, editTextCloseButtonListener: EditTextCloseClickListener, enableFocus : Boolean) {

        if (enableFocus) {
            searchVideoEditText.requestFocus()
        }

        searchVideoEditText.setOnEditorActionListener(editorActionListener)

        // The close button shows only while the field has focus; INVISIBLE keeps its layout space,
        // so the row does not resize.
        searchVideoEditText.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) editTextCloseButton.visibility =  View.VISIBLE else editTextCloseButton.visibility = View.INVISIBLE
        }

        searchVideoEditText.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Reports the typed query as the node text, so accessibility services read the
                // current input.
                info.text = searchVideoEditText.text.toString()
            }
        }

        // Only events whose action equals 1 clear the data set; returning false lets the EditText
        // still handle every touch.
        searchVideoEditText.setOnTouchListener { _, event ->
            if (1 == event.action) {
                vpa?.clearVideoDataSet()
            }
            return@setOnTouchListener false
        }

        // Order matters: clearing focus first fires the focus listener, which hides this button,
        // before the text is emptied and the data set is shown again.
        editTextCloseButton.setOnClickListener {
            editTextCloseButtonListener.onClearSearch()
            searchVideoEditText.clearFocus()
            searchVideoEditText.text.clear()
            vpa?.visibleVideoDataSet()
        }

    }

    fun setAdapter(vpa: VideoParentAdapter) {
        this.vpa = vpa
    }
}
