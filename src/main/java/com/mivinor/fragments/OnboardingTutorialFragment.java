/*
 * Shows one page of an onboarding tutorial, chosen by an integer stored in the fragment arguments.
 * newInstance stores the page number; onCreateView reads it back, loads that page's Lottie
 * animation, title and body text, and sets the animation's height. The animation and title views
 * are kept in fields so that animate can later start playback and move accessibility focus to the
 * title. Calling animate before the view exists does nothing, because both fields are still null.
 */
package com.mivinor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.mivinor.R;
import com.mivinor.helpers.ViewExtensionsKt;

public class OnboardingTutorialFragment extends Fragment {

    private static final String ONBOARDING_TYPE = "type";

    LottieAnimationView imageView;
    TextView titleView;

    /**
     * Storing the page number in arguments, not in a field, lets it survive when the system
     * recreates the fragment.
     */
    public static OnboardingTutorialFragment newInstance(int type) {
        OnboardingTutorialFragment fragment = new OnboardingTutorialFragment();
        Bundle args = new Bundle();
        args.putInt(ONBOARDING_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_onboarding_tutorial, container, false);

        // Without arguments no views are looked up, so imageView and titleView stay null and
        // animate becomes a no-op.
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent, so a bundle lacking this key shows
            // the welcome page.
            int args = getArguments().getInt(ONBOARDING_TYPE);

            imageView = rootView.findViewById(R.id.animation_view);
            titleView = rootView.findViewById(R.id.onboarding_title);
            TextView contentView = rootView.findViewById(R.id.onboarding_content);

            ConstraintLayout.LayoutParams params =
                    (ConstraintLayout.LayoutParams) imageView.getLayoutParams();

            // Only 0, 1 and 2 are handled; any other value leaves the layout's default animation,
            // text and size, and the unchanged params are set back.
            switch (args) {
                case 0:
                    imageView.setAnimation(R.raw.welcome);
                    titleView.setText(getString(R.string.onboarding_tutorial_fragment_welcome));
                    contentView.setText(getString(R.string.onboarding_tutorial_fragment_support_message));

                    // Every case uses the same width value; only the height differs, 150 for the
                    // welcome page and 140 for the other two.
                    params.width = ViewExtensionsKt.dpToPx(0, getContext());
                    params.height = ViewExtensionsKt.dpToPx(150, getContext());
                    break;
                case 1:
                    imageView.setAnimation(R.raw.lock);
                    titleView.setText(getString(R.string.onboarding_tutorial_fragment_secure_safe));
                    contentView.setText(getString(R.string.onboarding_tutorial_fragment_mivinor_compliance));

                    params.width = ViewExtensionsKt.dpToPx(0, getContext());
                    params.height = ViewExtensionsKt.dpToPx(140, getContext());
                    break;
                case 2:
                    imageView.setAnimation(R.raw.rewards);
                    titleView.setText(getString(R.string.onboarding_tutorial_fragment_feel_good_earn_rewards));
                    contentView.setText(getString(R.string.onboarding_tutorial_fragment_description));

                    params.width = ViewExtensionsKt.dpToPx(0, getContext());
                    params.height = ViewExtensionsKt.dpToPx(140, getContext());
                    break;
            }

            // Reassigning the params is what makes the changed width and height take effect on the
            // view.
            imageView.setLayoutParams(params);
        }

        return rootView;
    }

    /**
     * Plays the animation and sends a focus event to the title so screen readers announce it.
     */
    public void animate() {
        if (imageView != null) {
            imageView.playAnimation();
        }
        if (titleView != null) {
            titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }
}
