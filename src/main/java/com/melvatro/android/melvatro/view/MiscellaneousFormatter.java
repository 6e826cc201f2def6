package com.melvatro.android.melvatro.view;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.AuctionCategory;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortType;

import se.sylemex.foundation.util.APStringUtilities;

/**
 * Static formatting helpers that fit no other formatter.
 */
public final class MiscellaneousFormatter {

    private static final String CATEGORY_NAME_SEPARATOR = " / ";
    private static final String EMPTY_DETAIL_PLACEHOLDER = "-";

    private MiscellaneousFormatter() {
        // Static methods only
    }

    /**
     * A child category is named after its parent too, when the parent's name is known.
     */
    public static String getAuctionCategoryName(AuctionCategory category) {
        String parentName = category.getParentName();
        if (!APStringUtilities.hasContent(parentName)) {
            return category.getName();
        }
        return parentName + CATEGORY_NAME_SEPARATOR + category.getName();
    }

    public static int getSortTypeStringID(SortType sortType) {
        switch (sortType) {
            case END_DATE:
                return R.string.sort_type_end_date;
            case RECENT:
                return R.string.sort_type_recent;
            case BID_DATE:
                return R.string.sort_type_bid_date;
            case ENDED_ASCENDING:
                return R.string.sort_type_ended_ascending;
            case ENDED_DESCENDING:
                return R.string.sort_type_ended_descending;
            case CATALOG_ASCENDING:
                return R.string.sort_type_catalog_ascending;
            case CATALOG_DESCENDING:
                return R.string.sort_type_catalog_descending;
            case BID_COUNT_ASCENDING:
                return R.string.sort_type_bid_count_ascending;
            case BID_COUNT_DESCENDING:
                return R.string.sort_type_bid_count_descending;
            case BID_AMOUNT_ASCENDING:
                return R.string.sort_type_bid_amount_ascending;
            case BID_AMOUNT_DESCENDING:
                return R.string.sort_type_bid_amount_descending;
            case RELEVANCE:
                return R.string.sort_type_relevance;
            default:
                throw new IllegalStateException("Unknown SortType: " + sortType);
        }
    }

    /**
     * Optional details show a placeholder when empty.
     */
    public static String getDetailString(String detail) {
        if (!APStringUtilities.hasContent(detail)) {
            return EMPTY_DETAIL_PLACEHOLDER;
        }
        return detail;
    }
}
