// Stands in for the view accessors that the kotlin-android-extensions plugin generated from layout fragment_forgot_pw_text_reset.
@file:JvmName("FragmentForgotPwTextResetAccessors")

package kotlinx.android.synthetic.main.fragment_forgot_pw_text_reset

import android.widget.EditText
import androidx.fragment.app.Fragment
import com.hbb20.CountryCodePicker
import com.mivinor.R

val Fragment.ccp: CountryCodePicker get() = requireView().findViewById(R.id.ccp)
val Fragment.phone_edit_text_box: EditText get() = requireView().findViewById(R.id.phone_edit_text_box)
