/*
 * Shows the title and notes of a reading homework that has no PDF and lets the user either finish
 * it or close the screen. The homework is read from the hosting activity's intent, not from
 * fragment arguments. Done shows a loading indicator and asks HomeworkManager to mark the homework
 * complete. On success it updates the indicator with the earned points, routes to the next screen
 * and finishes the activity; on error it shows a toast and finishes. A missing or already
 * completed homework makes both buttons finish the activity straight away.
 */
package com.mivinor.activityinfo.hw.reading

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.mivinor.R
import com.mivinor.homework.HomeworkManager
import com.mivinor.loading.LoadingIndicatorState
import com.mivinor.loading.NFLoadingIndicator
import com.mivinor.models.Homework
import com.mivinor.streak.ActivityCompletedNavRouter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * A simple fragment that displays some information about a Homework of type reading without a PDF
 */
@AndroidEntryPoint
class ReadingWithNoPdfFragment : Hilt_ReadingWithNoPdfFragment(R.layout.fragment_reading_with_no_pdf) {

    @Inject
    lateinit var homeworkManager: HomeworkManager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Null when the intent lacks the extra, in which case the text views receive null text.
        val homework = activity?.intent?.getSerializableExtra("com.mivinor.HOMEWORK") as Homework?
        requireView().findViewById<TextView>(R.id.title_textView).text = homework?.getCustomActivityTitle()
        requireView().findViewById<TextView>(R.id.content_textView).text = homework?.other_notes

        requireView().findViewById<Button>(R.id.done_button).setOnClickListener {
            NFLoadingIndicator.showLoadingIndicator(activity)

            // A missing or already completed homework has nothing to save, so the activity just
            // closes.
            if(homework == null || homework.completed == true) {
                activity?.finish()
                return@setOnClickListener
            }

            homework.let {
                // Both callbacks switch into lifecycleScope, which dispatches on the main thread,
                // before they touch views, navigation or the activity.
                homeworkManager.markHomeworkComplete(it)
                    .subscribe(
                        { response ->
                            lifecycleScope.launch {
                                // The earned points may be null, and they are passed to the
                                // indicator as they are.
                                NFLoadingIndicator.updateLoadingIndicator(
                                    LoadingIndicatorState.SUCCESS(),
                                    activity,
                                    response?.points?.points_earned,
                                )
                                // The next screen is chosen from the homework and the completion
                                // response, before this activity is finished.
                                ActivityCompletedNavRouter.showNextScreen(
                                    activity,
                                    homework,
                                    response,
                                    homeworkManager = homeworkManager
                                )
                                activity?.finish()
                            }
                        },
                        { _ ->
                            lifecycleScope.launch {
                                activity?.let {
                                    Toast.makeText(
                                        it.applicationContext,
                                        R.string.some_trouble_saving,
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                activity?.finish()
                            }
                        }
                    )
            }
        }

        // For a pending homework, close goes back to the previous destination in the nav graph
        // instead of ending the activity.
        requireView().findViewById<ImageButton>(R.id.close_button).setOnClickListener {
            if(homework == null || homework.completed == true) {
                activity?.finish()
                return@setOnClickListener
            }
            findNavController().popBackStack()
        }
    }
}
