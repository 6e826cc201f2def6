package com.melvatro.android.melvatro;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.sylemex.foundation.APAbstractFragment;

/**
 * Content fragment that shows its pages as tabs. The pages live in the child fragment manager and
 * start loading when they are told their transition has completed: the visible page once this
 * fragment's own transition has completed, any other page when it is selected.
 */
public abstract class AbstractTabbedFragment extends AbstractContentFragment {

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private boolean transitioned;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabbed, container, false);

        // Pages already in the child fragment manager are found again by the adapter, so only the
        // first adapter's pages are ever added.
        pagerAdapter = createPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) view.findViewById(R.id.tabbed_view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (transitioned) {
                    pageTransitionCompleted(position);
                }
            }
        });

        return view;
    }

    @Override
    protected void transitionCompleted() {
        super.transitionCompleted();

        transitioned = true;
        pageTransitionCompleted(viewPager.getCurrentItem());
    }

    private void pageTransitionCompleted(int position) {
        // instantiateItem returns the page already added for this position, or adds it.
        pagerAdapter.startUpdate(viewPager);
        Object page = pagerAdapter.instantiateItem(viewPager, position);
        pagerAdapter.finishUpdate(viewPager);

        if (!(page instanceof APAbstractFragment)) {
            return;
        }
        APAbstractFragment fragment = (APAbstractFragment) page;
        // Each page is told once; restored pages have no pending transition.
        if (fragment.hasPendingTransition()) {
            fragment.externalTransitionCompletionHint();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        viewPager = null;
        pagerAdapter = null;
    }

    protected abstract PagerAdapter createPagerAdapter(FragmentManager fragmentManager);
}
