/*
 * Shows the onboarding pager with a next button that reads "exit" on the last page. Scrolling runs
 * the same wave-margin animation and fragment animation as the splash screen, and the dot tabs
 * track the pager. nextTapped moves forward one page, or finishes on index 2; closeTapped finishes
 * at any time.
 */
package com.mivinor.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivinor.R;
import com.mivinor.adapters.OnboardingTutorialPagerAdapter;
import com.mivinor.fragments.OnboardingTutorialFragment;
import com.mivinor.views.DisablableViewPager;

public class TourActivity extends LoggedInBaseActivity {

    DisablableViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tour);

        final Button nextButton = findViewById(R.id.next_button);

        final View waveImage = findViewById(R.id.wave);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) waveImage.getLayoutParams();
        // Kept so margins are derived from the original value at each offset: at offset 1, percent
        // is 0.5, and an original margin of 80 becomes 40 on each side.
        final int originalWaveMarginRight = params.rightMargin;

        mPager = findViewById(R.id.viewpager);
        mPager.setPagingEnabled(true);

        final OnboardingTutorialPagerAdapter pagerAdapter = new OnboardingTutorialPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                float offset = position + positionOffset;
                // The label follows the current item rather than the scroll position, so it
                // switches once the pager's current item becomes 2.
                if (mPager.getCurrentItem() == 2) {
                    nextButton.setText(R.string.exit);
                } else {
                    nextButton.setText(R.string.next);
                }
                ((OnboardingTutorialFragment) pagerAdapter.getItem(mPager.getCurrentItem())).animate();

                float percent = offset / 2f;
                if (offset >= 0 && offset <= 2) {
                    params.rightMargin = (int) (originalWaveMarginRight - (percent * originalWaveMarginRight));
                    params.leftMargin = (int) (percent * originalWaveMarginRight);
                    waveImage.setLayoutParams(params);
                }
            }

            public void onPageSelected(int position) {}

            public void onPageScrollStateChanged(int state) {}
        });

        TabLayout tabLayout = findViewById(R.id.tabDots);
        tabLayout.setupWithViewPager(mPager, true);
    }

    /**
     * Index 2 is treated as the last page, where the button reads "exit" and finishes the
     * activity.
     */
    public void nextTapped(View view) {
        int pagerIndex = mPager.getCurrentItem();

        if (pagerIndex == 2) {
            finish();
        } else {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        }
    }

    public void closeTapped(View view) {
        finish();
    }
}
