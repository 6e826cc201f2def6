/*
 * Lists the children of one parent auction category by name and ID. The all-objects indicator row
 * is titled by formatting the parent's name into the auction_category_every_child_format string.
 */
package com.melvatro.android.melvatro.adapter;

import android.content.Context;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.AuctionCategory;

public class ParentAuctionCategoryListAdapter extends AbstractSimpleListAdapter<AuctionCategory> {
    private final AuctionCategory parent;

    public ParentAuctionCategoryListAdapter(Context context, AuctionCategory parent) {
        super(context, true);

        this.parent = parent;

        // The children are read once, here, so later changes to the parent's child list don't
        // reach this adapter.
        setObjects(parent.getChildren());
    }

    @Override
    protected long getObjectID(AuctionCategory object, int position) {
        return object.getID();
    }

    @Override
    protected String getAllObjectsIndicatorItemTitle() {
        return context.getString(R.string.auction_category_every_child_format, parent.getName());
    }

    @Override
    protected String getObjectTitle(AuctionCategory object) {
        return object.getName();
    }
}
