/*
 * Builds a settings screen that shows the signed-in profile's name and rows for opening the
 * profile, signing out, toggling push notifications, showing the app version and opening software
 * licences. The profile arrives through the constant-data hooks at the bottom: a Profile request,
 * a local query for all Profile rows, and two applyData overloads that both end in setProfile.
 * setProfile stores the profile and refreshes the name label, which is also filled when the view
 * is built if a profile is already stored. Sign-out and push changes run as IRemoteAction
 * callbacks that receive the RemoteService.
 */
package com.melvatro.android.melvatro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.IRemoteAction;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.activity.SoftwareLicensesActivity;
import com.melvatro.android.melvatro.data.DataQueryFactory;
import com.melvatro.android.melvatro.data.IDataObject;
import com.melvatro.android.melvatro.data.IDataQuery;
import com.melvatro.android.melvatro.data.model.Profile;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.RemoteService;
import com.melvatro.android.melvatro.remote.request.response.ProfileResponse;
import com.melvatro.android.melvatro.view.DialogFactory;

import java.util.List;

import se.sylemex.foundation.util.APCollectionUtilities;
import se.sylemex.foundation.util.APUtilities;

public class ConfigurationFragment extends AbstractConstantDataContentFragment {

    /**
     * Null until one of the applyData overloads calls setProfile; while null, the name label is
     * left untouched and onViewCreated prepares the loading layout.
     */
    private Profile profile;
    private TextView nameTextView;

    public static ConfigurationFragment newInstance() {
        return new ConfigurationFragment();
    }

    @Override
    public ActionBarTitle getActionBarTitle() {
        return new ActionBarTitle(R.string.configuration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_configuration, container, false);

        // Kept in a field because setProfile can run after this method returns and must still
        // reach the label.
        nameTextView = (TextView) view.findViewById(R.id.configuration_profile_name_text_view);

        // Must follow the nameTextView assignment; if a profile is already stored the label is
        // filled now, otherwise setProfile fills it later.
        setupNameTextView();
        setupProfileView(view);
        setupSignOutView(view);
        setupPushView(view);
        setupVersionTextView(view);
        setupSoftwareLicensesView(view);

        return view;
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only prepares the loading layout when no profile has been applied yet.
        if (profile == null) {
            loadingLayout.prepare();
        }
    }

    private void setupNameTextView() {
        // Guards both the call from onCreateView and the call from setProfile, so a null profile
        // never reaches getFullName.
        if (profile == null) return;
        nameTextView.setText(profile.getFullName());
    }

