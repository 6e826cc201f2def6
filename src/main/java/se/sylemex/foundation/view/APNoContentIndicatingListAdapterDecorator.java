package se.sylemex.foundation.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.ref.WeakReference;

/**
 * <p>Decorates an adapter view data containing adapter and displays an empty view whenever the data provided from the decorated adapter is empty.</p>
 *
 * <p>Whenever the adapter is said to be contentless the decorator will make itself appear as if it only contains one item. That item will be the view that the
 * method <code>APNoContentIndicatingListAdapterDecorator#getNoContentIndicatorViewLayoutID()</code> returns.</p>
 */
public class APNoContentIndicatingListAdapterDecorator extends APAbstractListAdapterDecorator {

    /**
     * <p>Interface to provide more informed decision making whenever the decorator is to display content.</p>
     */
    public interface IAPContentSource {
        /**
         * <p>Whether or not the content has been initialized and can thus determine if there is content or not.</p>
         *
         * @return True if there is information available to determine if there is content, false otherwise.
         */
        boolean hasInitializedContent(APNoContentIndicatingListAdapterDecorator decorator);
    }

    private int noContentIndicatorViewLayoutID;
    /**
     * Held weakly so the adapter does not keep the list view alive.
     */
    private WeakReference<ListView> listView;
    /**
     * Set once a positive height has been applied. Until then each indicator request tries again.
     */
    private boolean appliedHeight;

    /**
     * Inflated lazily once and then reused for every indicator request.
     */
    private View _noContentIndicatorView;

    private IAPContentSource contentSource;

    public APNoContentIndicatingListAdapterDecorator(BaseAdapter listAdapter, Context context) {
        super(listAdapter, context);
    }

    public void setListView(ListView listView) {
        final ListView previous = getListView();
        if (previous != null) {
            // A new list view takes over the enabled state of the previous one. With no previous
            // view its state is left as is.
            listView.setEnabled(previous.isEnabled());
        }
        this.listView = new WeakReference<>(listView);
    }

    public ListView getListView() {
        return listView != null ? listView.get() : null;
    }

    public void setContentSource(IAPContentSource contentSource) {
        this.contentSource = contentSource;
    }

    public IAPContentSource getContentSource() {
        return contentSource;
    }

    public void setNoContentIndicatorViewLayoutID(int layoutID) {
        noContentIndicatorViewLayoutID = layoutID;
    }

    public int getNoContentIndicatorViewLayoutID() {
        return noContentIndicatorViewLayoutID;
    }

    /**
     * <p>The data of the wrapped adapter has changed and this may result in a decoration change.</p>
     */
    @Override
    protected void dataChanged() {
        super.dataChanged();

        final ListView listView = getListView();

        if (listView == null) {
            return;
        }

        // The list is disabled whenever the wrapped adapter is empty, whatever the content source
        // says.
        listView.setEnabled(!listAdapter.isEmpty());
    }

    /**
     * <p>Whenever there is no content the decorator will tell that it contains one element that is the no content indication view.</p>
     *
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        // Reports 1 only when contentless. While the content source is uninitialized, an empty
        // wrapped adapter gives 0 rows, not the indicator.
        return isContentless() ? 1 : listAdapter.getCount();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position) {
        if (isNoContentIndicatorViewPosition(position)) {
            /* This decorating adapter has an extra view that does not map to any data in the underlying adapter. */
            return null;
        }
        return listAdapter.getItem(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        if (isNoContentIndicatorViewPosition(position)) {
            /* This decorating adapter has an extra view that does not map to any data in the underlying adapter. */
            return View.NO_ID;
        }
        return listAdapter.getItemId(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(int position) {
        // IGNORE_ITEM_VIEW_TYPE keeps the indicator out of view recycling, so it is never passed
        // as convertView to the wrapped adapter.
        if (isNoContentIndicatorViewPosition(position)) {
            /* This decorating adapter has an extra view that does not map to any data in the underlying adapter. */
            return Adapter.IGNORE_ITEM_VIEW_TYPE;
        }
        return listAdapter.getItemViewType(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isNoContentIndicatorViewPosition(position)) {
            return getNoContentIndicatorView(parent);
        }
        return listAdapter.getView(position, convertView, parent);
    }

    /**
     * <p>Get the view to display when there is no content as indicated by the <code>isContentless()</code> method.</p>
     *
     * @param parent The parent of the view.
     * @return The view that will represent lack of content.
     */
    private View getNoContentIndicatorView(ViewGroup parent) {
        if (_noContentIndicatorView == null) {
            // The layout ID must be set before the first contentless getView, otherwise this
            // throws.
            if (noContentIndicatorViewLayoutID <= 0) {
                throw new IllegalArgumentException("noContentIndicatorViewLayoutID cannot be <= 0!");
            }
            // The parent is passed only for layout params. The view is not attached here.
            _noContentIndicatorView = layoutInflater.inflate(noContentIndicatorViewLayoutID, parent, false);
        }

        if (!appliedHeight) {
            // Sized to the list's internal height so the indicator fills the list. A height of 0
            // (list not laid out yet) leaves the flag unset so it is retried.
            final int height = APViewUtilities.getInternalHeight(getListView());
            if (height > 0) {
                _noContentIndicatorView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
                appliedHeight = true;
            }
        }

        return _noContentIndicatorView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean areAllItemsEnabled() {
        // Not all items are enabled, because the indicator row never is.
        return false;
    }

    /**
     * <p>If the item at opsition index is the no content indicator view, then it is not enabled, since that makes no sense. Even though everything is usually
     * enabled else.</p>
     *
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled(int position) {
        /* This makes no sense for the no content indicator view. */
        return !isNoContentIndicatorViewPosition(position) && super.isEnabled(position);
    }

    /**
     * <p>Compare the index of the view in question with the no content indicator view index and check if the decorator is contentless.</p>
     *
     * @param position The index of the view in question.
     * @return True if the view at the position index is the no content indicator view.
     */
    private boolean isNoContentIndicatorViewPosition(int position) {
        return isContentless() && position == getNoContentIndicatorViewPosition();
    }

    /**
     * <p>Contentless if:</p>
     * <p>1. The contents have been initialized (or no <code>IAPContentSource</code> is set) and 2. the adapter is empty.</p>
     *
     * @return True if there is no content to display, false otherwise.
     */
    private boolean isContentless() {
        // An uninitialized source never counts as contentless, so no indicator appears before data
        // is known.
        if (contentSource != null && !contentSource.hasInitializedContent(this)) {
            return false;
        }
        return listAdapter.isEmpty();
    }

    /**
     * <p>The position of the no content indicator view, since it does not map to any data in the underlying adapter this is static and easy.</p>
     *
     * @return The index of the no content indicator view.
     */
    private int getNoContentIndicatorViewPosition() {
        // Always 0, because the indicator is the only row while contentless.
        return 0;
    }
}
