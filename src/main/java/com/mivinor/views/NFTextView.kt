/*
 * Renders inline markup: text wrapped in ** gets a bold font, and text wrapped in ^^ is coloured
 * blue and set in a semibold font, with the markers removed. setText checks for each marker with a
 * regex and hands the string to the matching builder. That builder walks the text, splitting on
 * the marker and toggling the styled state at each one.
 */
package com.mivinor.views

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.mivinor.R
import com.mivinor.helpers.CustomTypefaceSpan

class NFTextView : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // A null text returns without calling the superclass, so the previous text stays on
        // screen.
        if (text == null) return
        val containsBold = java.util.regex.Pattern
            .compile("\\*\\*(.+?)\\*\\*")
            .matcher(text)
            .find()
        val containsLink = java.util.regex.Pattern
            .compile("\\^\\^(.+?)\\^\\^")
            .matcher(text)
            .find()
        // Bold wins when both markers are present: only ** is processed and any ^^ markers stay as
        // literal characters. Marked-up text is rebuilt from toString(), so any spans it already
        // carried are dropped.
        when {
            !containsBold && !containsLink -> super.setText(text, type)
            containsBold -> super.setText(findAndSetBoldText(context, text.toString()), type)
            containsLink -> super.setText(findAndSetLinkText(context, text.toString()), type)
        }
    }

    /**
     * Each pass takes the text up to the next ** and toggles bold, starting unstyled. For example,
     * "a **b** c" gives "a " plain and "b" bold, and then " c" plain, because the last pass finds
     * no ** and takes the rest.
     */
    private fun findAndSetBoldText(context: Context, textString: String): Spannable {
        var bold = true
        var text = textString
        return SpannableStringBuilder().apply {
            do {
                bold = !bold

                // We need to ignore the first prefix
                val prefix = if (length == 0) {
                    text.substringBefore("**", "")
                } else {
                    text.substringBefore("**")
                }

                val start = length
                append(prefix)
                if (bold) {
                    val typefaceBold = ResourcesCompat.getFont(context, R.font.proxima_nova_bold)
                    setSpan(CustomTypefaceSpan(typefaceBold), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                // Remove prefix and **
                text = text.removePrefix(prefix).removePrefix("**")
            } while (text.isNotEmpty())
        }
    }

    /**
     * Uses the same toggling walk as findAndSetBoldText, with ^^ as the marker and the colour plus
     * semibold font as the style.
     */
    private fun findAndSetLinkText(context: Context, textString: String): Spannable {
        var isLink = true
        var text = textString
        return SpannableStringBuilder().apply {
            do {
                isLink = !isLink

                // We need to ignore the first prefix
                val prefix = if (length == 0) {
                    text.substringBefore("^^", "")
                } else {
                    text.substringBefore("^^")
                }

                val start = length
                append(prefix)
                if (isLink) {
                    val linkTypeface = ResourcesCompat.getFont(context, R.font.proxima_nova_semibold)
                    setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue_0071D0)), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(CustomTypefaceSpan(linkTypeface), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                // Remove prefix and ^^
                text = text.removePrefix(prefix).removePrefix("^^")
            } while (text.isNotEmpty())
        }
    }
}
