package com.melvatro.android.melvatro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melvatro.android.melvatro.fragment.guide.BidPlacementGuideFragment;
import com.melvatro.android.melvatro.fragment.guide.SearchGuideFragment;
import com.melvatro.android.melvatro.fragment.guide.ThankYouGuideFragment;
import com.melvatro.android.melvatro.fragment.guide.WatchlistGuideFragment;
import com.melvatro.android.melvatro.fragment.guide.WelcomeGuideFragment;

/**
 * The guide's pages: welcome first and thank you, with the finish button, last.
 */
public class GuideFragmentAdapter extends FragmentPagerAdapter {

    private static final int PAGE_COUNT = 5;

    public GuideFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return WelcomeGuideFragment.newInstance();
            case 1:
                return SearchGuideFragment.newInstance();
            case 2:
                return WatchlistGuideFragment.newInstance();
            case 3:
                return BidPlacementGuideFragment.newInstance();
            default:
                return ThankYouGuideFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
