/*
 * Declares one factory method per remote operation, each returning a typed request object ready to
 * run. Most operations come in pairs: one overload takes a model object (Auction,
 * SubscribedSearch, Notification) and the other takes the raw numeric ID. RemoteContext implements
 * each model overload by null-checking the object and forwarding its ID to the numeric overload.
 * List-style operations take pageSize and pageNumber. An implementation may refuse to build a
 * request, and RemoteContext throws IllegalStateException when the credentials or session token it
 * needs are missing.
 */
package com.melvatro.android.melvatro.remote;

import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.data.model.SubscribedSearch;
import com.melvatro.android.melvatro.data.notification.Notification;
import com.melvatro.android.melvatro.remote.request.AuctionCategoriesRequest;
import com.melvatro.android.melvatro.remote.request.AuctionHousesRequest;
import com.melvatro.android.melvatro.remote.request.AuthenticationRequest;
import com.melvatro.android.melvatro.remote.request.BidPlacementRequest;
import com.melvatro.android.melvatro.remote.request.CampaignsRequest;
import com.melvatro.android.melvatro.remote.request.MarkReadNotificationRequest;
import com.melvatro.android.melvatro.remote.request.MarkSeenNotificationsRequest;
import com.melvatro.android.melvatro.remote.request.NotificationsRequest;
import com.melvatro.android.melvatro.remote.request.ProfileRequest;
import com.melvatro.android.melvatro.remote.request.SearchSubscriptionRequest;
import com.melvatro.android.melvatro.remote.request.SearchUnsubscribeRequest;
import com.melvatro.android.melvatro.remote.request.SubscribedSearchesRequest;
import com.melvatro.android.melvatro.remote.request.TotalPriceRequest;
import com.melvatro.android.melvatro.remote.request.WatchlistModifyingRequest;
import com.melvatro.android.melvatro.remote.request.auction.AuctionRequest;
import com.melvatro.android.melvatro.remote.request.auction.AuctionsRequest;
import com.melvatro.android.melvatro.remote.request.auction.BidderAuctionType;
import com.melvatro.android.melvatro.remote.request.auction.BidderAuctionsRequest;
import com.melvatro.android.melvatro.remote.request.auction.IAuctionQuery;
import com.melvatro.android.melvatro.remote.request.auction.WatchlistAuctionType;
import com.melvatro.android.melvatro.remote.request.auction.WatchlistAuctionsRequest;

public interface IRequestFactory
{
    AuthenticationRequest createAuthenticationRequest();
    
    AuctionCategoriesRequest createAuctionCategoriesRequest();
    
    AuctionHousesRequest createAuctionHousesRequest();

    /**
     * auctionQuery carries the search filters. pageSize and pageNumber go straight into the
     * request, and RemoteContext does not validate them.
     */
    AuctionsRequest createAuctionsRequest(int pageSize, int pageNumber, IAuctionQuery auctionQuery);
    
    /**
     * Looks the auction up by its item ID rather than its auction ID. RemoteContext reads
     * auction.getItemID() and defers to the long overload.
     */
    AuctionRequest createItemAuctionRequest(Auction auction);
    
    /**
     * Here itemID is taken as an item ID.
     */
    AuctionRequest createItemAuctionRequest(long itemID);
    
    /**
     * Looks the auction up by its auction ID, which RemoteContext reads with
     * auction.getAuctionID(). The createAuctionRequest and createItemAuctionRequest families
     * differ only in which ID they send.
     */
    AuctionRequest createAuctionRequest(Auction auction);
    
    /**
     * Here auctionID is taken as an auction ID.
     */
    AuctionRequest createAuctionRequest(long auctionID);
    
    /**
     * Builds a request for the total price of bidding bidAmount on the auction. RemoteContext also
     * sends the auction's currency.
     */
    TotalPriceRequest createTotalPriceRequest(Auction auction, double bidAmount);
    
    /**
     * bidAmount is passed through unchanged, and neither overload in RemoteContext rounds it or
     * checks its range.
     */
    BidPlacementRequest createBidPlacementRequest(Auction auction, double bidAmount);
    
    BidPlacementRequest createBidPlacementRequest(long itemID, double bidAmount);
    
    WatchlistModifyingRequest createWatchlistAddingRequest(Auction auction);
    
    WatchlistModifyingRequest createWatchlistAddingRequest(long itemID);
    
    WatchlistModifyingRequest createWatchlistRemovingRequest(Auction auction);
    
    WatchlistModifyingRequest createWatchlistRemovingRequest(long itemID);
    
    SearchSubscriptionRequest createSearchSubscriptionRequest(IAuctionQuery auctionQuery);
    
    SearchUnsubscribeRequest createSearchUnsubscribeRequest(SubscribedSearch search);
    
    SearchUnsubscribeRequest createSearchUnsubscribeRequest(long searchID);
    
    /**
     * auctionsType selects which of the bidder's auction lists is fetched, and pageSize and
     * pageNumber page through it.
     */
    BidderAuctionsRequest createBidderAuctionsRequest(BidderAuctionType auctionsType, int pageSize, int pageNumber);
    
    WatchlistAuctionsRequest createWatchlistAuctionsRequest(WatchlistAuctionType auctionsType, int pageSize, int pageNumber);
    
    SubscribedSearchesRequest createSubscribedSearchesRequest();
    
    ProfileRequest createProfileRequest();
    
    CampaignsRequest createCampaignsRequest();
    
    NotificationsRequest createNotificationsRequest(int pageSize, int pageNumber);
    
    MarkSeenNotificationsRequest createMarkSeenNotificationsRequest();
    
    MarkReadNotificationRequest createMarkReadNotificationRequest(Notification notification);
    
    MarkReadNotificationRequest createMarkReadNotificationRequest(long notificationID);
}
