/*
 * Root fragment of the audio screen; it sets the title and header image and closes the host
 * activity from the app bar's close button.
 */
package com.mivinor.audio

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.mivinor.R

private const val HEADER_IMAGE_RESOURCE = R.drawable.ic_double_audio_image

class AudioFragmentContainer : Fragment(R.layout.fragment_audio_container) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.title_textView).text = getString(R.string.audio_guides)
        requireView().findViewById<ImageView>(R.id.header_imageView)
                .setImageResource(R.drawable.ic_double_audio_image)
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.audio_bar_layout)
        val closeButton = appBarLayout.findViewById<ImageButton>(R.id.closeButton)
        // Finishing the activity rather than popping the fragment lets AudioActivity.finish run
        // onClose and the exit animation.
        closeButton.setOnClickListener {
            activity?.finish()
        }
    }
}
