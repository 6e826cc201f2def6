/*
 * Shows the last guide page, whose finish button reports completion to a listener. A click runs
 * finish, which looks up an IGuideFinishListener through the base class's getListener and, if one
 * is found, passes this fragment to it; when none is found, the click does nothing.
 */
package com.melvatro.android.melvatro.fragment.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melvatro.android.melvatro.R;

import se.sylemex.foundation.APAbstractFragment;

public class ThankYouGuideFragment extends APAbstractFragment {

    public interface IGuideFinishListener {
        void finishedGuide(ThankYouGuideFragment requester);
    }

    public static ThankYouGuideFragment newInstance() {
        return new ThankYouGuideFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View fragmentView = inflater.inflate(R.layout.fragment_guide_thank_you, container, false);
        // The layout must contain this button. The handler is attached on each view creation, so a
        // recreated view gets a fresh one.
        Button finishButton = (Button)fragmentView.findViewById(R.id.thank_you_guide_page_finish_guide_button);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThankYouGuideFragment.this.finish();
            }
        });
        return fragmentView;
    }

    //----------------------------------------------------------------------------------------------
    // Actions
    //----------------------------------------------------------------------------------------------

    private void finish() {
        IGuideFinishListener listener = getListener(IGuideFinishListener.class);
        if(listener == null) {
            return;
        }
        listener.finishedGuide(this);
    }

}
