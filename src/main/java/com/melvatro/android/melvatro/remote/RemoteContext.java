/*
 * Holds the user's credentials and session token in SharedPreferences, with the password and token
 * encrypted under separate fixed symmetric keys, and caches each in a field after its first read.
 * As the IRequestFactory implementation it builds every request and hands each ISecureRequest the
 * current session token. It throws IllegalStateException when a request that requires
 * authentication is created without a token, or when an authentication request is created without
 * credentials. Because of these checks, callers must store a token through setSessionToken before
 * calling the token-requiring factory methods. invalidate wipes all stored data and broadcasts the
 * loss.
 */
package com.melvatro.android.melvatro.remote;

import android.content.Context;
import android.content.SharedPreferences;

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
import com.melvatro.android.melvatro.remote.request.WatchlistModificationType;
import com.melvatro.android.melvatro.remote.request.WatchlistModifyingRequest;
import com.melvatro.android.melvatro.remote.request.auction.AuctionRequest;
import com.melvatro.android.melvatro.remote.request.auction.AuctionsRequest;
import com.melvatro.android.melvatro.remote.request.auction.BidderAuctionType;
import com.melvatro.android.melvatro.remote.request.auction.BidderAuctionsRequest;
import com.melvatro.android.melvatro.remote.request.auction.IAuctionQuery;
import com.melvatro.android.melvatro.remote.request.auction.WatchlistAuctionType;
import com.melvatro.android.melvatro.remote.request.auction.WatchlistAuctionsRequest;

import se.sylemex.foundation.security.APPlainTextUserCredentials;
import se.sylemex.foundation.security.APSegmentedString;
import se.sylemex.foundation.security.APSegmentedStringBasedSymmetricKey;
import se.sylemex.foundation.security.IAPSymmetricKey;
import se.sylemex.foundation.security.IAPUserCredentials;
import se.sylemex.foundation.util.APSharedPreferencesUtilities;

public class RemoteContext implements IRequestFactory
{
    /**
     * These are the preference keys: the username is stored as plain text, while the password and
     * session token are stored as encrypted strings.
     */
    private static final String USERNAME_KEY = "username";
    private static final String PASSWORD_KEY = "password";
    private static final String SESSION_TOKEN_KEY = "sessionToken";
    
    /**
     * Symmetric key for the stored password. getCredentials must decrypt with the same key that
     * setCredentials encrypts with, so both use this constant.
     */
    private static final IAPSymmetricKey PASSWORD_SYMMETRIC_KEY = new APSegmentedStringBasedSymmetricKey(new APSegmentedString(new String[] {
        "XXXX",
        "XXXX",
        "XXXX",
        "XXXX",
        "XXXX",
        "XXXX",
        "XXXX",
        "XXXX"
    }, 0), new APSegmentedString(new String[] {
        "XXXX",
        "XXXX",
        "XXXX",
        "XXXX"
    }, 0));
    
    /**
     * A separate key for the session token, used by both setSessionToken and getSessionToken.
     */
    private static final IAPSymmetricKey SESSION_TOKEN_SYMMETRIC_KEY = new APSegmentedStringBasedSymmetricKey(new APSegmentedString(new String[] {
        "XXXX",
        "XXXX",
        "XXXX",
        "XXXX",
        "XXXX",
        "XXXX",
        "XXXX",
        "XXXX"
    }, 1), new APSegmentedString(new String[] {
        "XXXX",
        "XXXX",
        "XXXX",
        "XXXX"
    }, 1));
    
    private final Context context;
    private final SharedPreferences preferences;
    
    /**
     * Lazy caches in which null means "not loaded yet", so the getters fall back to preferences.
     * invalidate and setCredentials(null) reset them to null.
     */
    private IAPUserCredentials _credentials;
    private String _sessionToken;
    
    protected RemoteContext(Context context, SharedPreferences preferences)
    {
        this.context = context;
        this.preferences = preferences;
        
        // Passes the Context to AbstractRequest's static applyContext during construction, before
        // any request is created through this factory.
        AbstractRequest.applyContext(context);
    }
    
    /**
     * Goes through getCredentials, so the first call loads the stored username and the decrypted
     * password.
     */
    public boolean hasCredentials()
    {
        return getCredentials().isSet();
    }
    
