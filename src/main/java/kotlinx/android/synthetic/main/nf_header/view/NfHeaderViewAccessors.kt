// Stands in for the view accessors that the kotlin-android-extensions plugin generated from layout nf_header.
@file:JvmName("NfHeaderViewAccessors")

package kotlinx.android.synthetic.main.nf_header.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mivinor.R

val View.title_bar_title: TextView get() = findViewById(R.id.title_bar_title)
val View.imageView: ImageView get() = findViewById(R.id.imageView)
val View.close_button: ImageView get() = findViewById(R.id.close_button)
val View.main_layout: View get() = findViewById(R.id.main_layout)
