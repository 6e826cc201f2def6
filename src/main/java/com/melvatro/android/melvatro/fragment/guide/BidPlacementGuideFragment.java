/*
 * Shows one static guide page: the factory returns a new instance with no arguments, and the view
 * is inflated from the bid placement guide layout with no further setup.
 */
package com.melvatro.android.melvatro.fragment.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvatro.android.melvatro.R;

public class BidPlacementGuideFragment extends Fragment {

    public static BidPlacementGuideFragment newInstance() {
        return new BidPlacementGuideFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_guide_bid_placement, container, false);
    }

}
