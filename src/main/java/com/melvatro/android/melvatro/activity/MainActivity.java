/*
 * Hosts the navigation drawer and its content area, starting on the home screen. onCreate
 * registers a local broadcast receiver for out-of-date and maintenance notices and binds the data
 * and remote services. It then either starts the first-run guide or forwards a push message from
 * the launching intent; onDestroy undoes the registration and bindings. Menu choices from
 * NavigationFragment either start a separate activity or replace the content fragment. When the
 * drawer is open, the swap is finished in drawerClosed through transitioningFragment. A
 * SharedPreferences flag records that the guide returned, and back goes to home before leaving.
 */
package com.melvatro.android.melvatro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.melvatro.android.melvatro.AbstractNavigationDrawerActivity;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.DataService;
import com.melvatro.android.melvatro.fragment.AuthenticationFragment;
import com.melvatro.android.melvatro.fragment.ConfigurationFragment;
import com.melvatro.android.melvatro.fragment.home.HomeFragment;
import com.melvatro.android.melvatro.navigation.FragmentFactory;
import com.melvatro.android.melvatro.navigation.MenuOption;
import com.melvatro.android.melvatro.navigation.NavigationFragment;
import com.melvatro.android.melvatro.remote.MelvatroURL;
import com.melvatro.android.melvatro.remote.RemoteService;
import com.melvatro.android.melvatro.remote.RequestService;
import com.melvatro.android.melvatro.remote.push.PushMessage;
import com.melvatro.android.melvatro.remote.push.PushMessageBasedInternalURL;
import com.melvatro.android.melvatro.view.DialogFactory;
import com.melvatro.android.melvatro.view.ToastFactory;

import se.sylemex.foundation.APAbstractFragment;
import se.sylemex.foundation.APAsynchronousLocalServiceConnection;

public class MainActivity extends AbstractNavigationDrawerActivity implements NavigationFragment.INavigationDelegate, NavigationFragment.INavigationListener, AuthenticationFragment.IAuthenticationListener, ConfigurationFragment.IConfigurationListener {
    /**
     * Request code that lets onActivityResult recognise the return from the guide started for
     * result.
     */
    private static final int GUIDE_REQUEST_CODE = 10000;
    private static final String DATA_CACHE_NAME = "main_activity";
    /**
     * Key of the boolean in dataCache that is set once the guide has returned; with no stored
     * value the guide counts as not shown.
     */
    private static final String PRESENTED_GUIDE_KEY = "PG";

    private NavigationFragment navigationFragment;
    /**
     * Fragment placed while the drawer was still open. It is held until drawerClosed sends it the
     * completion hint, then cleared.
     */
    private APAbstractFragment transitioningFragment;
    private SharedPreferences dataCache;
    private BroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private APAsynchronousLocalServiceConnection<DataService> dataServiceConnection;
    private APAsynchronousLocalServiceConnection<RemoteService> remoteServiceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String intentAction = intent.getAction();

                // An intent with no action can't match either notification, so it is ignored.
                if (intentAction == null) {
                    return;
                }
                if (intentAction.equals(RequestService.APPLICATION_BECAME_OUT_OF_DATE_NOTIFICATION)) {
                    // Each notice shows a dialog whose Runnable finishes this activity. The
                    // receiver lives from onCreate to onDestroy, so notices only reach an existing
                    // activity.
                    DialogFactory.showApplicationOutOfDateErrorDialog(MainActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else if (intentAction.equals(RequestService.SERVER_IS_PERFORMING_MAINTENANCE_NOTIFICATION)) {
                    DialogFactory.showServerIsPerformingMaintenanceErrorDialog(MainActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }
        };

        // The filter matches exactly the two actions handled in onReceive, so no other broadcast
        // reaches the receiver.
        IntentFilter intentFilter = new IntentFilter(RequestService.APPLICATION_BECAME_OUT_OF_DATE_NOTIFICATION);
        intentFilter.addAction(RequestService.SERVER_IS_PERFORMING_MAINTENANCE_NOTIFICATION);

        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);

        // Both connections are bound here and unbound in onDestroy; nothing else in this class
        // uses them, so they keep the services bound for the activity's lifetime.
        dataServiceConnection = new APAsynchronousLocalServiceConnection<DataService>(this);
        dataServiceConnection.bind(new Intent(this, DataService.class));

        remoteServiceConnection = new APAsynchronousLocalServiceConnection<RemoteService>(this);
        remoteServiceConnection.bind(new Intent(this, RemoteService.class));

        // loadCache must run before shouldPresentGuide, which reads dataCache.
        loadCache();

        // On a first launch the guide is started for result, and a push message in the launching
        // intent is not processed here; on later launches it is forwarded at once.
        if (shouldPresentGuide()) {
            presentGuideActivityForResult();
        } else {
            processPushMessage(getIntent());
        }
    }

