/*
 * Lists the bidder's notifications in pages through AbstractDataListingFragment, without
 * persisting them, using a lazily built NotificationListAdapter. Each page's response either
 * replaces or extends the adapter's data. Selecting a notification marks it read on the server if
 * needed, then opens its internal URL in InternalURLProcessingActivity. After each successful
 * initial or refresh fetch, any unseen notifications are marked seen with a single request.
 */
package com.melvatro.android.melvatro.fragment;

import android.content.Intent;

import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.IRemoteAction;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.activity.InternalURLProcessingActivity;
import com.melvatro.android.melvatro.adapter.NotificationListAdapter;
import com.melvatro.android.melvatro.async.request.IRequestExecutor;
import com.melvatro.android.melvatro.async.request.RequestDescriptor;
import com.melvatro.android.melvatro.data.notification.Notification;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.RemoteService;
import com.melvatro.android.melvatro.remote.request.response.NotificationsResponse;

import se.sylemex.foundation.util.APCollectionUtilities;

public class NotificationsFragment extends AbstractDataListingFragment
{
    /**
     * Built on first use, so the base class and the mark-seen check both work on the same
     * instance.
     */
    private NotificationListAdapter _listAdapter;

    public static NotificationsFragment newInstance() { return new NotificationsFragment(); }

    public ActionBarTitle getActionBarTitle() {
        return new ActionBarTitle(R.string.bidder_notifications);
    }

    /**
     * Paginated and not persisted: every page comes only from the remote request built in
     * createRequest.
     */
    @Override
    protected boolean isPaginating() { return true; }

    @Override
    protected boolean isPersistingData() { return false; }

    @Override
    protected NotificationListAdapter getListAdapter() {
        if (_listAdapter == null) {
            _listAdapter = new NotificationListAdapter(getActivity());
        }
        return _listAdapter;
    }

    @Override
    protected int getNoDataIndicatingItemLayoutID() {
        return R.layout.adapter_no_notifications_indicating_item;
    }

    @Override
    protected IRequest<?> createRequest(IRequestFactory requestFactory, int pageSize, int pageNumber) {
        return requestFactory.createNotificationsRequest(pageSize, pageNumber);
    }

    /**
     * A response with a null notification list counts as zero objects rather than throwing.
     */
    @Override
    protected int getObjectCount(IRequestResponse requestResponse) {
        NotificationsResponse notificationsResponse = (NotificationsResponse)requestResponse;
        return APCollectionUtilities.getNullSafeCount(notificationsResponse.getNotifications());
    }

    @Override
    protected void applyData(IRequestResponse requestResponse) {
        NotificationsResponse notificationsResponse = (NotificationsResponse)requestResponse;
        getListAdapter().setNotifications(notificationsResponse.getNotifications());
    }

    @Override
    protected void appendData(IRequestResponse requestResponse) {
        NotificationsResponse notificationsResponse = (NotificationsResponse)requestResponse;
        getListAdapter().appendNotifications(notificationsResponse.getNotifications());
    }

    @Override
    protected void selectedObject(Object dataObject) {
        // The cast assumes the adapter only yields Notification items.
        readAndPresentNotification((Notification)dataObject);
    }

    /**
     * Already-read notifications open at once; unread ones first go through a remote action that
     * marks them read.
     */
    private void readAndPresentNotification(final Notification notification) {
        if (notification.isRead()) {
            presentNotification(notification);
            return;
        }

        performRemoteAction(new IRemoteAction() {
            @Override
            public void perform(RemoteService remoteService) {
                IRequestFactory requestFactory = remoteService.getRequestFactory();
                IRequestExecutor requestExecutor = remoteService.getRequestExecutor();
                // No listener is passed, so the mark-read response never comes back to
                // processRequestCompletion here.
                requestExecutor.executeRequest(null, new RequestDescriptor(requestFactory.createMarkReadNotificationRequest(notification)));

                // The local flag is set and the list refreshed right after the request is issued,
                // without waiting for its response.
                notification.setRead(true);
                getListAdapter().notifyDataSetChanged();

                presentNotification(notification);
            }
        });
    }

    private void presentNotification(Notification notification) {
        Intent intent = new Intent(getActivity(), InternalURLProcessingActivity.class);
        // The key string matches InternalURLLoadingFragment.INTERNAL_URL_KEY.
        intent.putExtra("internal_url", notification.getInternalURL());
        startActivity(intent);
    }

    private void markSeenNotifications() {
        // The count is taken from what the adapter currently holds; with zero unseen
        // notifications, no request is sent.
        int unseenNotificationCount = Notification.getUnseenNotificationCount(getListAdapter().getNotifications());
        if (unseenNotificationCount == 0) {
            return;
        }

        performRemoteAction(new IRemoteAction() {
            @Override
            public void perform(RemoteService remoteService) {
                IRequestFactory requestFactory = remoteService.getRequestFactory();
                IRequestExecutor requestExecutor = remoteService.getRequestExecutor();
                requestExecutor.executeRequest(null, new RequestDescriptor(requestFactory.createMarkSeenNotificationsRequest()));
            }
        });
    }

    @Override
    protected void processRequestCompletion(RequestDescriptor requestDescriptor,
                                            IRequestResponse requestResponse,
                                            int requestIdentifier) {
        super.processRequestCompletion(requestDescriptor, requestResponse, requestIdentifier);

        // Failures get no extra handling here beyond what the superclass does.
        if (!requestResponse.isSuccessful()) {
            return;
        }

        switch (requestIdentifier) {
            // After a successful initial or refresh fetch, any unseen notifications are marked seen.
            case INITIAL_REMOTE_DATA_FETCH_IDENTIFIER:
            case REFRESH_REMOTE_DATA_FETCH_IDENTIFIER:
                markSeenNotifications();
                break;
        }
    }
}
