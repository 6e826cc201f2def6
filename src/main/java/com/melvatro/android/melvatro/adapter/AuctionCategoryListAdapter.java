/*
 * Lists auction categories by name behind a leading "all auctions" row, which is always on here.
 * Row IDs come from each category's own ID rather than its position.
 */
package com.melvatro.android.melvatro.adapter;

import android.content.Context;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.AuctionCategory;

import java.util.List;

public class AuctionCategoryListAdapter extends AbstractSimpleListAdapter<AuctionCategory> {
    public AuctionCategoryListAdapter(Context context) {
        super(context, true);
    }

    public void setCategories(List<AuctionCategory> categories) {
        this.setObjects(categories);
    }

    public List<AuctionCategory> getCategories() {
        return this.objects;
    }

    @Override
    protected long getObjectID(AuctionCategory category, int position) {
        return category.getID();
    }

    @Override
    protected String getObjectTitle(AuctionCategory category) {
        return category.getName();
    }

    @Override
    protected int getAllObjectsIndicatorItemTitleID() {
        return R.string.auction_category_all_auctions;
    }
}
