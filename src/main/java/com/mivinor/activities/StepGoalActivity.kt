/*
 * Lets the user edit a daily step goal and returns it to the calling activity as an activity
 * result. The starting goal comes from the STEPS_GOAL intent extra and is shown with grouping
 * separators. A text watcher reparses and reformats the field on every edit, keeping stepsGoal in
 * step with the text. Save returns stepsGoal under the same extra key with RESULT_OK, and close
 * returns RESULT_CANCELED with no data.
 */
package com.mivinor.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import java.text.DecimalFormatSymbols

import androidx.appcompat.app.AppCompatActivity

import com.mivinor.R
import com.mivinor.dialogs.StepGoalDialog
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.views.NFButton
import com.mivinor.views.NFEditText

class StepGoalActivity : AppCompatActivity() {

    lateinit var goalEditText: NFEditText
    lateinit var closeButton: Button
    private lateinit var saveGoalButton: NFButton
    /**
     * Holds the last successfully parsed goal. It starts at 8000, is replaced by the intent extra,
     * and keeps its previous value whenever the text cannot be parsed.
     */
    var stepsGoal = 8000

    companion object {
        const val TAG = "StepGoalActivity"
        const val screenId = "step goal"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_step_goal)

        goalEditText = findViewById(R.id.step_goal_edit_text) as NFEditText
        saveGoalButton = findViewById(R.id.step_goal_save_button) as NFButton
        closeButton = findViewById(R.id.step_goal_close_button) as Button

        // This must run before addTextWatcher, so that the initial setText is not reparsed by the
        // watcher.
        this.setupStepGoal()
        addTextWatcher()
    }

    private fun setupStepGoal() {
        stepsGoal = intent.getIntExtra("com.nueroflow.STEPS_GOAL", 8000)
        // %,d inserts the locale's grouping separator; for example, 12000 becomes 12,000 where
        // that separator is a comma.
        goalEditText.setText(String.format("%,d", stepsGoal))
    }

    private fun checkButtonState(text: String) {
        // Empty text disables Save, and any other text enables it, whether or not that text
        // parses.
        if (text.isEmpty()) {
            saveGoalButton.setUserInteractionEnabled(false)
        } else {
            saveGoalButton.setUserInteractionEnabled(true)
        }
    }

    private fun addTextWatcher() {
        val goalTextWatcher = object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // Avoid invoking TextWatcher infinitely
                goalEditText.removeTextChangedListener(this)
                try {
                    var localString = goalEditText.text.toString()
                    checkButtonState(localString)

                    // Removing the previous grouping separator formatting
                    val separator = DecimalFormatSymbols.getInstance().groupingSeparator.toString()
                    // For example, typing 5 after 1,234 gives 1,2345, which is stripped to 12345
                    // and then redisplayed as 12,345.
                    localString = if (localString.contains(separator))
                        localString.replace(separator, "")
                    else
                        localString

                    // Setting the parsed integer as field
                    val originalInt = localString.toInt()
                    stepsGoal = originalInt

                    // Updating the value of the EditText with the formatted steps goal (always want commas added)
                    goalEditText.setText(String.format("%,d", stepsGoal))
                    // setText moves the cursor away from the end, so it is put back there for
                    // continued typing.
                    goalEditText.setSelection(goalEditText.text.toString().length)
                } catch (e: NumberFormatException) {
                    // This is reached for empty text or for digits outside Int range; stepsGoal
                    // keeps its last parsed value and the typed text stays unformatted.
                    Log.d(TAG, "error - $e")
                }
                // The watcher is re-added outside the try, so it stays attached after a parse
                // failure.
                goalEditText.addTextChangedListener(this)
            }
        }
        goalEditText.addTextChangedListener(goalTextWatcher)
    }

    fun closeClicked(view: View) {
        setResult(RESULT_CANCELED)
        finish()
    }

    fun saveGoalClicked(view: View) {
        AnalyticLogger.logEvent(AnalyticEventName.step_goal_screen, AnalyticContentType.tap_save, screenId)

        val data = Intent()
        data.putExtra("com.nueroflow.STEPS_GOAL", stepsGoal)
        setResult(RESULT_OK, data)
        finish()
    }

    fun stepGoalButtonClicked(view: View){
        AnalyticLogger.logEvent(AnalyticEventName.step_goal_screen, AnalyticContentType.tap_modal_link, screenId)
        val dialog = StepGoalDialog(this)
        dialog.show()
    }

}