    /**
     * Caches the argument as given, then mirrors it to preferences. Null or unset credentials
     * remove both stored fields; otherwise the username is written as plain text and the password
     * encrypted. After setCredentials(null) the cache is null again, so the next getCredentials
     * rebuilds from the now-empty preferences.
     */
    public void setCredentials(IAPUserCredentials credentials)
    {
        this._credentials = credentials;
        
        final SharedPreferences.Editor editor = preferences.edit();
        
        if (credentials == null || !credentials.isSet())
        {
            editor.remove(USERNAME_KEY)
                .remove(PASSWORD_KEY);
        }
        else
        {
            editor.putString(USERNAME_KEY, credentials.getUsername());
            APSharedPreferencesUtilities.putEncryptedString(editor, PASSWORD_KEY, credentials.getPassword(), PASSWORD_SYMMETRIC_KEY);
        }
        
        // apply() updates the in-memory preferences immediately, so a following getCredentials
        // sees the change even before it reaches disk.
        editor.apply();
    }
    
    /**
     * Never returns null. When nothing is cached, it builds credentials from the stored username
     * (null when absent) and the decrypted password, then caches that object.
     */
    public IAPUserCredentials getCredentials()
    {
        if (this._credentials == null)
        {
            this._credentials = new APPlainTextUserCredentials(
                preferences.getString(USERNAME_KEY, null),
                APSharedPreferencesUtilities.getEncryptedString(preferences, PASSWORD_KEY, PASSWORD_SYMMETRIC_KEY)
            );
        }
        
        return this._credentials;
    }
    
    /**
     * Only checks that a token is present, not whether the server still accepts it.
     */
    public boolean hasAuthenticationData()
    {
        return getSessionToken() != null;
    }
    
    /**
     * Updates the cache and then the encrypted preference, so getSessionToken on this object
     * returns the new token without decrypting.
     */
    public void setSessionToken(String sessionToken)
    {
        this._sessionToken = sessionToken;
        
        APSharedPreferencesUtilities.putEncryptedString(preferences, SESSION_TOKEN_KEY, sessionToken, SESSION_TOKEN_SYMMETRIC_KEY);
    }
    
    /**
     * A null result leaves the cache empty, so while no token is stored, every call decrypts from
     * preferences again.
     */
    public String getSessionToken()
    {
        if (this._sessionToken == null)
        {
            this._sessionToken = APSharedPreferencesUtilities.getEncryptedString(preferences, SESSION_TOKEN_KEY, SESSION_TOKEN_SYMMETRIC_KEY);
        }
        
        return this._sessionToken;
    }
    
    /**
     * Clears the caches before removing all three keys, so no getter can return a stale value. The
     * broadcast is sent last, so receivers that query this object see the cleared state.
     */
    public void invalidate()
    {
        this._credentials = null;
        this._sessionToken = null;
        
        preferences.edit()
            .remove(USERNAME_KEY)
            .remove(PASSWORD_KEY)
            .remove(SESSION_TOKEN_KEY)
            .apply();
        
        RemoteNotifications.broadcastLostAuthenticationNotification(context);
    }
    
    /**
     * Needs credentials, cached or stored, but not a session token, and throws
     * IllegalStateException when the credentials are unset.
     */
    @Override
    public AuthenticationRequest createAuthenticationRequest()
    {
        ensureCredentials();
        return new AuthenticationRequest(getCredentials());
    }
    
    /**
     * Built with no session token and no authentication check.
     */
    @Override
    public AuctionCategoriesRequest createAuctionCategoriesRequest()
    {
        return new AuctionCategoriesRequest();
    }
    
    @Override
    public AuctionHousesRequest createAuctionHousesRequest()
    {
        return new AuctionHousesRequest();
    }
    
    /**
     * Pattern shared by the token-bearing methods below: pass the current token, possibly null,
     * into the request, then ask the request whether authentication is optional and throw
     * IllegalStateException if it is not and no token exists. The request has to be built first,
     * because only the request reports whether authentication is optional.
     */
    @Override
    public AuctionsRequest createAuctionsRequest(int pageSize, int pageNumber, IAuctionQuery auctionQuery)
    {
        final AuctionsRequest request = new AuctionsRequest(getSessionToken(), pageSize, pageNumber, auctionQuery);
        
        ensureAuthenticated(request);
        
        return request;
    }
    
