/*
 * Creates the objects the rest of the app uses to talk to the remote backend when the service
 * starts, and keeps the Parse push registration in step with authentication. onCreate opens one
 * private SharedPreferences file that RemoteContext and RemoteConfiguration share. It then builds
 * a DefaultRequestExecutor and wraps it in an automatic-authentication decorator, which is the
 * executor handed out to callers. A local broadcast receiver watches request completions and
 * authentication and push notifications. Successful authentication responses update the stored
 * session token, and the other notifications set up or tear down the bidder id on the push
 * installation. onDestroy releases everything, after which the getters throw
 * IllegalStateException.
 */
package com.melvatro.android.melvatro.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.melvatro.android.melvatro.async.request.AutomaticAuthenticationRequestExecutorDecorator;
import com.melvatro.android.melvatro.async.request.DefaultAuthenticationHandler;
import com.melvatro.android.melvatro.async.request.DefaultRequestExecutor;
import com.melvatro.android.melvatro.async.request.DefaultRequestPostProcessorMapper;
import com.melvatro.android.melvatro.async.request.IRequestExecutor;
import com.melvatro.android.melvatro.remote.request.response.AuthenticationResponse;
import com.parse.ParseInstallation;

import se.sylemex.foundation.APAbstractLocalService;

/**
 * A service responsible for creating and destroying the remote context (see {@link RemoteContext}).
 *
 * The service also owns three other objects: {@link RemoteConfiguration}, {@link DefaultRequestExecutor}
 * and {@link AutomaticAuthenticationRequestExecutorDecorator}.
 *
 * Generally speaking the purpose of the service is to expose these objects to the client code.
 */
public class RemoteService extends APAbstractLocalService {

    /**
     * Name of the SharedPreferences file that both RemoteContext and RemoteConfiguration are built
     * on, so they persist into the same store.
     */
    private static final String DATA_CACHE_NAME = "remote_context";
    /**
     * Key under which the bidder id is stored on the current ParseInstallation; setupPush writes
     * it and teardownPush removes it.
     */
    private static final String BIDDER_ID_KEY = "user_id";

    /**
     * Both are null before onCreate and after onDestroy; the getters throw rather than return
     * null.
     */
    private RemoteContext remoteContext;
    private RemoteConfiguration remoteConfiguration;

    // internal reference to the default request executor
    private DefaultRequestExecutor internalRequestExecutor;

    // the request executor that we expose publicly
    private IRequestExecutor requestExecutor;

    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // MODE_PRIVATE keeps the file private to this app; the one instance is passed to both
        // objects below.
        SharedPreferences sharedPreferences = this.getSharedPreferences(DATA_CACHE_NAME, Context.MODE_PRIVATE);

