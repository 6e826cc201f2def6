package com.melvatro.android.melvatro.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvatro.android.melvatro.AbstractFragment;
import com.melvatro.android.melvatro.IRemoteAction;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.adapter.CopyrightFooterListAdapter;
import com.melvatro.android.melvatro.async.request.RequestDescriptor;
import com.melvatro.android.melvatro.misc.TimeIntervalGuard;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.RemoteContext;
import com.melvatro.android.melvatro.remote.RemoteNotifications;
import com.melvatro.android.melvatro.remote.RemoteService;
import com.melvatro.android.melvatro.remote.RequestService;
import com.melvatro.android.melvatro.remote.request.response.MarkSeenNotificationsResponse;
import com.melvatro.android.melvatro.remote.request.response.NotificationsResponse;

import se.sylemex.foundation.util.APDateUtilities;

public class NavigationFragment extends AbstractFragment {
    private static final String SELECTED_OPTION_SAVED_INSTANCE_STATE_KEY = "selectedOption";
    private static final String UNSEEN_NOTIFICATION_COUNT_SAVED_INSTANCE_STATE_KEY = "unseenNotificationCount";
    private static final String UNSEEN_NOTIFICATIONS_FETCH_GUARD_INSTANCE_STATE_KEY = "unseenNotificationsFetchGuard";
    /**
     * Handed to the TimeIntervalGuard created in onCreate, which decides in onStart whether a
     * fetch may go ahead.
     */
    private static final long UNSEEN_NOTIFICATIONS_FETCH_INTERVAL = APDateUtilities.getMinutesInMilliseconds(5);
    /**
     * Wait between onStart passing the guard and the fetch actually being sent.
     */
    private static final long UNSEEN_NOTIFICATIONS_FETCH_DELAY = APDateUtilities.getSecondsInMilliseconds(2);

    private MenuConfiguration configuration;
    private MenuOption selectedMenuOption;

    /**
     * Kept outside the adapter so it survives view recreation: onCreateView pushes it into each
     * new adapter and onSaveInstanceState stores it.
     */
    private int unseenNotificationCount;

    private TimeIntervalGuard unseenNotificationsFetchGuard;

    private ListView listView;
    private NavigationListAdapter listAdapter;

    private BroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Used both as the request limit in fetchNotifications and as the badge cap in the adapter, so
     * the fetched page size and the shown cap stay equal.
     */
    private static final int MAX_UNSEEN_NOTIFICATIONS = 10;

    public static NavigationFragment newInstance() {
        return new NavigationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored first so that updateSelection, run later from onCreateView or setConfiguration,
        // has an option to check.
        selectedMenuOption = getInitialMenuOption(savedInstanceState);
        if (savedInstanceState != null) {
            unseenNotificationCount = savedInstanceState.getInt(
                    UNSEEN_NOTIFICATION_COUNT_SAVED_INSTANCE_STATE_KEY);
            unseenNotificationsFetchGuard = savedInstanceState.getParcelable(
                    UNSEEN_NOTIFICATIONS_FETCH_GUARD_INSTANCE_STATE_KEY);
        }

        // A fresh fragment, or a bundle without the guard, gets a new guard; a restored fragment
        // keeps its saved guard and its timing.
        if (unseenNotificationsFetchGuard == null) {
            unseenNotificationsFetchGuard = new TimeIntervalGuard(UNSEEN_NOTIFICATIONS_FETCH_INTERVAL);
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if(action == null) {
                    return;
                }
                // Completion broadcasts arrive for any request; only successful notification and
                // mark-seen responses change the count, and every other response is ignored.
                if(action.equals(RequestService.COMPLETION_NOTIFICATION)) {
                    IRequestResponse response = intent.getParcelableExtra("response");
                    if(!response.isSuccessful()) {
                        return;
                    }
                    if(response instanceof NotificationsResponse) {
                        NotificationsResponse notificationsResponse = (NotificationsResponse)response;
                        setUnseenNotificationCount(notificationsResponse.getUnseenNotificationCount());
                    } else if(response instanceof MarkSeenNotificationsResponse) {
                        // A successful mark-seen clears the badge locally without another fetch.
                        setUnseenNotificationCount(0);
                    }
                } else if(action.equals(RemoteNotifications.AUTHENTICATED_NOTIFICATION)) {
                    setConfiguration(MenuConfiguration.getAuthenticatedBidderMenuConfiguration());
                    fetchNotifications();
                } else if(action.equals(RemoteNotifications.LOST_AUTHENTICATION_NOTIFICATION)) {
                    // No notify here because setConfiguration next calls adapter.setConfiguration,
                    // which already calls notifyDataSetChanged.
                    setUnseenNotificationCount(0, false);
                    setConfiguration(MenuConfiguration.getDefaultMenuConfiguration());
                }
            }
        };

