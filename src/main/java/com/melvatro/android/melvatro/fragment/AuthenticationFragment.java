/*
 * Shows an email and password sign-in form and runs the sign-in request through the remote
 * service. The button or the keyboard Done action starts authenticate, which checks that both
 * fields have content. performAuthentication then locks the form and sends the request. Its result
 * comes back through processRequestCompletion, keyed by AUTHENTICATION_IDENTIFIER. On success it
 * broadcasts a notification and tells the host listener. A successful account registration fills
 * both fields and signs in automatically. initialEmail and initialPassword carry values across
 * view recreation and saved state, so that they can be set even while no view exists.
 */
package com.melvatro.android.melvatro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvatro.android.melvatro.AbstractContentFragment;
import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.IRemoteAction;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.activity.AccountRegistrationActivity;
import com.melvatro.android.melvatro.async.request.RequestDescriptor;
import com.melvatro.android.melvatro.remote.MelvatroURL;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.RemoteNotifications;
import com.melvatro.android.melvatro.remote.RemoteService;
import com.melvatro.android.melvatro.remote.request.response.AuthenticationResponse;
import com.melvatro.android.melvatro.view.DialogFactory;
import com.melvatro.android.melvatro.view.ToastFactory;

import se.sylemex.foundation.security.APPlainTextUserCredentials;
import se.sylemex.foundation.security.IAPUserCredentials;
import se.sylemex.foundation.util.APStringUtilities;
import se.sylemex.foundation.view.APFocuser;
import se.sylemex.foundation.view.APProgressedButtonLayout;
import se.sylemex.foundation.view.APViewUtilities;

public class AuthenticationFragment extends AbstractContentFragment {

    /**
     * Tags the sign-in request so processRequestCompletion can tell its completion apart from
     * other requests handled by the base class.
     */
    private static final int AUTHENTICATION_IDENTIFIER = 0x01;

    /**
     * These keys name both the saved-state entries and the extras read from the registration
     * result, so both places must use the same strings.
     */
    private static final String EMAIL_KEY = "email";
    private static final String PASSWORD_KEY = "password";

    private EditText emailEditText;
    private EditText passwordEditText;
    private Button authenticationButton;
    private APProgressedButtonLayout progressedAuthenticationButton;
    private TextView forgotPasswordTextView;
    private TextView registerAccountTextView;
    /**
     * These hold values that were restored from saved state or passed in by setEmail and
     * setPassword. onCreateView copies them into the fields, because the fields may not exist yet
     * when the values arrive.
     */
    private String initialEmail;
    private String initialPassword;

    /**
     * This request code lets onActivityResult match the result coming back from
     * AccountRegistrationActivity.
     */
    private static final int ACCOUNT_REGISTRATION_REQUEST_CODE = 5001;

