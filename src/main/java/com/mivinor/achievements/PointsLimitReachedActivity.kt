package com.mivinor.achievements

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.mivinor.R
import com.mivinor.helpers.Utils

/**
 * "Learn more" about the yearly points limit, opened from the to-do cell and from the limit modal
 * after an activity.
 */
class PointsLimitReachedActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_points_limit_reached)

        findViewById<View>(R.id.close_button).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.contact_support_button).setOnClickListener {
            Utils.supportEmailTapped(this)
        }
    }
}
