/*
 * Lists every category in an indented list so the user can pick one. Instead of navigating, it
 * reports the picked category to a listener that getListener looks up. The query and the adapter
 * are supplied to the shared category-list base class, which loads the data and calls applyData
 * and selectedObject.
 */
package com.melvatro.android.melvatro.fragment;

import android.support.annotation.NonNull;

import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.adapter.IndentedAuctionCategoryListAdapter;
import com.melvatro.android.melvatro.data.DataQueryFactory;
import com.melvatro.android.melvatro.data.IDataObject;
import com.melvatro.android.melvatro.data.IDataQuery;
import com.melvatro.android.melvatro.data.model.AuctionCategory;

import java.util.List;

public class AuctionCategoryPickingFragment extends AbstractAuctionCategoriesFragment
{
    public static AuctionCategoryPickingFragment newInstance()
    {
        return new AuctionCategoryPickingFragment();
    }

    /**
     * Created lazily on first request from getListAdapter, after the fragment is attached.
     */
    private IndentedAuctionCategoryListAdapter _listAdapter;

    @NonNull
    @Override
    public ActionBarTitle getActionBarTitle()
    {
        return new ActionBarTitle(R.string.auction_category_picking_title);
    }

    @Override
    protected IndentedAuctionCategoryListAdapter getListAdapter()
    {
        if (_listAdapter == null) {
            _listAdapter = new IndentedAuctionCategoryListAdapter(getActivity());
        }

        return _listAdapter;
    }

    @Override
    protected IDataQuery createQuery()
    {
        // Asks for all categories sorted by name, unlike the top-level list, which keeps the base
        // class query.
        return DataQueryFactory.findAllAuctionCategoriesSortedByName(true);
    }

    @Override
    protected void applyData(List<? extends IDataObject> dataObjects)
    {
        // The loaded objects are passed to the indented adapter as its categories.
        getListAdapter().setCategories((List) dataObjects);
    }

    @Override
    protected void selectedObject(Object value)
    {
        selectedCategory((AuctionCategory) value);
    }

    private void selectedCategory(AuctionCategory category)
    {
        // If no listener is found, the pick is dropped without any feedback.
        IAuctionCategoryPickListener listener = getListener(IAuctionCategoryPickListener.class);
        if (listener == null) {
            return;
        }

        // The fragment passes itself as sender, so one listener can tell several pickers apart.
        listener.pickedCategory(this, category);
    }

    /**
     * Callback implemented by whatever getListener resolves to; it receives the picked category
     * exactly as selected.
     */
    public interface IAuctionCategoryPickListener
    {
        void pickedCategory(AuctionCategoryPickingFragment sender, AuctionCategory category);
    }
}
