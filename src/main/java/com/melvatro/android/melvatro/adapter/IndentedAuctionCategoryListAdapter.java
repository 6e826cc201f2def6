/*
 * Lists auction categories by name and ID. Child categories get an indented row layout and a view
 * type of their own. The all-objects indicator row is titled from the all_categories string and
 * uses the base layout. getItemViewType and getItemLayoutID make the same choice, so a recycled
 * row always has the layout its type implies.
 */
package com.melvatro.android.melvatro.adapter;

import android.content.Context;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.AuctionCategory;

import java.util.List;

public class IndentedAuctionCategoryListAdapter extends AbstractSimpleListAdapter<AuctionCategory> {
    public IndentedAuctionCategoryListAdapter(Context context) {
        super(context, true);
    }

    public void setCategories(List<AuctionCategory> categories) {
        setObjects(categories);
    }

    public List<AuctionCategory> getCategories() {
        return objects;
    }

    @Override
    protected long getObjectID(AuctionCategory object, int position) {
        return object.getID();
    }

    @Override
    protected String getObjectTitle(AuctionCategory object) {
        return object.getName();
    }

    @Override
    public int getItemViewType(int position) {
        if (isAllObjectsIndicator(position)) {
            return 0;
        }
        // Type 1 means a child category and type 0 means the indicator or a top-level category.
        // This matches getItemLayoutID, so indented views are only recycled into child rows.
        return getObject(position).isChildCategory() ? 1 : 0;
    }

    @Override
    protected int getItemLayoutID(int position) {
        if (isAllObjectsIndicator(position)) {
            return super.getItemLayoutID(position);
        }
        if (!getObject(position).isChildCategory()) {
            return super.getItemLayoutID(position);
        }
        return R.layout.adapter_simple_indented_item;
    }

    @Override
    protected int getAllObjectsIndicatorItemTitleID() {
        return R.string.all_categories;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, 0 and 1, the only values getItemViewType returns.
        return 2;
    }
}