        IntentFilter filter = new IntentFilter(RequestService.COMPLETION_NOTIFICATION);
        filter.addAction(RemoteNotifications.AUTHENTICATED_NOTIFICATION);
        filter.addAction(RemoteNotifications.LOST_AUTHENTICATION_NOTIFICATION);
        // Registered in onCreate rather than onStart, so broadcasts still update the count while
        // the view is gone; the receiver is unregistered in onDestroy.
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);

        // setConfiguration tolerates a missing adapter, so if this runs before onCreateView the
        // configuration is simply stored and used when the adapter is built.
        performRemoteAction(new IRemoteAction() {
            @Override
            public void perform(RemoteService service) {
                RemoteContext context = service.getRemoteContext();
                MenuConfiguration menuConfiguration;
                if(context.hasAuthenticationData()) {
                    menuConfiguration = MenuConfiguration.getAuthenticatedBidderMenuConfiguration();
                } else {
                    menuConfiguration = MenuConfiguration.getDefaultMenuConfiguration();
                }
                setConfiguration(menuConfiguration);
            }
        });
    }

    /**
     * A saved identifier wins if it maps to a MenuOption; with no bundle, no key or an unknown
     * identifier the delegate's default is used, and without a delegate the result is null.
     */
    private MenuOption getInitialMenuOption(Bundle savedInstanceState) {
        if(savedInstanceState != null && savedInstanceState.containsKey(SELECTED_OPTION_SAVED_INSTANCE_STATE_KEY)) {
            int intMenuOption = savedInstanceState.getInt(SELECTED_OPTION_SAVED_INSTANCE_STATE_KEY);
            MenuOption menuOption = MenuOption.fromIdentifier(intMenuOption);
            if(menuOption != null) {
                return menuOption;
            }
        }
        INavigationDelegate delegate = getListener(INavigationDelegate.class);
        if(delegate == null) {
            return null;
        }
        return delegate.getDefaultMenuOption(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation, container, false);

        listView = (ListView)view.findViewById(R.id.navigation_list_view);
        Context context = getContext();
        // configuration may still be null here; the adapter then reports zero rows until
        // setConfiguration supplies one.
        listAdapter = new NavigationListAdapter(context, configuration);
        listAdapter.setMaxUnseenNotificationCount(MAX_UNSEEN_NOTIFICATIONS);
        listAdapter.setUnseenNotificationCount(unseenNotificationCount);
        // Click positions come from this wrapping adapter and are passed unchanged to
        // configuration.getOption in clickedItem.
        CopyrightFooterListAdapter footerListAdapter = new CopyrightFooterListAdapter(listAdapter, context);
        listView.setAdapter(footerListAdapter);

        // Re-checks the selected row after the view is recreated.
        updateSelection();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickedItem(position);
            }
        });

        return view;
    }

    /**
     * Does nothing until a configuration exists; selectedOption also ignores a null option.
     */
    private void clickedItem(int position) {
        MenuConfiguration configuration = this.configuration;
        if(configuration == null) {
            return;
        }
        selectedOption(configuration.getOption(position));
    }

    private void selectedOption(MenuOption option) {
        if(option == null) {
            return;
        }

        INavigationListener listener = getListener(INavigationListener.class);
        if(listener == null) {
            return;
        }

        // Identity comparison is enough because MenuOption is an enum.
        boolean alreadySelected = selectedMenuOption == option;

        listener.selectedMenuOption(this, option, alreadySelected);
        INavigationDelegate delegate = getListener(INavigationDelegate.class);
        // Without a delegate every clicked option becomes the selection; with one, only options it
        // reports as persistent do, and other clicks leave the previous selection recorded.
        if(delegate == null || delegate.isMenuOptionPersistent(this, option)) {
            selectedMenuOption = option;
        }
    }

    /**
     * Lets the host change the selection from outside and re-check the matching row.
     */
    public void setSelectedMenuOption(MenuOption option) {
        selectedMenuOption = option;
        updateSelection();
    }

    public MenuOption getSelectedMenuOption() {
        return selectedMenuOption;
    }

    private void setConfiguration(MenuConfiguration configuration) {
        this.configuration = configuration;
        NavigationListAdapter adapter = listAdapter;
        if(adapter != null) {
            adapter.setConfiguration(configuration);
        }
        updateSelection();
    }

    /**
     * Returns quietly until view, selection and configuration all exist; onCreateView,
     * setConfiguration and setSelectedMenuOption each call it, so whichever arrives last marks the
     * row.
     */
    private void updateSelection() {
        ListView listView = this.listView;
        if(listView == null) {
            return;
        }
        MenuOption menuOption = selectedMenuOption;
        if(menuOption == null) {
            return;
        }
        MenuConfiguration configuration = this.configuration;
        if(configuration == null) {
            return;
        }
        int position = configuration.getPosition(menuOption);
        listView.setItemChecked(position, true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // If the guard refuses, no fetch is made on this start; otherwise the fetch is posted on
        // the handler after the fetch delay.
        if(!unseenNotificationsFetchGuard.proceed()) {
            return;
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchNotifications();
            }
        }, UNSEEN_NOTIFICATIONS_FETCH_DELAY);
    }

    private void fetchNotifications() {
        performRemoteAction(new IRemoteAction() {
            @Override
            public void perform(RemoteService service) {
                fetchNotifications(service);
            }
        });
    }

    private void fetchNotifications(RemoteService service) {
        RemoteContext remoteContext = service.getRemoteContext();
        // Signed-out users get no fetch; the AUTHENTICATED broadcast starts one after sign-in.
        if(!remoteContext.hasAuthenticationData()) {
            // nothing should happen
            return;
        }
        IRequestFactory requestFactory = service.getRequestFactory();

        int limit = MAX_UNSEEN_NOTIFICATIONS;
        int offset = 0;

        // The response is not returned here; it comes back as a COMPLETION_NOTIFICATION broadcast
        // handled by the receiver built in onCreate. With limit 10 and offset 0 this asks for the
        // first page only.
        service.getRequestExecutor().executeRequest(null,
                new RequestDescriptor(requestFactory.createNotificationsRequest(limit, offset)));
    }

    private void setUnseenNotificationCount(int unseenNotificationCount) {
        setUnseenNotificationCount(unseenNotificationCount, true);
    }

    private void setUnseenNotificationCount(int unseenNotificationCount, boolean shouldNotifyAdapter) {
        // An unchanged value returns early, so receiving a count of 3 twice redraws the list once.
        if(this.unseenNotificationCount == unseenNotificationCount) {
            return;
        }
        this.unseenNotificationCount = unseenNotificationCount;
        NavigationListAdapter adapter = this.listAdapter;
        if(adapter != null) {
            // The adapter's setter does not notify by itself, so redrawing depends on
            // shouldNotifyAdapter.
            adapter.setUnseenNotificationCount(unseenNotificationCount);
            if(shouldNotifyAdapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the view references makes later broadcasts update only the field, which
        // onCreateView hands to the next adapter.
        this.listView = null;
        this.listAdapter = null;
    }

    @Override
    public void destroyHint() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MenuOption menuOption = selectedMenuOption;
        if(menuOption != null) {
            outState.putInt(SELECTED_OPTION_SAVED_INSTANCE_STATE_KEY, menuOption.getIdentifier());
        }

        outState.putInt(UNSEEN_NOTIFICATION_COUNT_SAVED_INSTANCE_STATE_KEY, unseenNotificationCount);
        // Saved as a Parcelable so a recreated fragment keeps this guard instead of making a fresh
        // one in onCreate.
        outState.putParcelable(UNSEEN_NOTIFICATIONS_FETCH_GUARD_INSTANCE_STATE_KEY, unseenNotificationsFetchGuard);
    }

    /**
     * Receives every click that maps to an option, with alreadySelected true when it equals the
     * current selection.
     */
    public interface INavigationListener {
        void selectedMenuOption(NavigationFragment fragment, MenuOption option, boolean alreadySelected);
    }

    /**
     * getDefaultMenuOption seeds the selection when no saved one applies; isMenuOptionPersistent
     * decides whether a click changes the recorded selection.
     */
    public interface INavigationDelegate {
        MenuOption getDefaultMenuOption(NavigationFragment fragment);
        boolean isMenuOptionPersistent(NavigationFragment fragment, MenuOption option);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Do not care about notification anymore
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        // Cleared only after unregistering, since unregisterReceiver needs both references.
        broadcastReceiver = null;
        localBroadcastManager = null;
    }
}
