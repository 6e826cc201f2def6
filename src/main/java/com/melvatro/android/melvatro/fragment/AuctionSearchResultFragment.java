/*
 * Shows auctions that match one IAuctionQuery taken from the arguments, and lets the user
 * subscribe to that search from the options menu. onCreate reads the query and forces a refresh
 * before calling super; the base class then gets the query through getQuery and
 * createQueryBuilder. Subscribing runs through performRemoteAction. Without authentication data, a
 * dialog offers AuthenticationActivity, and a RESULT_OK from it retries through subscribe(). With
 * authentication data, a subscription request is sent, and a SearchSubscriptionNotifier reports
 * its outcome.
 */
package com.melvatro.android.melvatro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.IRemoteAction;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.activity.AuthenticationActivity;
import com.melvatro.android.melvatro.async.request.IRequestExecutor;
import com.melvatro.android.melvatro.async.request.RequestDescriptor;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.RemoteService;
import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;
import com.melvatro.android.melvatro.remote.request.auction.IAuctionQuery;
import com.melvatro.android.melvatro.view.DialogFactory;
import com.melvatro.android.melvatro.view.ToastFactory;
import com.melvatro.android.melvatro.view.notifier.SearchSubscriptionNotifier;

/**
 * A fragment representing a search of auctions.
 */
public class AuctionSearchResultFragment extends AbstractQueryBasedAuctionsFragment {

    // Class constants

    public final static String QUERY_KEY = "query";

    /**
     * Matched in onActivityResult to resume subscribing after the user signs in.
     */
    private static final int SUBSCRIBE_AUTHENTICATION_REQUEST_CODE = 4001;

    // Instance creation

    public static AuctionSearchResultFragment newInstance(IAuctionQuery query) {
        AuctionSearchResultFragment fragment = new AuctionSearchResultFragment();
        Bundle arguments = new Bundle();

        arguments.putParcelable(QUERY_KEY, query);

        fragment.setArguments(arguments);

        return fragment;
    }

    // Instance

    private IAuctionQuery query;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();

        // Missing arguments or a missing query key throw at once rather than showing an empty
        // result list.
        if (arguments == null) {
            throw new IllegalArgumentException("Found no arguments in AuctionSearchResultFragment onCreate()!");
        }

        if (!arguments.containsKey(QUERY_KEY)) {
            throw new IllegalArgumentException("AuctionSearchResultFragment has to have a IAuctionQuery in its arguments for the QUERY_KEY (query) key!");
        }

        // A stored null still passes the key check, so query can be null here.
        this.query = arguments.getParcelable(QUERY_KEY);

        // Both the query and the refresh flag are set before super.onCreate, so they are in place
        // for anything the base class does during its own onCreate.
        setForceRefresh(true);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.auction_search_result, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other menu items fall through to the base class.
        if (item.getItemId() == R.id.auction_search_result_subscribe_action) {
            prepareSubscription();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public ActionBarTitle getActionBarTitle() {
        return new ActionBarTitle(R.string.auction_search_result_title);
    }

    @Override
    protected AuctionQueryBuilder createQueryBuilder() {
        // Each call returns a fresh builder seeded from the stored query.
        return new AuctionQueryBuilder(this.query);
    }

    @Override
    protected IAuctionQuery getQuery() {
        return this.query;
    }

    private void prepareSubscription() {
        performRemoteAction(new IRemoteAction() {
            @Override
            public void perform(final RemoteService remoteService) {
                // The authentication check happens inside the remote action, so it uses that
                // service's current context.
                if (!remoteService.getRemoteContext().hasAuthenticationData()) {
                    DialogFactory.showNotAuthenticatedSearchSubscriptionErrorDialog(getActivity(), new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                            startActivityForResult(intent, SUBSCRIBE_AUTHENTICATION_REQUEST_CODE);
                        }
                    });
                } else {
                    subscribe(remoteService);
                }
            }
        });
    }

    /**
     * Used after authentication returns: it obtains the remote service again and skips the
     * authentication check.
     */
    private void subscribe() {
        performRemoteAction(new IRemoteAction() {
            @Override
            public void perform(RemoteService remoteService) {
                subscribe(remoteService);
            }
        });
    }

    private void subscribe(RemoteService remoteService) {
        FragmentActivity activity = getActivity();

        // The toast appears before the request is sent, so the user gets feedback while the
        // request runs.
        ToastFactory.showSubscribingToSearchToast(activity);

        IRequestFactory requestFactory = remoteService.getRequestFactory();
        IRequestExecutor requestExecutor = remoteService.getRequestExecutor();
        RequestDescriptor requestDescriptor = new RequestDescriptor(requestFactory.createSearchSubscriptionRequest(this.query), false);

        requestExecutor.executeRequest(new SearchSubscriptionNotifier(activity), requestDescriptor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the authentication result is handled here; other codes are left to the base class
        // call above.
        if (requestCode == SUBSCRIBE_AUTHENTICATION_REQUEST_CODE) {
            // Chew on result.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            subscribe();
        }
    }
}
