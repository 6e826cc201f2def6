/*
 * Sets up the constant-data listing for auction categories. The fetched-data flag is keyed on the
 * AuctionCategory class. The remote fetch uses the factory's auction-categories request, and
 * persisted categories are read back sorted by name.
 */
package com.melvatro.android.melvatro.fragment;

import com.melvatro.android.melvatro.data.DataQueryFactory;
import com.melvatro.android.melvatro.data.IDataQuery;
import com.melvatro.android.melvatro.data.model.AuctionCategory;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestFactory;

public abstract class AbstractAuctionCategoriesFragment extends AbstractConstantDataListingContentFragment {

    @Override
    protected Class<?> getConstantDataClass() {
        return AuctionCategory.class;
    }

    @Override
    protected IRequest<?> createRequest(IRequestFactory requestFactory) {
        return requestFactory.createAuctionCategoriesRequest();
    }

    @Override
    protected IDataQuery createQuery() {
        return DataQueryFactory.findAllAuctionCategoriesSortedByName();
    }

}
