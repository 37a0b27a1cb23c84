/*
 * Shows the comic image full screen and closes when the user taps close. onCreate inflates the
 * layout, then Glide loads the URL from DashboardHelper.getComicUrl into the zoomable PhotoView.
 */
package com.mivinor.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.mivinor.R;
import com.mivinor.helpers.DashboardHelper;

public class FullScreenComicActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_comic);
        PhotoView imageView = findViewById(R.id.comic_image);
        Glide.with(this).load(DashboardHelper.getComicUrl(this)).into(imageView);
    }

    /**
     * It is public with a single View parameter, which is the form the android:onClick layout
     * attribute requires.
     */
    public void closeTapped(View sender) {
        finish();
    }
}