    @Override
    public AuctionRequest createItemAuctionRequest(Auction auction)
    {
        if (auction == null)
        {
            throw new IllegalArgumentException("auction cannot be null!");
        }
        
        return createItemAuctionRequest(auction.getItemID());
    }
    
    @Override
    public AuctionRequest createItemAuctionRequest(long itemID)
    {
        // false marks itemID as an item ID; createAuctionRequest(long) passes true for an auction
        // ID.
        return createAuctionRequest(itemID, false);
    }
    
    @Override
    public AuctionRequest createAuctionRequest(Auction auction)
    {
        if (auction == null)
        {
            throw new IllegalArgumentException("auction cannot be null!");
        }
        
        return createAuctionRequest(auction.getAuctionID());
    }
    
    @Override
    public AuctionRequest createAuctionRequest(long auctionID)
    {
        return createAuctionRequest(auctionID, true);
    }
    
    /**
     * isAuctionID tells AuctionRequest whether id is an auction ID (true) or an item ID (false),
     * and both public overload pairs funnel here.
     */
    private AuctionRequest createAuctionRequest(long id, boolean isAuctionID)
    {
        final AuctionRequest request = new AuctionRequest(getSessionToken(), id, isAuctionID);
        
        ensureAuthenticated(request);
        
        return request;
    }
    
    @Override
    public TotalPriceRequest createTotalPriceRequest(Auction auction, double bidAmount)
    {
        if (auction == null)
        {
            throw new IllegalArgumentException("auction cannot be null!");
        }
        
        // Reads the auction ID and the currency from the Auction and sends them together with
        // bidAmount.
        final TotalPriceRequest request = new TotalPriceRequest(getSessionToken(), auction.getAuctionID(), auction.getCurrency(), bidAmount);
        
        ensureAuthenticated(request);
        
        return request;
    }
    
    @Override
    public BidPlacementRequest createBidPlacementRequest(Auction auction, double bidAmount)
    {
        if (auction == null)
        {
            throw new IllegalArgumentException("auction cannot be null!");
        }
        
        return createBidPlacementRequest(auction.getID(), bidAmount);
    }
    
    @Override
    public BidPlacementRequest createBidPlacementRequest(long itemID, double bidAmount)
    {
        final BidPlacementRequest request = new BidPlacementRequest(getSessionToken(), itemID, bidAmount);
        
        ensureAuthenticated(request);
        
        return request;
    }
    
    @Override
    public WatchlistModifyingRequest createWatchlistAddingRequest(Auction auction)
    {
        if (auction == null)
        {
            throw new IllegalArgumentException("auction cannot be null!");
        }
        
        return createWatchlistAddingRequest(auction.getID());
    }
    
    @Override
    public WatchlistModifyingRequest createWatchlistAddingRequest(long itemID)
    {
        // Adding and removing share WatchlistModifyingRequest and differ only in the
        // WatchlistModificationType passed.
        final WatchlistModifyingRequest request = new WatchlistModifyingRequest(getSessionToken(), itemID, WatchlistModificationType.ADD);
        
        ensureAuthenticated(request);
        
        return request;
    }
    
    @Override
    public WatchlistModifyingRequest createWatchlistRemovingRequest(Auction auction)
    {
        if (auction == null)
        {
            throw new IllegalArgumentException("auction cannot be null!");
        }
        
        return createWatchlistRemovingRequest(auction.getID());
    }
    
    @Override
    public WatchlistModifyingRequest createWatchlistRemovingRequest(long itemID)
    {
        final WatchlistModifyingRequest request = new WatchlistModifyingRequest(getSessionToken(), itemID, WatchlistModificationType.REMOVE);
        
        ensureAuthenticated(request);
        
        return request;
    }
    
    @Override
    public SearchSubscriptionRequest createSearchSubscriptionRequest(IAuctionQuery auctionQuery)
    {
        // Argument null checks run before the session token is read, so a bad argument fails with
        // IllegalArgumentException even when no token is held.
        if (auctionQuery == null)
        {
            throw new IllegalArgumentException("query cannot be null!");
        }
        
        final SearchSubscriptionRequest request = new SearchSubscriptionRequest(getSessionToken(), auctionQuery);
        
        ensureAuthenticated(request);
        
        return request;
    }
    