    @Override
    protected Fragment createInitialContentFragment() {
        return HomeFragment.newInstance();
    }

    @Override
    protected Fragment createNavigationFragment() {
        // Keeps the created fragment, so menu selection can be synced and onBackPressed can read
        // the selected option.
        navigationFragment = NavigationFragment.newInstance();
        return navigationFragment;
    }

    private void loadCache() {
        dataCache = getSharedPreferences(DATA_CACHE_NAME, Context.MODE_PRIVATE);
    }

    private boolean shouldPresentGuide() {
        // Defaults to false, so with no stored value the guide is presented.
        return !dataCache.getBoolean(PRESENTED_GUIDE_KEY, false);
    }

    private void presentGuideActivityForResult() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivityForResult(intent, GUIDE_REQUEST_CODE);
    }

    private void presentGuideActivity() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
    }

    private void presentSupportActivity() {
        // WebViewActivity.createIntent carries the title resource and URL that its onCreate
        // requires.
        Intent intent = WebViewActivity.createIntent(this, R.string.support, MelvatroURL.getSupportURL(this));
        startActivity(intent);
    }

    private void presentContactSupportActivity() {
        Intent intent = WebViewActivity.createIntent(this, R.string.contact_support, MelvatroURL.getContactSupportURL(this));
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A push intent delivered to the running activity takes the same path as one that launched
        // it.
        processPushMessage(intent);
    }

    private void processPushMessage(Intent intent) {
        // Returns early both when the intent has no push message and when one is reported but
        // getPushMessage yields null.
        if(!PushMessage.containsPushMessage(intent)) {
            return;
        }
        PushMessage pushMessage = PushMessage.getPushMessage(intent);
        if (pushMessage == null) {
            return;
        }
        processPushMessage(pushMessage);
    }

    private void processPushMessage(PushMessage pushMessage) {
        // The push message is wrapped as an internal URL and handed to
        // InternalURLProcessingActivity, which picks the screen from its type.
        PushMessageBasedInternalURL internalURL = new PushMessageBasedInternalURL(pushMessage);

        Intent intent = new Intent(this, InternalURLProcessingActivity.class);
        intent.putExtra(InternalURLProcessingActivity.INTERNAL_URL_EXTRA_KEY, internalURL);
        startActivity(intent);
    }

    @Override
    public MenuOption getDefaultMenuOption(NavigationFragment navigationFragment) {
        return MenuOption.HOME;
    }

    @Override
    public boolean isMenuOptionPersistent(NavigationFragment navigationFragment, MenuOption menuOption) {
        // The three options that open their own activity are not persistent; every other option,
        // shown in the content area, is.
        boolean persistent;

        switch (menuOption) {
            case SUPPORT:
            case CONTACT_SUPPORT:
            case GUIDE:
                persistent = false;
                break;
            default:
                persistent = true;
                break;
        }

        return persistent;
    }

    @Override
    public void selectedMenuOption(NavigationFragment navigationFragment, MenuOption menuOption, boolean alreadySelected) {
        // Choosing the option already shown, with nothing stacked above it, only closes the drawer.
        if (alreadySelected && isBackStackClear()) {
            drawerLayout.closeDrawers();
            return;
        }

        // Support, contact support and guide open separate activities and leave the content as it
        // is; all other options replace the content fragment.
        switch (menuOption) {
            case SUPPORT:
                presentSupportActivity();
                break;
            case CONTACT_SUPPORT:
                presentContactSupportActivity();
                break;
            case GUIDE:
                presentGuideActivity();
                break;
            default:
                changeContentFragment(menuOption);
                break;
        }
    }

    @Override
    protected void drawerClosed() {
        super.drawerClosed();

        // Only set when changeContentFragment swapped the content with the drawer open. The hint
        // is sent once and the field cleared, so a later close sends nothing.
        if (transitioningFragment != null) {
            transitioningFragment.externalTransitionCompletionHint();
            transitioningFragment = null;
        }
    }

    private void changeContentFragment(MenuOption menuOption) {
        changeContentFragment(menuOption, false);
    }

    /**
     * Drawer selections reach here with false. The authentication, sign-out and back paths pass
     * true, so the navigation list shows the option they switch to; a null navigationFragment
     * skips that step.
     */
    private void changeContentFragment(MenuOption menuOption, boolean selectMenuOption) {
        changeContentFragment(FragmentFactory.createFragment(menuOption));

        if (selectMenuOption && navigationFragment != null) {
            navigationFragment.setSelectedMenuOption(menuOption);
        }
    }

    private void changeContentFragment(APAbstractFragment fragment) {
        changeContentFragment(fragment, true);
    }

    private void changeContentFragment(APAbstractFragment fragment, boolean reinstateNavigationDrawer) {
        // With the drawer open, the new fragment is told not to transition instantly and is kept
        // in transitioningFragment. The drawer is closed only after the fragment is placed, and
        // drawerClosed then sends it the completion hint. With the drawer closed, the fragment is
        // placed without either step.
        boolean willTransition = reinstateNavigationDrawer && isDrawerOpen();

        if (willTransition) {
            transitioningFragment = fragment;
            transitioningFragment.setInstantTransition(false);
        }

        changeFragment(R.id.navigation_drawer_content_fragment_container, fragment);

        if (willTransition) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public void authenticated(AuthenticationFragment authenticationFragment) {
        // After authentication the content goes to home, and the drawer selection follows it.
        changeContentFragment(MenuOption.HOME, true);
        ToastFactory.showAuthenticatedToast(this);
    }

    @Override
    public void signedOut(ConfigurationFragment configurationFragment) {
        // Signing out switches the content to the authentication screen and selects that option in
        // the drawer.
        changeContentFragment(MenuOption.AUTHENTICATION, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case GUIDE_REQUEST_CODE:
                // The flag is stored whatever result code the guide returned, so later launches
                // skip the guide.
                dataCache.edit().putBoolean(PRESENTED_GUIDE_KEY, true).apply();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Checks run in order: stacked fragments pop first; with no navigation fragment the
        // default handling runs; otherwise any screen but home switches to home. Only back from
        // home leaves through the default handling; for example, back on the authentication screen
        // with an empty back stack shows home instead.
        if (!isBackStackClear()) {
            super.onBackPressed();
        } else if (navigationFragment == null) {
            super.onBackPressed();
        } else {
            MenuOption currentlySelectedMenuOption = navigationFragment.getSelectedMenuOption();

            if (currentlySelectedMenuOption != MenuOption.HOME) {
                changeContentFragment(MenuOption.HOME, true);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the receiver registration and both service bindings made in onCreate, then drops
        // the references.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        broadcastReceiver = null;
        localBroadcastManager = null;

        dataServiceConnection.unbind();
        dataServiceConnection = null;

        remoteServiceConnection.unbind();
        remoteServiceConnection = null;
    }
}
