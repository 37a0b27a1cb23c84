/*
 * Supplies the onboarding tutorial pages to a ViewPager. getItem creates an
 * OnboardingTutorialFragment for position 0, 1 or 2 the first time that position is requested,
 * passing the position to newInstance. Later calls return the cached fragment. getCount reports
 * numTutorialScreens pages.
 */
package com.mivinor.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mivinor.fragments.OnboardingTutorialFragment;

/**
 * Adapter for tutorial pages
 */
public class OnboardingTutorialPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * One cache field per page, so repeated getItem calls for the same position return the same
     * fragment object.
     */
    private OnboardingTutorialFragment onboardingFragment1;
    private OnboardingTutorialFragment onboardingFragment2;
    private OnboardingTutorialFragment onboardingFragment3;

    /**
     * Must match the cases in getItem; a larger count would make getItem return null for the extra
     * positions.
     */
    public static final int numTutorialScreens = 3;

    public OnboardingTutorialPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // Any position outside 0 to 2 matches no case, so null is returned.
        switch (position){
            case 0:
                if(onboardingFragment1 == null) onboardingFragment1 = OnboardingTutorialFragment.newInstance(position);
                fragment = onboardingFragment1;
                break;
            case 1:
                if(onboardingFragment2 == null) onboardingFragment2 = OnboardingTutorialFragment.newInstance(position);
                fragment = onboardingFragment2;
                break;
            case 2:
                if(onboardingFragment3 == null) onboardingFragment3 = OnboardingTutorialFragment.newInstance(position);
                fragment = onboardingFragment3;
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return numTutorialScreens;
    }
}