    @Override
    public SearchUnsubscribeRequest createSearchUnsubscribeRequest(SubscribedSearch search)
    {
        if (search == null)
        {
            throw new IllegalArgumentException("search cannot be null!");
        }
        
        return createSearchUnsubscribeRequest(search.getID());
    }
    
    @Override
    public SearchUnsubscribeRequest createSearchUnsubscribeRequest(long searchID)
    {
        final SearchUnsubscribeRequest request = new SearchUnsubscribeRequest(getSessionToken(), searchID);
        
        ensureAuthenticated(request);
        
        return request;
    }
    
    @Override
    public BidderAuctionsRequest createBidderAuctionsRequest(BidderAuctionType auctionsType, int pageSize, int pageNumber)
    {
        if (auctionsType == null)
        {
            throw new IllegalArgumentException("type cannot be null!");
        }
        
        // pageSize and pageNumber are forwarded unchecked.
        final BidderAuctionsRequest request = new BidderAuctionsRequest(getSessionToken(), auctionsType, pageSize, pageNumber);
        
        ensureAuthenticated(request);
        
        return request;
    }
    
    @Override
    public WatchlistAuctionsRequest createWatchlistAuctionsRequest(WatchlistAuctionType auctionsType, int pageSize, int pageNumber)
    {
        if (auctionsType == null)
        {
            throw new IllegalArgumentException("type cannot be null!");
        }
        
        final WatchlistAuctionsRequest request = new WatchlistAuctionsRequest(getSessionToken(), auctionsType, pageSize, pageNumber);
        
        ensureAuthenticated(request);
        
        return request;
    }
    
    @Override
    public SubscribedSearchesRequest createSubscribedSearchesRequest()
    {
        final SubscribedSearchesRequest request = new SubscribedSearchesRequest(getSessionToken());
        
        ensureAuthenticated(request);
        
        return request;
    }
    
    @Override
    public ProfileRequest createProfileRequest()
    {
        final ProfileRequest request = new ProfileRequest(getSessionToken());
        
        ensureAuthenticated(request);
        
        return request;
    }
    
    @Override
    public CampaignsRequest createCampaignsRequest()
    {
        // Like the categories and auction houses requests, it is built without a token or an
        // authentication check.
        return new CampaignsRequest();
    }
    
    @Override
    public NotificationsRequest createNotificationsRequest(int pageSize, int pageNumber)
    {
        // Paged like the auction lists, with pageSize and pageNumber passed through unchanged.
        final NotificationsRequest request = new NotificationsRequest(getSessionToken(), pageSize, pageNumber);
        
        ensureAuthenticated(request);
        
        return request;
    }
    
    @Override
    public MarkSeenNotificationsRequest createMarkSeenNotificationsRequest()
    {
        final MarkSeenNotificationsRequest request = new MarkSeenNotificationsRequest(getSessionToken());
        
        ensureAuthenticated(request);
        
        return request;
    }
    
    @Override
    public MarkReadNotificationRequest createMarkReadNotificationRequest(Notification notification)
    {
        if (notification == null)
        {
            throw new IllegalArgumentException("auction cannot be null!");
        }
        
        // Forwards the notification's remote ID to the long overload.
        return createMarkReadNotificationRequest(notification.getRemoteID());
    }
    
    @Override
    public MarkReadNotificationRequest createMarkReadNotificationRequest(long notificationID)
    {
        final MarkReadNotificationRequest request = new MarkReadNotificationRequest(getSessionToken(), notificationID);
        
        ensureAuthenticated(request);
        
        return request;
    }
    
    /**
     * Guards createAuthenticationRequest, and hasCredentials may trigger a load from preferences.
     */
    private void ensureCredentials()
    {
        if (!hasCredentials())
        {
            throw new IllegalStateException("Cannot create a credentials dependant request without credentials!");
        }
    }
    
    /**
     * Requests that declare authentication optional pass even with a null token; all others go on
     * to the token check.
     */
    private void ensureAuthenticated(ISecureRequest<?> request)
    {
        if (request.isAuthenticationOptional())
        {
            return;
        }
        
        ensureAuthenticated();
    }
    
    /**
     * A presence check only: any non-null token, cached or stored, satisfies it.
     */
    private void ensureAuthenticated()
    {
        if (!hasAuthenticationData())
        {
            throw new IllegalStateException("Cannot create a secure request without being authenticated!");
        }
    }
}