    public static AuthenticationFragment newInstance() {
        return new AuthenticationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh start, so both initial values stay null and the fields keep
        // their layout defaults.
        if (savedInstanceState != null) {
            initialEmail = savedInstanceState.getString(EMAIL_KEY);
            initialPassword = savedInstanceState.getString(PASSWORD_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_authentication, container, false);
        emailEditText = (EditText) fragmentView.findViewById(R.id.authentication_email_edit_text);
        passwordEditText = (EditText) fragmentView.findViewById(R.id.authentication_password_edit_text);
        authenticationButton = (Button) fragmentView.findViewById(R.id.authentication_authenticate_button);
        progressedAuthenticationButton = (APProgressedButtonLayout) fragmentView.findViewById(R.id.authentication_progressed_authentication_button);
        forgotPasswordTextView = (TextView) fragmentView.findViewById(R.id.authentication_forgot_password_text_view);
        registerAccountTextView = (TextView) fragmentView.findViewById(R.id.authentication_register_account_text_view);
        // The listeners are wired before the initial values are applied. The views must be found
        // first, since each setup method dereferences its view.
        setupPasswordEditText();
        setupAuthenticationButton();
        setupForgotPasswordTextView();
        setupRegisterAccountTextView();
        if (initialEmail != null) {
            emailEditText.setText(initialEmail);
        }
        if (initialPassword != null) {
            passwordEditText.setText(initialPassword);
        }
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the two edit texts are cleared here. setEmail and setPassword null-check these
        // fields so that they can still be called while no view exists.
        emailEditText = null;
        passwordEditText = null;
    }

    @Override
    public ActionBarTitle getActionBarTitle() {
        return new ActionBarTitle(R.string.authentication_title);
    }

    private void setupPasswordEditText() {
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                // Only the Done action starts sign-in and is consumed. Returning false for other
                // actions leaves them to the default editor handling.
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    authenticate();
                    return true;
                }
                return false;
            }
        });
    }

    private void setupAuthenticationButton() {
        authenticationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                authenticate();
            }
        });
    }

    /**
     * Shared entry point for the button and the keyboard Done action. Empty input shows a toast
     * and sends nothing.
     */
    private void authenticate() {
        if (!validateInput()) {
            notifyInputError();
            return;
        }

        performAuthentication();
    }

    private boolean validateInput() {
        // Both values must have content as judged by APStringUtilities.hasContent. There is no
        // format check on the email.
        return hasEmail() && hasPassword();
    }

    private void notifyInputError() {
        ToastFactory.showAuthenticationInputErrorToast(getActivity());
    }

    private void performAuthentication() {
        // The fields are disabled and the button shows progress for the duration of the request.
        // reset undoes all three steps once an error dialog is dismissed.
        emailEditText.setEnabled(false);
        passwordEditText.setEnabled(false);
        progressedAuthenticationButton.setIndicateProgress(true);
        performRemoteAction(new IRemoteAction() {

            @Override
            public void perform(RemoteService remoteService) {
                // The credentials are read from the fields at execution time and stored in the
                // remote context before the authentication request is created and executed.
                remoteService.getRemoteContext().setCredentials(getCredentials());
                IRequestFactory requestFactory = remoteService.getRequestFactory();
                remoteService.getRequestExecutor().executeRequest(
                        AuthenticationFragment.this,
                        new RequestDescriptor(requestFactory.createAuthenticationRequest(), false, AUTHENTICATION_IDENTIFIER)
                );
            }
        });
    }

    private void setupForgotPasswordTextView() {
        forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presentForgotPasswordActivity();
            }
        });
    }

    private void presentForgotPasswordActivity() {
        // The recovery URL is built from the activity and opened in the current context. This
        // screen gets no result back from it.
        MelvatroURL forgotPasswordURL = MelvatroURL.getPasswordRecoveryURL(getActivity());
        forgotPasswordURL.open(getContext());
    }

    private void setupRegisterAccountTextView() {
        registerAccountTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presentRegistrationActivity();
            }
        });
    }

    private void presentRegistrationActivity() {
        Intent intent = new Intent(getContext(), AccountRegistrationActivity.class);
        // The registration screen is started for a result, so onActivityResult can receive the new
        // account's email and password.
        startActivityForResult(intent, ACCOUNT_REGISTRATION_REQUEST_CODE);
    }

    private void focus() {
        // Focus goes to the first empty field. For example, after retry has cleared the password,
        // an email "a@b" is present and the password is empty, so the password field receives
        // focus. If both fields have content, nothing is focused.
        if (!hasEmail()) {
            APFocuser.focus(emailEditText);
        } else if (!hasPassword()) {
            APFocuser.focus(passwordEditText);
        }
    }

    private boolean hasEmail() {
        return APStringUtilities.hasContent(getEmail());
    }

    private String getEmail() {
        return APViewUtilities.extractString(emailEditText);
    }

    private boolean hasPassword() {
        return APStringUtilities.hasContent(getPassword());
    }

    private String getPassword() {
        return APViewUtilities.extractString(passwordEditText);
    }

    private IAPUserCredentials getCredentials() {
        // The plain-text credentials are built from the current field contents on each call.
        return new APPlainTextUserCredentials(getEmail(), getPassword());
    }

    private void setEmail(String email) {
        initialEmail = email;
        if (emailEditText != null) {
            emailEditText.setText(email);
        }
    }

    private void setPassword(String password) {
        initialPassword = password;
        if (passwordEditText != null) {
            passwordEditText.setText(password);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only initialEmail and initialPassword are written, that is, values that were restored or
        // set from a registration result. onCreate reads them back under the same keys.
        if (initialEmail != null) {
            outState.putString(EMAIL_KEY, initialEmail);
        }
        if (initialPassword != null) {
            outState.putString(PASSWORD_KEY, initialPassword);
        }
    }

    @Override
    protected void processRequestCompletion(RequestDescriptor requestDescriptor, IRequestResponse requestResponse, int identifier) {
        super.processRequestCompletion(requestDescriptor, requestResponse, identifier);
        // Only AUTHENTICATION_IDENTIFIER is handled here. Other identifiers have already been
        // passed to the base class above.
        switch (identifier) {
            case AUTHENTICATION_IDENTIFIER:
                if (!requestResponse.isSuccessful()) {
                    // A network error offers a dialog that only unlocks the form and keeps both
                    // values. Any other failure clears the password and focuses the first empty
                    // field through retry.
                    if (requestResponse.getErrorCode() == IRequestResponse.NETWORK_ERROR_ERROR_CODE) {
                        DialogFactory.showAuthenticationErrorNetworkErrorDialog(getActivity(), new Runnable() {

                            @Override
                            public void run() {
                                AuthenticationFragment.this.reset();
                            }
                        });
                    } else {
                        DialogFactory.showAuthenticationErrorDialog(getActivity(), new Runnable() {

                            @Override
                            public void run() {
                                AuthenticationFragment.this.retry();
                            }
                        });
                    }
                    return;
                }
                // The cast relies on the authentication request producing an
                // AuthenticationResponse when it succeeds.
                AuthenticationResponse authenticationResponse = (AuthenticationResponse) requestResponse;
                authenticated(authenticationResponse);
                break;
        }
    }

    private void retry() {
        passwordEditText.setText(null);
        reset();
        focus();
    }

    private void reset() {
        emailEditText.setEnabled(true);
        passwordEditText.setEnabled(true);
        progressedAuthenticationButton.setIndicateProgress(false);
    }

    private void authenticated(AuthenticationResponse authenticationResponse) {
        // The broadcast is sent before the listener lookup, so it still goes out when no
        // IAuthenticationListener is attached.
        RemoteNotifications.broadcastAuthenticatedNotification(getActivity(), authenticationResponse);
        IAuthenticationListener listener = getListener(IAuthenticationListener.class);
        if (listener == null) {
            return;
        }
        listener.authenticated(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACCOUNT_REGISTRATION_REQUEST_CODE:
                // A cancelled or failed registration leaves the form as it is.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                String email = data.getStringExtra(EMAIL_KEY);
                String password = data.getStringExtra(PASSWORD_KEY);
                // The setters update the initial values as well as any existing fields, so the
                // values survive if the view is recreated before sign-in runs.
                setEmail(email);
                setPassword(password);
                // Sign-in is handed to performStateDependantAction rather than being called
                // directly from this callback.
                performStateDependantAction(new Runnable() {

                    @Override
                    public void run() {
                        performAuthentication();
                    }
                });
                break;
        }
    }

    /**
     * A host implements this to learn that sign-in succeeded. It is looked up through getListener
     * when authentication completes.
     */
    public static interface IAuthenticationListener {

        void authenticated(AuthenticationFragment authenticationFragment);
    }
}
