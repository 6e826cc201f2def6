/*
 * Top-level category list. It hands the loaded categories to a category adapter and turns a
 * selection into navigation: a null selection opens the unfiltered auction list, and any other
 * category goes through the shared routing rule in AuctionCategoryFragment. Data loading and item
 * selection are driven by the base class, which calls applyData and selectedObject.
 */
package com.melvatro.android.melvatro.fragment;

import android.support.annotation.NonNull;

import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.adapter.AuctionCategoryListAdapter;
import com.melvatro.android.melvatro.data.IDataObject;
import com.melvatro.android.melvatro.data.model.AuctionCategory;

import java.util.List;

public class AuctionCategoriesFragment extends AbstractAuctionCategoriesFragment
{
    private AuctionCategoryListAdapter _listAdapter;

    public static AuctionCategoriesFragment newInstance()
    {
        return new AuctionCategoriesFragment();
    }

    @NonNull
    @Override
    public ActionBarTitle getActionBarTitle()
    {
        return new ActionBarTitle(R.string.categories);
    }

    @Override
    protected AuctionCategoryListAdapter getListAdapter()
    {
        // Created lazily on first request, so getActivity is read only after the fragment is
        // attached.
        if (_listAdapter == null) {
            _listAdapter = new AuctionCategoryListAdapter(getActivity());
        }

        return _listAdapter;
    }

    @Override
    protected void applyData(List<? extends IDataObject> dataObjects)
    {
        // The loaded data objects are handed to the adapter as its list of categories.
        getListAdapter().setCategories((List) dataObjects);
    }

    @Override
    protected void selectedObject(Object value)
    {
        selectedCategory((AuctionCategory) value);
    }

    private void selectedCategory(AuctionCategory category)
    {
        // A null selection stands for all auctions and opens the unfiltered, end-date-sorted list
        // rather than a category.
        if (category == null) {
            stackFragment(AuctionCategoryRootResultFragment.newInstance());
            return;
        }

        AuctionCategoryFragment.presentAppropriateFragment(this, category);
    }
}
