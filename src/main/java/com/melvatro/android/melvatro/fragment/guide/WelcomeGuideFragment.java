/*
 * Shows the welcome guide page by inflating its layout, with a no-argument factory and no state,
 * listeners or setup beyond the inflation.
 */
package com.melvatro.android.melvatro.fragment.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvatro.android.melvatro.R;

public class WelcomeGuideFragment extends Fragment {

    public static WelcomeGuideFragment newInstance() {
        return new WelcomeGuideFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_guide_welcome, container, false);
    }

}
