package se.sylemex.foundation.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;

/**
 * <p>Decorates an adapter that provides paging.</p>
 *
 */
public class APPaginationListAdapterDecorator extends APAbstractListAdapterDecorator implements AbsListView.OnScrollListener {

    /**
     * Start paginating when 25 or fewer items remain below the visible ones.
     */
    private static final short DEFAULT_PAGINATION_THRESHOLD = 25;

    private IAPPaginator paginator;
    private int loadingViewLayoutID;
    private int upToDateViewLayoutID;
    private short paginationThreshold;

    private View _loadingView;
    private View _upToDateView;

    /**
     * paginating: a request is in flight. paginated: at least one page has completed since
     * reset(). upToDate: nothing more to fetch.
     */
    private boolean paginating;
    private boolean paginated;
    private boolean upToDate;

    public APPaginationListAdapterDecorator(BaseAdapter listAdapter, Context context) {
        super(listAdapter, context);
        setPaginationThreshold(DEFAULT_PAGINATION_THRESHOLD);
    }

    public void setPaginator(IAPPaginator paginator) {
        if (paginator == null) {
            // paginate() uses the paginator without a null check, so it must be set before the
            // list can scroll near its end.
            throw new IllegalStateException("paginator cannot be null!");
        }
        this.paginator = paginator;
    }

    public IAPPaginator getPaginator() {
        return paginator;
    }

    public void setLoadingViewLayoutID(int layoutID) {
        loadingViewLayoutID = layoutID;
    }

    public int getLoadingViewLayoutID() {
        return loadingViewLayoutID;
    }

    public void setUpToDateViewLayoutID(int layoutID) {
        upToDateViewLayoutID = layoutID;
    }

    public int getUpToDateViewLayoutID() {
        return upToDateViewLayoutID;
    }

    public boolean hasUpToDateView() {
        // The up-to-date row only appears when a layout ID greater than 0 is set.
        return upToDateViewLayoutID > 0;
    }

    /**
     * <p>Set the pagination threshold, i.e. at how many items left the pagination should start.</p>
     *
     * @param threshold The threshold at which the pagination should start.
     */
    public void setPaginationThreshold(short threshold) {
        if (threshold <= 0) {
            throw new IllegalArgumentException("paginationThreshold cannot be <= 0!");
        }
        paginationThreshold = threshold;
    }

    /**
     * <p>Retrieve the pagination threshold, i.e. at how many items left the pagination should start.</p>
     *
     * @return The threshold at which the pagination should start.
     */
    public short getPaginationThreshold() {
        return paginationThreshold;
    }

    public boolean isPaginating() {
        return paginating;
    }

    public void setUpToDate(boolean upToDate) {
        this.upToDate = upToDate;
    }

    public boolean isUpToDate() {
        return upToDate;
    }

    /**
     * paginating is left as is. The change is notified only when upToDate was set, since only then
     * can the up-to-date row disappear.
     */
    public void reset() {
        final boolean wasUpToDate = upToDate;

        upToDate = false;
        paginated = false;

        if (wasUpToDate) {
            notifyDataSetChanged();
        }
    }

    /**
     * <p>Retrieves the adapter count. If there is pagination info (loading or up to date) the count is increased by one so the correct view can be shown.</p>
     *
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        final int count = listAdapter.getCount();

        // An empty wrapped adapter shows no pagination row at all.
        if (count == 0) {
            return 0;
        }

        // The extra row sits at index count. Example: 40 items while paginating gives 41 rows,
        // with the loading row at 40.
        return shouldShowPaginationView() ? count + 1 : count;
    }

    /**
     * <p>Get the item located at <code>position</code>. It one does not exist (on the case adapter has pagination view) a null is returned.</p>
     *
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position) {
        if (isPaginationViewIndex(position)) {
            return null;
        }
        return listAdapter.getItem(position);
    }

    /**
     * <p>Get the item id for <code>position</code>. For pagination view, <code>View.NO_ID</code> is returned.</p>
     *
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        if (isPaginationViewIndex(position)) {
            return View.NO_ID;
        }
        return listAdapter.getItemId(position);
    }

    /**
     * <p>Get the item view type id for <code>position</code>. For pagination view, <code>android.widget.Adapter.IGNORE_ITEM_VIEW_TYPE</code> is returned.</p>
     *
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(int position) {
        if (isPaginationViewIndex(position)) {
            return Adapter.IGNORE_ITEM_VIEW_TYPE;
        }
        return listAdapter.getItemViewType(position);
    }

    /**
     * <p>Returns the up to date view or the loading view for the pagination row, otherwise the view of the underlying adapter.</p>
     *
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isPaginationViewIndex(position)) {
            // While a request is in flight upToDate is false, so the loading view shows.
            return upToDate ? getUpToDateView() : getLoadingView();
        }
        return listAdapter.getView(position, convertView, parent);
    }

    /**
     * Paging row cannot be clicked.
     */
    @Override
    public boolean isEnabled(int position) {
        if (isPaginationViewIndex(position)) {
            return false;
        }
        return listAdapter.isEnabled(position);
    }

