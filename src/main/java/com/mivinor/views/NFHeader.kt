/*
 * A header bar inflated from nf_header. Its title, corner-image tint, corner-image visibility and
 * back-chevron icon come from XML attributes read once in the constructor. setupUi applies them,
 * then sizes main_layout to full width and to a height of 55dp plus the status-bar height.
 */
package com.mivinor.views

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat

import com.mivinor.R
import com.mivinor.helpers.dpToPx

import kotlinx.android.synthetic.main.nf_header.view.*

class NFHeader : FrameLayout {
    private var title : String?
    private  var cornerImageColor : ColorStateList?
    private var hideCornerImage : Boolean
    private var enableBackButton : Boolean
    lateinit var titleTextView : TextView
    lateinit var closeButton : ImageButton

    // Only an attribute-taking constructor exists, so the header is built from layout XML. The
    // layout is inflated first so that findViewById and setupUi can find its views.
    constructor(context: Context,attrs : AttributeSet):super(context,attrs){
        inflate(context, R.layout.nf_header,this)
        val ta : TypedArray
        ta = context.theme.obtainStyledAttributes(attrs,
            R.styleable.NFHeader,0,0)
            try {
                title = ta.getString(R.styleable.NFHeader_title)
                cornerImageColor = ta.getColorStateList(R.styleable.NFHeader_cornerImageColor)
                hideCornerImage = ta.getBoolean(R.styleable.NFHeader_hideCornerImage,false)
                enableBackButton = ta.getBoolean(R.styleable.NFHeader_enableBackButton,false)
                titleTextView = findViewById(R.id.title_bar_title)
                closeButton = findViewById(R.id.close_button)
                setupUi()
            }finally {
                ta.recycle()
            }
    }

    private fun setupUi(){
        // A missing title hides the title view instead of showing empty text.
        title?.let {
            title_bar_title.text = it
        } ?: run {
            title_bar_title.visibility = View.GONE
        }

        cornerImageColor?.let {
            ImageViewCompat.setImageTintList(imageView, it)
        }

        if (enableBackButton){
            close_button.setImageResource(R.drawable.ic_chevron_left)
        }
        if (hideCornerImage){
            imageView.visibility = View.GONE
        }

        val layoutParams = main_layout.layoutParams
        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        // For example, if dpToPx gives 110 for 55dp and the status bar is 48 px tall, the layout
        // becomes 158 px high.
        layoutParams.height =
            55.0f.dpToPx(context) + context.getStatusBarHeight()
        main_layout.layoutParams = layoutParams
    }

    // Can replace the chevron set from enableBackButton, because that icon is applied only once,
    // during construction.
    fun setCloseButtonImage(resId: Int) {
        close_button.setImageResource(resId)
    }
}
