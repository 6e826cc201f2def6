package se.sylemex.foundation.view;

/**
 * Interface for how pagination is done. Supplied to an instance of {@link APPaginationListAdapterDecorator}. 
 *
 */
public interface IAPPaginator {

    /**
     * Determines if the objects of this decorator are up to date.
     * 
     * @param adapterDecorator The adapter decorator in question.
     * @return If the objects in this adapter are up to date.
     */
    boolean isUpToDate(APPaginationListAdapterDecorator adapterDecorator);
    
    /**
     * Determines if this decorator should paginate in order to give more data. Will be called by {@link APPaginationListAdapterDecorator}
     * before attempting pagination. 
     * 
     * @param adapterDecorator The adapter decorator in question.
     * @return If pagination is appropriate.
     */
    boolean shouldPaginate(APPaginationListAdapterDecorator adapterDecorator);

    /**
     * Paginates in order to refresh or load more data for this adapter. The full pagination is done when the callback is called.
     * 
     * @param adapterDecorator The adapter decorator in question.
     * @param offset The offset in the data list.
     * @param callback The callback used for notifying that pagination is done.
     */
    void paginate(APPaginationListAdapterDecorator adapterDecorator, int offset, IAPPaginationCallback callback);
    
    /**
     * Use when a pagination has been completed.
     */
    public static interface IAPPaginationCallback {
        /**
         * Called when pagination is done.
         */
        public void done();
    }
}