    private void setupProfileView(View view) {
        View profileView = view.findViewById(R.id.configuration_profile_view);
        profileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presentProfileFragment();
            }
        });
    }

    private void presentProfileFragment() {
        // Passes whatever profile is stored at tap time, which is still null if no data has been
        // applied yet.
        stackFragment(ProfileFragment.newInstance(profile));
    }

    private void setupSignOutView(View view) {
        View signOutView = view.findViewById(R.id.configuration_sign_out_view);
        signOutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSignOutQuestionDialog();
            }
        });
    }

    private void showSignOutQuestionDialog() {
        // signOut is only reached through this dialog's Runnable, so a tap on the row alone does
        // nothing remote.
        DialogFactory.showSignOutConfirmationQuestionDialog(getContext(), new Runnable() {
            @Override
            public void run() {
                signOut();
            }
        });
    }

    private void signOut() {
        performRemoteAction(new IRemoteAction() {
            @Override
            public void perform(RemoteService remoteService) {
                // Clears local data first, then the remote context, and only then tells the host,
                // so the listener sees a signed-out state; with no registered listener the work
                // still happens but nobody is notified.
                invalidateData();
                remoteService.getRemoteContext().invalidate();
                IConfigurationListener listener = getListener(IConfigurationListener.class);
                if (listener != null) {
                    listener.signedOut(ConfigurationFragment.this);
                }
            }
        });
    }

    private void setupPushView(View view) {
        View pushView = view.findViewById(R.id.configuration_push_view);
        pushView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks the box up through getView() at click time; toggling it fires the change
                // listener once setInitialPushCheckBoxValue has attached it.
                CheckBox pushCheckBox = ((CheckBox) getView().findViewById(R.id.configuration_push_check_box));
                pushCheckBox.toggle();
            }
        });
        // Starts the remote read of the stored push setting as soon as the row is wired.
        setInitialPushCheckBoxValue();
    }

    private void setInitialPushCheckBoxValue() {
        performRemoteAction(new IRemoteAction() {
            @Override
            public void perform(RemoteService remoteService) {
                View view = getView();
                // The fragment's view can be gone by the time the remote action runs, so the read
                // result is dropped.
                if (view == null) return;
                CheckBox pushCheckBox = ((CheckBox) view.findViewById(R.id.configuration_push_check_box));
                // setChecked runs before the change listener is attached, so loading the stored
                // value does not trigger setPushEnabled and write it straight back.
                pushCheckBox.setChecked(remoteService.getRemoteConfiguration().isPushEnabled());
                setupPushChangeListener(pushCheckBox);
            }
        });
    }

    private void setupPushChangeListener(CheckBox pushCheckBox) {
        pushCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every check change, whether from a tap on the row or on the box, becomes one
                // remote write.
                setPushEnabled(isChecked);
            }
        });
    }

    private void setPushEnabled(final boolean enabled) {
        performRemoteAction(new IRemoteAction() {
            @Override
            public void perform(RemoteService remoteService) {
                // The enabled flag is captured as final so the anonymous action can use it when it
                // runs.
                remoteService.getRemoteConfiguration().setPushEnabled(enabled);
            }
        });
    }

    private void setupVersionTextView(View view) {
        TextView versionTextView = (TextView) view.findViewById(R.id.configuration_version_text_view);
        // The version text is read via APUtilities from the hosting activity.
        versionTextView.setText(APUtilities.getApplicationVersion(getActivity()));
    }

    private void setupSoftwareLicensesView(View view) {
        View softwareLicensesView = view.findViewById(R.id.configuration_software_licenses_view);
        softwareLicensesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presentSoftwareLicensesActivity();
            }
        });
    }

    private void presentSoftwareLicensesActivity() {
        startActivity(new Intent(getActivity(), SoftwareLicensesActivity.class));
    }

    @Override
    protected Class<?> getConstantDataClass() {
        // Profile is the data class the constant-data base class works with for this screen.
        return Profile.class;
    }

    @Override
    protected IRequest<?> createRequest(IRequestFactory requestFactory) {
        // Remote source of the profile; applyData(IRequestResponse) expects the response it
        // produces.
        return requestFactory.createProfileRequest();
    }

    @Override
    protected IDataQuery createQuery() {
        // Local source: every stored Profile, which applyData(List) reduces to a single object.
        return DataQueryFactory.findAll(Profile.class);
    }

    @Override
    protected void applyData(IRequestResponse response) {
        // The cast relies on the profile request answering with a ProfileResponse; any other
        // response type throws ClassCastException.
        ProfileResponse profileResponse = (ProfileResponse) response;
        setProfile(profileResponse.getProfile());
    }

    @Override
    protected void applyData(List<? extends IDataObject> objects) {
        // getOnlyObject turns the list from findAll into the single Profile shown on this screen.
        setProfile((Profile) APCollectionUtilities.getOnlyObject(objects));
    }

    private void setProfile(Profile profile) {
        this.profile = profile;
        // Keeps the label in step each time new data is applied.
        setupNameTextView();
    }

    @Override
    protected boolean applyDataFromResponse(IRequestResponse response) {
        // Returns true for every response, whatever its content.
        return true;
    }

    /**
     * Implemented by the host and looked up with getListener; its one callback fires after
     * sign-out has cleared local and remote state.
     */
    public interface IConfigurationListener {
        void signedOut(ConfigurationFragment fragment);
    }
}
