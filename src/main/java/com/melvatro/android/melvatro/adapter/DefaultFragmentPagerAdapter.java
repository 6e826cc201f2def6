/*
 * Pages through a fixed array of fragments, with the page title taken from the title array at the
 * same index. The constructor rejects null arrays and arrays of unequal length. It then sets the
 * instantTransition flag on every fragment before any page is shown. getItem hands back the
 * pre-built fragment for each position rather than creating a new one.
 */
package com.melvatro.android.melvatro.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melvatro.android.melvatro.AbstractFragment;

public class DefaultFragmentPagerAdapter<T extends AbstractFragment> extends FragmentPagerAdapter {
    private final T[] fragments;
    private final CharSequence[] titles;

    public DefaultFragmentPagerAdapter(FragmentManager fragmentManager, T[] fragments, CharSequence[] titles) {
        // Defaults instantTransition to false.
        this(fragmentManager, fragments, titles, false);
    }

    public DefaultFragmentPagerAdapter(FragmentManager fragmentManager, T[] fragments, CharSequence[] titles, boolean instantTransition) {
        super(fragmentManager);

        if (fragments == null) {
            throw new IllegalArgumentException("fragments cannot be null");
        }

        if (titles == null) {
            throw new IllegalArgumentException("titles cannot be null");
        }

        // Equal lengths let getPageTitle index titles with any position that getCount allows.
        if (fragments.length != titles.length) {
            throw new IllegalArgumentException("fragments.length != titles.length");
        }

        this.fragments = fragments;
        this.titles = titles;

        // The flag is applied once, here, to every fragment in the array.
        for (T fragment : fragments) {
            fragment.setInstantTransition(instantTransition);
        }
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public T getItem(int position) {
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
