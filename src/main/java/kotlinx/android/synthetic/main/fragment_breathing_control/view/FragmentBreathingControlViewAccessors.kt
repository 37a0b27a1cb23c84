// Stands in for the view accessors that the kotlin-android-extensions plugin generated from layout fragment_breathing_control.
@file:JvmName("FragmentBreathingControlViewAccessors")

package kotlinx.android.synthetic.main.fragment_breathing_control.view

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.mivinor.R

/**
 * These search the receiver and its descendants on every read, so the receiver must be the
 * inflated layout or a view containing it.
 */
val View.header_text: TextView get() = findViewById(R.id.header_text)
val View.save_button: TextView get() = findViewById(R.id.save_button)
/**
 * close_button is also declared on View, typed as ImageView, in the nf_header accessors, so a file
 * importing both names must alias one of them.
 */
val View.close_button: View get() = findViewById(R.id.close_button)
val View.inhale_length_button_layout: View get() = findViewById(R.id.inhale_length_button_layout)
val View.exhale_length_button_layout: View get() = findViewById(R.id.exhale_length_button_layout)
val View.inhale_hold_length_button_layout: View get() = findViewById(R.id.inhale_hold_length_button_layout)
val View.exhale_hold_length_button_layout: View get() = findViewById(R.id.exhale_hold_length_button_layout)
/**
 * Typed as CompoundButton, the shared base of switches and check boxes, so checked state and its
 * change listener are available without a cast to a particular switch type.
 */
val View.vibrations_switch: CompoundButton get() = findViewById(R.id.vibrations_switch)
val View.vibrations_control_text_view: View get() = findViewById(R.id.vibrations_control_text_view)
val View.reset_button: View get() = findViewById(R.id.reset_button)
val View.inhale_length_text_view: TextView get() = findViewById(R.id.inhale_length_text_view)
val View.exhale_length_text_view: TextView get() = findViewById(R.id.exhale_length_text_view)
val View.inhale_hold_length_text_view: TextView get() = findViewById(R.id.inhale_hold_length_text_view)
val View.exhale_hold_length_text_view: TextView get() = findViewById(R.id.exhale_hold_length_text_view)
