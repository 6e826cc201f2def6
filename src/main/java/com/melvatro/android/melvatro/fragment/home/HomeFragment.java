/*
 * Builds the home screen from four child fragments, a campaign pager and three horizontal auction
 * rows, and routes their taps to other activities. Campaign taps with a usable internal URL are
 * broadcast locally and then opened. Auction taps open the auction screen for a result, and the
 * show-all text views open a menu option screen for a result. Before each launch the fragment
 * remembers which child started it, in modifiedAuctionsFragment or modifiedFragmentContainerID;
 * onActivityResult uses that to update or flag only that child, then clears it. The toolbar shows
 * a logo and a search action.
 */
package com.melvatro.android.melvatro.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvatro.android.melvatro.AbstractContentFragment;
import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.activity.AuctionActivity;
import com.melvatro.android.melvatro.activity.AuctionSearchActivity;
import com.melvatro.android.melvatro.activity.InternalURLProcessingActivity;
import com.melvatro.android.melvatro.activity.MenuOptionActivity;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.data.model.Campaign;
import com.melvatro.android.melvatro.data.model.IInternalURL;
import com.melvatro.android.melvatro.data.model.InternalURLType;
import com.melvatro.android.melvatro.fragment.EndingSoonAuctionsFragment;
import com.melvatro.android.melvatro.fragment.HighlightedAuctionsFragment;
import com.melvatro.android.melvatro.fragment.HorizontalAuctionsFragment;
import com.melvatro.android.melvatro.fragment.RecentlyAddedAuctionsFragment;
import com.melvatro.android.melvatro.navigation.MenuOption;
import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;

import se.sylemex.foundation.APChildFragmentDescriptor;

public class HomeFragment extends AbstractContentFragment implements CampaignFragment.ICampaignListener, HorizontalAuctionsFragment.IHorizontalAuctionsListener {
    //----------------------------------------------------------------------------------------------
    // Campaign
    //----------------------------------------------------------------------------------------------
    public static final String CAMPAIGN_KEY = "campaign";
    /**
     * Broadcast action, prefixed with this class's name to keep it distinct from other actions. It
     * is sent through LocalBroadcastManager, so only receivers registered in this app's process
     * get it.
     */
    public static final String PRESENTED_CAMPAIGN_NOTIFICATION = HomeFragment.class.getName() + ".PRESENTED_CAMPAIGN";

    /**
     * Request code for AuctionActivity launches; onActivityResult uses it to tell them apart from
     * SHOW_AUCTIONS_REQUEST_CODE.
     */
    private static final int AUCTION_REQUEST_CODE = 6001;
    /**
     * The row whose auction was opened. It is set in clickedAuction and consumed and cleared on an
     * OK result. A non-OK result leaves it set until the next auction tap overwrites it.
     */
    private HorizontalAuctionsFragment modifiedAuctionsFragment;

    private static final int SHOW_AUCTIONS_REQUEST_CODE = 6002;
    /**
     * Container ID of the row whose show-all screen was opened, or -1 when none is pending.
     * Android resource IDs are positive, so any value of 0 or below means there is nothing to
     * refresh.
     */
    private int modifiedFragmentContainerID;

