// Stands in for the view accessors that the kotlin-android-extensions plugin generated from layout selectable_answer_view.
@file:JvmName("SelectableAnswerViewViewAccessors")

package kotlinx.android.synthetic.main.selectable_answer_view.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mivinor.R

val View.answer_text: TextView get() = findViewById(R.id.answer_text)
val View.answer_icon: ImageView get() = findViewById(R.id.answer_icon)
