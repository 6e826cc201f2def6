/*
 * Shows a single Profile passed as a Parcelable argument: its first name becomes the action bar
 * title, and the profile fills a list through ProfileListAdapter.
 */
package com.melvatro.android.melvatro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvatro.android.melvatro.AbstractContentFragment;
import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.adapter.ProfileListAdapter;
import com.melvatro.android.melvatro.data.model.Profile;

public class ProfileFragment extends AbstractContentFragment
{
    public static final String PROFILE_KEY = "profile";

    private Profile profile;

    public static ProfileFragment newInstance(Profile profile) {
        ProfileFragment profileFragment = new ProfileFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(PROFILE_KEY, profile);
        profileFragment.setArguments(arguments);

        return profileFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The profile is read before super.onCreate runs, so it is already assigned for anything
        // that follows, such as getActionBarTitle.
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException("Found no arguments in ProfileFragment onCreate()!");
        }
        // containsKey checks only the key; getActionBarTitle dereferences the stored profile, so
        // that value must also be non-null.
        if (!arguments.containsKey(PROFILE_KEY)) {
            throw new IllegalArgumentException("ProfileFragment has to have a Profile in its arguments for the PROFILE_KEY (" + PROFILE_KEY + ") key!");
        }
        profile = arguments.getParcelable(PROFILE_KEY);

        super.onCreate(savedInstanceState);
    }

    @Override
    public ActionBarTitle getActionBarTitle() {
        return new ActionBarTitle(profile.getFirstName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_profile, container, false);

        ListView profileListView = (ListView)inflatedView.findViewById(R.id.profile_list_view);
        // A new adapter is built for every view creation, from the profile kept in the field.
        profileListView.setAdapter(new ProfileListAdapter(getActivity(), profile));

        return inflatedView;
    }
}
