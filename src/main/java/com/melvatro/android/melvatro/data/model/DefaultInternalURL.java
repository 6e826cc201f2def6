/*
 * Wraps a URL string and works out on first use whether it is an auction link, an auction search
 * or neither. Only the raw string is stored and parcelled. getType and each typed getter call
 * ensureParsed, which runs parse once and sets type plus either auctionItemID or queryBuilder. The
 * typed getters then call ensureType, which throws IllegalStateException when the parsed type
 * differs, so check getType before asking for an ID or a query.
 */
package com.melvatro.android.melvatro.data.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;
import com.melvatro.android.melvatro.remote.request.auction.IAuctionQuery;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortType;

import se.sylemex.foundation.util.APStringUtilities;

public class DefaultInternalURL implements IInternalURL
{

    private static final String INTERNAL_SCHEME = "melvatro";
    private static final String QUERY_INDICATOR = "search";
    private static final String ID_DELIMITER = "-";

    /**
     * The only state written to a Parcel; every other field is derived from it by parse.
     */
    private final String url;

    /**
     * Null until parse runs; parse sets it on every path, so a non-null value marks the URL as
     * parsed.
     */
    private InternalURLType type;
    private AuctionQueryBuilder queryBuilder;
    private long auctionItemID;
    /**
     * Cache for getQuery, built from queryBuilder on the first call and reused afterwards.
     */
    private IAuctionQuery _query;

    public static final Parcelable.Creator<DefaultInternalURL> CREATOR = new Parcelable.Creator<DefaultInternalURL>() {

        @Override
        public DefaultInternalURL createFromParcel(final Parcel source)
            {
            return new DefaultInternalURL(source);
            }

        @Override
        public DefaultInternalURL[] newArray(final int size)
            {
            return new DefaultInternalURL[size];
            }
    };

    public DefaultInternalURL(final Parcel source)
        {
        url = source.readString();
        }

    public DefaultInternalURL(final String url)
        {
        this.url = url;
        }

    @Override
    public InternalURLType getType()
        {
        ensureParsed();
        return type;
        }

    @Override
    public long getAuctionItemID()
        {
        ensureType(InternalURLType.AUCTION);
        return auctionItemID;
        }

    @Override
    public AuctionQueryBuilder getQueryBuilder()
        {
        ensureType(InternalURLType.AUCTION_QUERY);
        return queryBuilder;
        }

    @Override
    public IAuctionQuery getQuery()
        {
        ensureType(InternalURLType.AUCTION_QUERY);
        // build runs only while _query is null, so at most once per instance; getQueryBuilder
        // keeps returning the same builder afterwards.
        if (_query == null)
        	{
        	_query = queryBuilder.build();
        	}
        return _query;
        }

    @Override
    public long getSubscribedSearchID()
        {
        ensureType(InternalURLType.SUBSCRIBED_SEARCH);
        return -1;
        }

    private void ensureType(final InternalURLType type)
        {
        ensureParsed();

        if (this.type != type) throw new IllegalStateException("Method with type requirement: " + type + ", was requested on an internal url of type: " + this.type);
        }

    private void ensureParsed()
        {
        if (type != null) return;

        parse();
        }

    private void parse()
        {
        try
            {
            // Any exception thrown while parsing, including from parseQueryBuilder or extractID,
            // lands in the catch below and makes the type NONE.
            final Uri uri = Uri.parse(url);
            if (!APStringUtilities.equals(uri.getScheme(), INTERNAL_SCHEME))
            	{
            	type = InternalURLType.NONE;
            	return;
            	}

            final String host = uri.getHost();
            // The host "search" selects a query; any other host needs at least one digit to become
            // an auction, and otherwise the type is NONE.
            if (APStringUtilities.equals(host, QUERY_INDICATOR))
                {
                type = InternalURLType.AUCTION_QUERY;
                queryBuilder = parseQueryBuilder(uri);
                }
            else if (APStringUtilities.containsNumbers(host))
                {
                type = InternalURLType.AUCTION;
                // type is set before extractID, but if extraction throws, the catch replaces it
                // with NONE, so a failed ID never leaves AUCTION set; host "123-old-clock" gives
                // ID 123.
                auctionItemID = extractID(host);
                }
            else type = InternalURLType.NONE;
            }
        catch (final Exception e)
            {
            type = InternalURLType.NONE;
            }
        }

    private AuctionQueryBuilder parseQueryBuilder(final Uri uri) throws Exception
        {
        final AuctionQueryBuilder queryBuilder = new AuctionQueryBuilder();

        // Part handling category search
        final String thirdPath = uri.getLastPathSegment();
        // The last path segment is read as a category when it holds digits; with path
        // /antiques/45-chairs, the segment "45-chairs" gives category ID 45.
        if (APStringUtilities.containsNumbers(thirdPath)) queryBuilder.setCategoryID(extractID(thirdPath));

        // Names other than the four below are ignored. A company_id that is not a valid long
        // throws NumberFormatException, which makes the whole URL NONE; highlights is true only
        // for the text true in any case.
        for (final String parameterName : uri.getQueryParameterNames())
            {
            final String parameter = uri.getQueryParameter(parameterName);
            if (parameterName.equals("company_id"))
                {
                queryBuilder.setAuctionHouseID(Long.parseLong(parameter));
                }
            else if (parameterName.equals("highlights"))
                {
                queryBuilder.setHighlighted(Boolean.parseBoolean(parameter));
                }
            else if (parameterName.equals("order"))
                {
                queryBuilder.setSortType(SortType.fromRemoteRepresentation(parameter));
                }
            else if (parameterName.equals("q"))
                {
                queryBuilder.setSearchString(parameter);
                }
            }

        return queryBuilder;
        }

    private long extractID(final String string) throws Exception
        {
        // A string of digits only, such as "123", is parsed whole; otherwise the text before the
        // first "-" is used, and a string without "-" makes substring throw, which parse turns
        // into NONE.
        if (APStringUtilities.isOnlyNumbers(string)) return Long.parseLong(string);
        return Long.parseLong(string.substring(0, string.indexOf(ID_DELIMITER)));
        }

    @Override
    public int describeContents()
        {
        return 0;
        }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
        {
        dest.writeString(url);
        }

    /*****************************************************************************************************************/
    // Object methods

    @Override
    public String toString()
        {
        ensureParsed();

        final StringBuilder stringBuilder = new StringBuilder(64);
        stringBuilder.append("Internal URL; type: ");
        stringBuilder.append(type);
        // For AUCTION_QUERY this calls getQuery, which builds and caches the query as a side
        // effect.
        switch (type)
            {
            case AUCTION:
                {
                stringBuilder.append(", auctionItemID: ");
                stringBuilder.append(auctionItemID);
                break;
                }
            case AUCTION_QUERY:
                {
                stringBuilder.append(", query: ");
                stringBuilder.append(getQuery());
                break;
                }
            default:
                break;
            }

        return stringBuilder.toString();
        }
}