        this.remoteContext = new RemoteContext(this, sharedPreferences);
        this.remoteConfiguration = new RemoteConfiguration(this, sharedPreferences);
        // The same RemoteContext fills both constructor parameters of the handler.
        DefaultAuthenticationHandler authenticationHandler = new DefaultAuthenticationHandler(this.remoteContext, this.remoteContext);
        this.internalRequestExecutor = new DefaultRequestExecutor(RemoteService.this, new DefaultRequestPostProcessorMapper());
        // setup() must run before the executor is used, and it is paired with teardown() in
        // onDestroy.
        this.internalRequestExecutor.setup();
        // Callers get the decorator, not the raw executor, so requests made through
        // getRequestExecutor pass through the authentication handler; the raw one is kept for
        // setup and teardown.
        this.requestExecutor = new AutomaticAuthenticationRequestExecutorDecorator(this.internalRequestExecutor, authenticationHandler);

        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
        this.broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {

                // saves the current session token on the remote context when it changes.
                // we monitor all requests in order to make sure that we are always up to date.
                String action = intent.getAction();
                if (action == null) {
                    return;
                }

                // Only successful AuthenticationResponse results change the token; failed
                // responses and other response types leave it as it is.
                if (action.equals(RequestService.COMPLETION_NOTIFICATION)) {
                    IRequestResponse response =  intent.getParcelableExtra(RequestService.REQUEST_RESPONSE_KEY);
                    if (!response.isSuccessful()) {
                        return;
                    }

                    if (response instanceof AuthenticationResponse) {
                        AuthenticationResponse authenticationResponse = (AuthenticationResponse)response;
                        remoteContext.setSessionToken(authenticationResponse.getSessionToken());
                    }
                } else if (action.equals(RemoteNotifications.AUTHENTICATED_NOTIFICATION)) {
                    AuthenticationResponse authenticationResponse = intent.getParcelableExtra("authentication_response");

                    // makes sure that push is setup in case the bidder id has changed.
                    if(remoteConfiguration.setBidderID(authenticationResponse.getBidderID())) {
                        // This runs only when setBidderID returns true, and fullPushSetup still
                        // does nothing if hasInitializedPush() is already true or if setupPush
                        // finds no bidder id or push disabled.
                        fullPushSetup();
                    }
                } else if (action.equals(RemoteNotifications.LOST_AUTHENTICATION_NOTIFICATION)) {

                    // cancels push in case authentication is lost
                    fullPushTeardown();
                } else if(action.equals(RemoteNotifications.PUSH_CONFIGURATION_CHANGED_NOTIFICATION)) {

                    // setup or teardown push depending on the new push configuration
                    processPushConfigurationChange();
                }
            }
        };

        // The filter must list every action the receiver branches on; an action left out here
        // never reaches onReceive.
        IntentFilter intentFilter = new IntentFilter(RequestService.COMPLETION_NOTIFICATION);
        intentFilter.addAction(RemoteNotifications.AUTHENTICATED_NOTIFICATION);
        intentFilter.addAction(RemoteNotifications.LOST_AUTHENTICATION_NOTIFICATION);
        intentFilter.addAction(RemoteNotifications.PUSH_CONFIGURATION_CHANGED_NOTIFICATION);
        // The registration lasts until onDestroy unregisters the same receiver.
        this.localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);

        // works at first startup and when the service is restored.
        fullPushSetup();
    }

    //region RemoteContext

    public RemoteContext getRemoteContext() {
        if (this.remoteContext != null) {
            return this.remoteContext;
        }
        throw new IllegalStateException("getRemoteContext() accessed on a dead RemoteContextService!");
    }

    public RemoteConfiguration getRemoteConfiguration() {
        if (this.remoteConfiguration != null) {
            return this.remoteConfiguration;
        }
        throw new IllegalStateException("getRemoteConfiguration() accessed on a dead RemoteContextService!");
    }

    /**
     * The request factory is the RemoteContext itself, so this throws in the same way once the
     * service is destroyed.
     */
    public IRequestFactory getRequestFactory() {
        return getRemoteContext();
    }

    public IRequestExecutor getRequestExecutor() {
        if (this.requestExecutor != null) {
            return this.requestExecutor;
        }
        throw new IllegalStateException("getRequestExecutor() accessed on a dead RemoteContextService!");
    }

    /**
     * Returns true only when push was not yet initialized and setupPush succeeded, and only then
     * is the initialized flag stored. A setup skipped for a missing bidder id or disabled push is
     * therefore tried again on the next call, for example on the next service start or
     * authentication.
     */
    private boolean fullPushSetup() {
        if (remoteConfiguration.hasInitializedPush()) {
            return false;
        }

        if (setupPush() == false) {
            return false;
        }

        remoteConfiguration.setInitializedPush(true);
        return true;
    }

    /**
     * Needs both a bidder id and push enabled; otherwise it returns false without touching the
     * installation. saveInBackground returns at once, so true means the save was started, not that
     * it finished.
     */
    private boolean setupPush() {
        if (!remoteConfiguration.hasBidderID()) {
            return false;
        }

        if (!remoteConfiguration.isPushEnabled()) {
            return false;
        }

        ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
        currentInstallation.put(BIDDER_ID_KEY, remoteConfiguration.getBidderID());
        currentInstallation.saveInBackground();

        return true;
    }

    /**
     * Unlike fullPushSetup, this neither checks nor changes the initialized flag: enabling writes
     * the bidder id again, and disabling removes it.
     */
    private void processPushConfigurationChange() {
        if (remoteConfiguration.isPushEnabled()) {
            setupPush();
        } else {
            teardownPush();
        }
    }


    /**
     * Clears the stored push state through invalidatePush before removing the bidder id from the
     * installation.
     */
    private void fullPushTeardown() {
        remoteConfiguration.invalidatePush();
        teardownPush();
    }

    /**
     * Removes only the bidder id key; the installation itself stays, and the save runs in the
     * background.
     */
    private void teardownPush() {
        ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
        currentInstallation.remove(BIDDER_ID_KEY);
        currentInstallation.saveInBackground();
    }

    //endregion

    public void onDestroy() {
        super.onDestroy();

        // Unregistering first means no broadcast reaches the receiver after the fields below are
        // nulled.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        broadcastReceiver = null;
        localBroadcastManager = null;

        // Nulling these makes the public getters throw IllegalStateException from now on.
        remoteContext = null;
        remoteConfiguration = null;

        // Pairs with setup() in onCreate before the executor references are dropped.
        internalRequestExecutor.teardown();
        internalRequestExecutor = null;
        requestExecutor = null;
    }
}
