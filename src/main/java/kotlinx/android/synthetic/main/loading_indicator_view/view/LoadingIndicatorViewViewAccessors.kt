// Stands in for the view accessors that the kotlin-android-extensions plugin generated from layout loading_indicator_view.
@file:JvmName("LoadingIndicatorViewViewAccessors")

package kotlinx.android.synthetic.main.loading_indicator_view.view

import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.mivinor.R

val View.main_layout: View get() = findViewById(R.id.main_layout)
val View.completion_textView: TextView get() = findViewById(R.id.completion_textView)
val View.loading_animationView: LottieAnimationView get() = findViewById(R.id.loading_animationView)
val View.points_layout: View get() = findViewById(R.id.points_layout)
val View.points_textView: TextView get() = findViewById(R.id.points_textView)
