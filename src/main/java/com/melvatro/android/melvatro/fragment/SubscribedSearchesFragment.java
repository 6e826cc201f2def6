/*
 * Shows the user's subscribed searches in a list and lets them open or remove one. The base class
 * fills the list by passing data to applyData, which it gets from a local query and a remote
 * request built here. A tap stacks an auctions fragment for the chosen search. A long press shows
 * a confirmation dialog whose Runnable starts removal. Removal sends an unsubscribe request that
 * carries a local-delete post-processor, and drops the row from the adapter without waiting for
 * any response.
 */
package com.melvatro.android.melvatro.fragment;

import android.support.v4.app.FragmentActivity;

import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.IDataAction;
import com.melvatro.android.melvatro.IRemoteAction;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.adapter.SubscribedSearchListAdapter;
import com.melvatro.android.melvatro.async.request.IRequestExecutor;
import com.melvatro.android.melvatro.async.request.RequestDescriptor;
import com.melvatro.android.melvatro.data.DataQueryFactory;
import com.melvatro.android.melvatro.data.DataService;
import com.melvatro.android.melvatro.data.IDataObject;
import com.melvatro.android.melvatro.data.IDataQuery;
import com.melvatro.android.melvatro.data.model.SubscribedSearch;
import com.melvatro.android.melvatro.misc.IDependencyDescriptor;
import com.melvatro.android.melvatro.misc.SubscribedSearchDependencyDescriptor;
import com.melvatro.android.melvatro.remote.DataDeletingRequestPostProcessor;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.IRequestPostProcessor;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.RemoteService;
import com.melvatro.android.melvatro.view.DialogFactory;
import com.melvatro.android.melvatro.view.ToastFactory;
import com.melvatro.android.melvatro.view.notifier.SearchUnsubscribeNotifier;

import java.util.List;

public class SubscribedSearchesFragment extends AbstractConstantDataDependantDataListingFragment {

    public static SubscribedSearchesFragment newInstance() {
        return new SubscribedSearchesFragment();
    }


    @Override
    public ActionBarTitle getActionBarTitle() {
        return new ActionBarTitle(R.string.subscribed_searches);
    }


    /**
     * Created on first use and kept for the fragment's life, bound to whatever getActivity returns
     * at that first call, so the first call must come while an activity is attached.
     */
    private SubscribedSearchListAdapter _listAdapter;

    @Override
    protected SubscribedSearchListAdapter getListAdapter() {
        if (_listAdapter == null) {
            _listAdapter = new SubscribedSearchListAdapter(getActivity());
        }
        return _listAdapter;
    }


    @Override
    protected Class<?> getStaticDataClass() {
        return SubscribedSearch.class;
    }

    @Override
    protected IRequest<?> createRequest(IRequestFactory factory, int pageSize, int pageNumber) {
        // The subscriptions request takes no paging arguments, so the whole list is requested at
        // once whatever pageSize and pageNumber are.
        return factory.createSubscribedSearchesRequest();
    }

    @Override
    protected IDataQuery createQuery() {
        return DataQueryFactory.findAllSubscribedSearches();
    }

    @Override
    protected void applyData(List<? extends IDataObject> subscribedSearches) {
        // Unchecked cast: it relies on createQuery and the subscriptions request yielding
        // SubscribedSearch objects. Because of erasure, a list of another type would only fail
        // with ClassCastException when the adapter reads an element.
        getListAdapter().setSearches((List<SubscribedSearch>) subscribedSearches);
    }


    @Override
    protected IDependencyDescriptor getDependencyDescriptor() {
        return new SubscribedSearchDependencyDescriptor();
    }


    @Override
    protected void selectedObject(Object object) {
        // The cast assumes every row object the base class passes here comes from this fragment's
        // adapter, which holds SubscribedSearch items.
        SubscribedSearch search = (SubscribedSearch) object;
        presentSearch(search);
    }

    private void presentSearch(SubscribedSearch search) {
        stackFragment(SubscribedSearchAuctionsFragment.newInstance(search));
    }


    @Override
    protected boolean longPressedObject(Object object) {
        SubscribedSearch search = (SubscribedSearch) object;
        suggestSearchRemoval(search);
        return true;
    }


    private void suggestSearchRemoval(final SubscribedSearch search) {
        // The Runnable runs only if the user confirms the dialog, so a long press alone removes
        // nothing.
        DialogFactory.showSubscribedSearchRemovingQuestionDialog(getActivity(), new Runnable() {
            @Override
            public void run() {
                removeSearch(search);
            }
        });
    }

    /**
     * The steps nest: the local delete is packaged first inside performDataAction, then the remote
     * call is made inside performRemoteAction, so the post-processor exists before the request
     * that carries it is built.
     */
    private void removeSearch(final SubscribedSearch search) {
        performDataAction(
                new IDataAction() {
                    @Override
                    public void perform(DataService dataService) {


                        // Wraps a delete query for this search so that the executor receives it
                        // with the unsubscribe request through RequestDescriptor.
                        final IRequestPostProcessor postProcessor = new DataDeletingRequestPostProcessor(
                                DataQueryFactory.delete(search, SubscribedSearch.class)
                        );

                        performRemoteAction(new IRemoteAction() {
                            @Override
                            public void perform(RemoteService remoteService) {
                                // The activity is read once so that the toast and the notifier get
                                // the same instance.
                                final FragmentActivity activity = getActivity();
                                ToastFactory.showRemovingSearchSubscriptionToast(activity);
                                IRequestFactory requestFactory = remoteService.getRequestFactory();
                                IRequestExecutor requestExecutor = remoteService.getRequestExecutor();
                                RequestDescriptor requestDescriptor = new RequestDescriptor(
                                        requestFactory.createSearchUnsubscribeRequest(search),
                                        postProcessor
                                );
                                requestExecutor.executeRequest(new SearchUnsubscribeNotifier(activity), requestDescriptor);
                                // The row leaves the list as soon as the request is handed to the
                                // executor, not when a response arrives.
                                getListAdapter().removeSearch(search);
                            }
                        });
                    }
                }
        );
    }


    @Override
    protected boolean applyDataFromResponse(IRequestResponse response) {
        // Returns false for every response, whatever it contains.
        return false;
    }


    @Override
    protected int getNoDataIndicatingItemLayoutID() {
        return R.layout.adapter_no_subscribed_searches_indicating_item;
    }
}