    /**
     * <p>Pagination item is the length of the paged list.</p>
     *
     * @param position The position to examine.
     * @return True if the position is the pagination position, false otherwise.
     */
    private boolean isPaginationViewIndex(int position) {
        return shouldShowPaginationView() && position == listAdapter.getCount();
    }

    private boolean shouldShowPaginationView() {
        // Loading row during a request. The up-to-date row only after at least one page has loaded
        // since reset() and a layout has been set.
        return (paginating || (upToDate && paginated && hasUpToDateView()));
    }

    private View getLoadingView() {
        if (_loadingView == null) {
            if (loadingViewLayoutID <= 0) {
                throw new IllegalArgumentException("loadingViewLayoutID cannot be <= 0!");
            }
            // Inflated without a parent and cached, so the same view instance is returned every
            // time.
            _loadingView = layoutInflater.inflate(loadingViewLayoutID, null);
        }
        return _loadingView;
    }

    private View getUpToDateView() {
        if (_upToDateView == null) {
            if (upToDateViewLayoutID <= 0) {
                throw new IllegalArgumentException("upToDateViewLayoutID cannot be <= 0!");
            }
            _upToDateView = layoutInflater.inflate(upToDateViewLayoutID, null);
        }
        return _upToDateView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        /* No need to intervene when the user scrolls. */
    }

    /**
     * <p>Whenever we detect a scroll to the end we check if we should paginate.</p>
     *
     * {@inheritDoc}
     */
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        if (totalItemCount == 0) {
            return;
        }

        if (listAdapter.getCount() == 0) {
            /* There is no data so it does not make sense to paginate. */
            return;
        }

        // totalItemCount includes the pagination row. Example: 100 total, first 60, 15 visible
        // leaves 25, which is at most 25, so paginate() is called.
        if ((totalItemCount - (firstVisibleItem + visibleItemCount)) <= paginationThreshold) {
            paginate();
        }
    }

    /**
     * <p>Examine if we are to continue paging.</p>
     */
    private void paginate() {
        // These guards stop a second request while one is in flight or once everything is fetched.
        if (upToDate) {
            return;
        }

        if (paginating) {
            return;
        }

        if (!paginator.shouldPaginate(this)) {
            return;
        }

        // Marking up to date here means the up-to-date row can show without a request.
        if (paginator.isUpToDate(this)) {
            /* There is no point in paging if we know up front that there is nothing more to fetch. */
            upToDate = true;
            notifyDataSetChanged();
            return;
        }

        performPagination();
    }

    /**
     * <p>Trigger the asynchronous pagination request execution.</p>
     */
    private void performPagination() {
        // Set and notified before the request so the loading row appears and further scrolls are
        // ignored, even if the callback arrives synchronously.
        paginating = true;
        notifyDataSetChanged();

        // The offset passed is the wrapped adapter's count, i.e. the number of items already
        // loaded.
        paginator.paginate(this, listAdapter.getCount(), new IAPPaginator.IAPPaginationCallback() {
            @Override
            public void done() {
                handlePaginationCallback();
            }
        });
    }

    /**
     * <p>Handle the pagination callback, reset flags and examine if we are up to date.</p>
     */
    private void handlePaginationCallback() {
        paginating = false;
        paginated = true;
        // Re-queried after every page, so the paginator decides when loading stops.
        upToDate = paginator.isUpToDate(this);
        notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean areAllItemsEnabled() {
        // Not all items are enabled, because the pagination row never is.
        return false;
    }
}
