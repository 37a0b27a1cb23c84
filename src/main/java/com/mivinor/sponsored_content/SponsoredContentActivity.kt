/*
 * Shows a sponsored item (image, title and description) tied to a just-completed homework, lets
 * the user open its call-to-action link, and hands off to ActivityCompletedNavRouter when they
 * close or skip. onCreate reads the homework and the sponsored content from the launching intent.
 * If the content is missing or of the wrong type, the screen finishes at once. The close and skip
 * buttons both go through showNextScreen, which gives the injected homeworkManager to the router
 * and then finishes this activity.
 */
package com.mivinor.sponsored_content

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.mivinor.R
import com.mivinor.helpers.Utils
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.Homework
import com.mivinor.models.SponsoredContent
import com.mivinor.services.UserEventService
import com.mivinor.streak.ActivityCompletedNavRouter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SponsoredContentActivity : Hilt_SponsoredContentActivity() {
    
    /**
     * Hilt fills this in during super.onCreate, and it is only read later, from the button
     * handlers.
     */
    @Inject
    lateinit var homeworkManager: HomeworkManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sponsored_content)
        // The "com.mivinor.HOMEWORK" extra must be present and hold a Homework, or this cast
        // throws before the sponsored-content check below runs.
        val homework = this.intent.getSerializableExtra("com.mivinor.HOMEWORK") as Homework

        val sponsoredContent =
            this.intent.getSerializableExtra("com.mivinor.activities.EXTRA_SPONSORED_CONTENT")
        // The is-check smart-casts sponsoredContent to SponsoredContent in the else branch, which
        // is why its fields can be read there without a cast.
        if (sponsoredContent == null || sponsoredContent !is SponsoredContent) {
            Utils.assertThisShouldNeverBeCalled("Sponsored Content should not be null")
            finish()
        } else {
            // sets the data
            Glide.with(this).load(sponsoredContent.image_link).into(
                findViewById<ImageView>(R.id.imageView)
            )
            findViewById<TextView>(R.id.title_TextView).text = sponsoredContent.title
            findViewById<TextView>(R.id.content_TextView).text = sponsoredContent.content_description

            // set up for our button
            findViewById<Button>(R.id.visit_site_button).apply {
                setOnClickListener {
                    // If cta_link is null, the tap does nothing: no click event is sent and no
                    // view intent is started.
                    sponsoredContent.cta_link?.let { url ->
                        UserEventService.sharedService().sendClickLinkMetadata(
                            "sponsored_video_link",
                            url,
                            homework.hash_id
                        )
                        // The click event, tagged with the homework's hash_id, is sent before the
                        // link is opened with a generic ACTION_VIEW intent.
                        val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(i)
                    }

                }
            }
            // user is finished with the sponsored content, show next screen
            findViewById<ImageButton>(R.id.close_button).apply {
                setOnClickListener {
                    this@SponsoredContentActivity.showNextScreen(homework)
                }
            }
            findViewById<Button>(R.id.skip_button).apply {
                setOnClickListener {
                    this@SponsoredContentActivity.showNextScreen(homework)
                }
            }
        }



    }

    /**
     * No completion response or phqInfo is passed, so the router's only routing branch left is
     * opening currentHomework.nextHomework through homeworkManager. Finishing afterwards takes
     * this screen off the back stack.
     */
    private fun showNextScreen(homework: Homework) {
        ActivityCompletedNavRouter.showNextScreen(this, homework, homeworkManager =  homeworkManager )
        finish()
    }
}
