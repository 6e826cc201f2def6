/*
 * Shows a light configuration screen with the application version and a row that opens the
 * software licenses activity.
 */
package com.melvatro.android.melvatro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvatro.android.melvatro.AbstractContentFragment;
import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.activity.SoftwareLicensesActivity;

import se.sylemex.foundation.util.APUtilities;

public class LightConfigurationFragment extends AbstractContentFragment
{
    public static LightConfigurationFragment newInstance() { return new LightConfigurationFragment(); }

    public ActionBarTitle getActionBarTitle() {
        return new ActionBarTitle(R.string.configuration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_light_configuration, container, false);

        // Both views are wired up during view creation, so each new view gets its version text and
        // click listener again.
        setupVersionTextView(inflatedView);
        setupSoftwareLicensesView(inflatedView);

        return inflatedView;
    }

    private void setupVersionTextView(View inflatedView) {
        TextView versionTextView = (TextView)inflatedView.findViewById(R.id.light_configuration_version_text_view);
        // The version string is looked up from the hosting activity each time the view is built.
        versionTextView.setText(APUtilities.getApplicationVersion(getActivity()));
    }

    private void setupSoftwareLicensesView(View inflatedView) {
        View softwareLicensesView = inflatedView.findViewById(R.id.light_configuration_software_licenses_view);
        // Tapping the licenses row starts a separate activity instead of replacing this fragment.
        softwareLicensesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { presentSoftwareLicensesActivity(); }
        });
    }

    private void presentSoftwareLicensesActivity() {
        Intent intent = new Intent(getActivity(), SoftwareLicensesActivity.class);
        startActivity(intent);
    }
}
