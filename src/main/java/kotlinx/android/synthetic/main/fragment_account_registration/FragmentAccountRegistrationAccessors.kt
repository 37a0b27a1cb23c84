// Stands in for the view accessors that the kotlin-android-extensions plugin generated from layout fragment_account_registration.
@file:JvmName("FragmentAccountRegistrationAccessors")

package kotlinx.android.synthetic.main.fragment_account_registration

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.views.NFButton

/**
 * Each getter searches the fragment's view tree again on every read, and requireView throws when
 * the fragment has no view, before its view is created or after it is destroyed.
 */
val Fragment.error_text: TextView get() = requireView().findViewById(R.id.error_text)
/**
 * Typed as NFButton, so setUserInteractionEnabled is reachable without a cast.
 */
val Fragment.next_button: NFButton get() = requireView().findViewById(R.id.next_button)
val Fragment.password_layout: View get() = requireView().findViewById(R.id.password_layout)
val Fragment.remember_me_layout: View get() = requireView().findViewById(R.id.remember_me_layout)
val Fragment.remember_me_button: ImageView get() = requireView().findViewById(R.id.remember_me_button)
val Fragment.scroll_layout: View get() = requireView().findViewById(R.id.scroll_layout)
val Fragment.shadow_bottom_layout: View get() = requireView().findViewById(R.id.shadow_bottom_layout)
/**
 * A view used many times in one method can be read once into a local to avoid repeating the
 * search.
 */
val Fragment.recycler_view: RecyclerView get() = requireView().findViewById(R.id.recycler_view)