    //----------------------------------------------------------------------------------------------
    // Statics
    //----------------------------------------------------------------------------------------------

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    //----------------------------------------------------------------------------------------------
    // Lifecycle
    //----------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with no pending refresh. presentMenuOption sets it, and it is reset once its
        // result is handled.
        modifiedFragmentContainerID = -1;
        // Without this, onCreateOptionsMenu is not called and the search action does not appear.
        setHasOptionsMenu(true);
    }

    //----------------------------------------------------------------------------------------------
    // Management
    //----------------------------------------------------------------------------------------------

    @Override
    protected APChildFragmentDescriptor[] getChildren() {
        // Each descriptor pairs a layout container with a newly built child. The container IDs are
        // the ones presentMenuOption later passes to getChild, so the two must stay the same.
        return new APChildFragmentDescriptor[] {
                new APChildFragmentDescriptor(R.id.home_campaign_fragment_container, createCampaignFragment()),
                new APChildFragmentDescriptor(R.id.home_ending_soon_auctions_fragment_container, createEndingSoonAuctionsFragment()),
                new APChildFragmentDescriptor(R.id.home_highlighted_auctions_fragment_container, createHighlightedAuctionsFragment()),
                new APChildFragmentDescriptor(R.id.home_recently_added_auctions_fragment_container, createRecentlyAddedAuctionsFragment()),
        };
    }

    private CampaignFragment createCampaignFragment() {
        return CampaignFragment.newInstance();
    }

    //----------------------------------------------------------------------------------------------
    // Menu
    //----------------------------------------------------------------------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the search action whose ID onOptionsItemSelected checks.
        inflater.inflate(R.menu.auction_search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search action is handled here; every other item goes to the superclass.
        if(item.getItemId() == R.id.auction_search_action) {
            presentAuctionSearch();;
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //----------------------------------------------------------------------------------------------
    // Actions
    //----------------------------------------------------------------------------------------------

    private void presentAuctionSearch() {
        Intent intent = new Intent(getContext(), AuctionSearchActivity.class);
        // A freshly constructed query builder is passed under the "query_builder" extra, so search
        // opens from the builder's default query.
        AuctionQueryBuilder queryBuilder = new AuctionQueryBuilder();
        intent.putExtra("query_builder", queryBuilder);
        startActivity(intent);
    }

    //----------------------------------------------------------------------------------------------
    // Campaigns
    //----------------------------------------------------------------------------------------------

    @Override
    public void clickedCampaign(CampaignFragment requester, Campaign campaign) {
        IInternalURL internalURL = campaign.getInternalURLObject();
        // Campaigns with no internal URL, or with type NONE, do nothing when tapped: no broadcast
        // is sent and no screen opens.
        if(internalURL == null || internalURL.getType() == InternalURLType.NONE) {
            return;
        }
        // The broadcast goes out before the campaign screen starts and carries the whole campaign
        // under CAMPAIGN_KEY, so local receivers can react to the presentation.
        Intent notificationIntent = new Intent(PRESENTED_CAMPAIGN_NOTIFICATION);
        notificationIntent.putExtra(CAMPAIGN_KEY, campaign);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(notificationIntent);
        presentCampaign(campaign);
    }

    private void presentCampaign(Campaign campaign) {
        Intent presentCampaignIntent = new Intent(HomeFragment.this.getActivity(), InternalURLProcessingActivity.class);
        // The target activity receives only the internal URL object, under "internal_url", not the
        // campaign itself.
        presentCampaignIntent.putExtra("internal_url", campaign.getInternalURLObject());
        startActivity(presentCampaignIntent);
    }

    //----------------------------------------------------------------------------------------------
    // Auctions
    //----------------------------------------------------------------------------------------------

    private HorizontalAuctionsFragment createEndingSoonAuctionsFragment() {
        // All three auction rows reuse HorizontalAuctionsFragment and differ only in the query
        // builder taken from the matching full-list fragment.
        return HorizontalAuctionsFragment.newInstance(EndingSoonAuctionsFragment.createEndingSoonQueryBuilder());
    }

    private HorizontalAuctionsFragment createHighlightedAuctionsFragment() {
        return HorizontalAuctionsFragment.newInstance(HighlightedAuctionsFragment.createHighlightedQueryBuilder());
    }

    private HorizontalAuctionsFragment createRecentlyAddedAuctionsFragment() {
        return HorizontalAuctionsFragment.newInstance(RecentlyAddedAuctionsFragment.createRecentlyAddedQueryBuilder());
    }

    @Override
    public void clickedAuction(HorizontalAuctionsFragment requester, Auction auction) {
        // Remembered so the result can be routed back to the row that opened the auction; a later
        // tap from another row replaces it.
        modifiedAuctionsFragment = requester;
        Intent intent = new Intent(getActivity(), AuctionActivity.class);
        intent.putExtra("auction", auction);
        // Started for a result so that an updated auction can come back under
        // AUCTION_REQUEST_CODE.
        startActivityForResult(intent, AUCTION_REQUEST_CODE);
    }

    //----------------------------------------------------------------------------------------------
    // Actionbar
    //----------------------------------------------------------------------------------------------

    @Override
    public ActionBarTitle getActionBarTitle() {
        return ActionBarTitle.newImageTitle(R.drawable.home_logo);
    }

    //----------------------------------------------------------------------------------------------
    // View
    //----------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View fragmentView = inflater.inflate(R.layout.fragment_home, container, false);
        // The three show-all text views must exist in fragment_home, because each is looked up and
        // given a click listener with no null check.
        setupShowEndingSoonAuctionsTextView(fragmentView);
        setupShowHighlightedAuctionsTextView(fragmentView);
        setupShowRecentlyAddedAuctionsTextView(fragmentView);
        return fragmentView;
    }

    //----------------------------------------------------------------------------------------------
    // Buttons
    //----------------------------------------------------------------------------------------------

    private void setupShowEndingSoonAuctionsTextView(View fragmentView) {
        TextView showAuctionsButton = (TextView)fragmentView.findViewById(R.id.home_show_ending_soon_auctions_text_view);
        showAuctionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndingSoonAuctions();
            }
        });
    }

    private void showEndingSoonAuctions() {
        // Each show-all action passes the container of its own row, so only that row is flagged
        // when the screen returns.
        presentMenuOption(MenuOption.ENDING_SOON, R.id.home_ending_soon_auctions_fragment_container);
    }

    private void setupShowHighlightedAuctionsTextView(View fragmentView) {
        TextView showHighlightedAuctionsButton = (TextView)fragmentView.findViewById(R.id.home_show_highlighted_auctions_text_view);
        showHighlightedAuctionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHighlightedAuctions();
            }
        });
    }

    private void showHighlightedAuctions() {
        presentMenuOption(MenuOption.HIGHLIGHTED, R.id.home_highlighted_auctions_fragment_container);
    }

    private void setupShowRecentlyAddedAuctionsTextView(View fragmentView) {
        TextView showRecentlyAddedAuctionsButton = (TextView)fragmentView.findViewById(R.id.home_show_recently_added_auctions_text_view);
        showRecentlyAddedAuctionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRecentlyAddedAuctions();
            }
        });
    }

    private void showRecentlyAddedAuctions() {
        presentMenuOption(MenuOption.RECENTLY_ADDED, R.id.home_recently_added_auctions_fragment_container);
    }

    private void presentMenuOption(MenuOption menuOption, int modifiedFragmentContainerID) {
        // Stored before launching so onActivityResult knows which child to flag; a second launch
        // before a result arrives overwrites it.
        this.modifiedFragmentContainerID = modifiedFragmentContainerID;
        Intent intent = new Intent(getActivity(), MenuOptionActivity.class);
        intent.putExtra("menuOption", menuOption);
        startActivityForResult(intent, SHOW_AUCTIONS_REQUEST_CODE);
   }

    //----------------------------------------------------------------------------------------------
    // Results
    //----------------------------------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes by request code; any other code matches neither case and is ignored.
        switch (requestCode) {
            case AUCTION_REQUEST_CODE:
                // Only an OK result carries an updated auction; any other result leaves the row
                // untouched.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (modifiedAuctionsFragment == null) {
                    return;
                }

                // The updated auction is read from the returned intent under the same "auction"
                // key that was used when launching.
                Auction auction = data.getParcelableExtra("auction");
                modifiedAuctionsFragment.externalAuctionUpdateHint(auction);
                // Cleared so that a later, unrelated result cannot update this row again.
                modifiedAuctionsFragment = null;
                break;
            case SHOW_AUCTIONS_REQUEST_CODE:
                // The result code is not checked for this request; returning from the screen is
                // enough. For example, after showHighlightedAuctions the highlighted container ID
                // is stored here and that row gets flagged; with -1 nothing happens.
                if(modifiedFragmentContainerID <= 0) {
                    return;
                }
                HorizontalAuctionsFragment fragment = getChild(modifiedFragmentContainerID, HorizontalAuctionsFragment.class);
                // Reset before the null check, so a missing child does not leave a stale ID for
                // the next result.
                modifiedFragmentContainerID = -1;
                if(fragment == null) {
                    return;
                }
                // This only flags the row; when and how the refresh runs is up to
                // HorizontalAuctionsFragment.
                fragment.setPendingLocalRefresh(true);
                break;
        }
    }

}
