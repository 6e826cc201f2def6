/*
 * Lists notifications as rows showing a thumbnail, the message and a relative time. Read rows are
 * dimmed. setNotifications replaces the list, and appendNotifications merges more items in through
 * a collection utility. Both refresh the list. Read and unread notifications use separate view
 * types, so the dimming set once when a row is inflated stays with rows of the same kind.
 * Thumbnails load through one lazily built DisplayImageOptions with memory caching.
 */
package com.melvatro.android.melvatro.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.notification.Notification;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

import se.sylemex.foundation.util.APCollectionUtilities;

public class NotificationListAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private final ImageLoader imageLoader;

    /**
     * Null until setNotifications is called, and getCount counts null as empty.
     */
    private List<Notification> notifications;

    private DisplayImageOptions _displayOptions;

    public NotificationListAdapter(Context context) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
        notifyDataSetChanged();
    }

    /**
     * Passes the current list and the new items to APCollectionUtilities.addUniqueObjects, then
     * refreshes the view.
     */
    public void appendNotifications(List<Notification> notifications) {
        APCollectionUtilities.addUniqueObjects(this.notifications, notifications);

        notifyDataSetChanged();
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    @Override
    public int getItemViewType(int position) {
        // Read gives 1 and unread gives 0, so the ListView only hands a read row a recycled read
        // view, which already carries the dimmed alpha.
        return notifications.get(position).isRead() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        if (notifications != null) {
            return notifications.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The notification's remote ID serves as the row ID.
        return notifications.get(position).getRemoteID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Notification notification = notifications.get(position);

        // Alpha is set only when a view is inflated. Recycled views keep it, which holds because
        // view types keep read and unread rows apart.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_notification_item, parent, false);

            if (notification.isRead()) {
                convertView.setAlpha(0.4f);
            }
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.notification_item_thumbnail_image_view);
        imageLoader.displayImage(notification.getThumbnailURL(), imageView, getDisplayOptions());

        TextView textView = (TextView) convertView.findViewById(R.id.notification_item_message_text_view);
        textView.setText(notification.getMessage());

        textView = (TextView) convertView.findViewById(R.id.notification_item_time_text_view);
        Date date = notification.getDate();
        // Clearing the text when there is no date keeps a recycled row from showing the previous
        // notification's time.
        if (date != null) {
            // With SECOND_IN_MILLIS as the smallest unit, a date 30 seconds ago reads as 30
            // seconds ago, and one 90 seconds ago reads as 1 minute ago.
            textView.setText(DateUtils.getRelativeTimeSpanString(date.getTime(),
                    System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));
        } else {
            textView.setText(null);
        }

        return convertView;
    }

    /**
     * Built once on first use and then shared by every row.
     */
    private DisplayImageOptions getDisplayOptions() {
        if (_displayOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.showImageOnLoading(R.drawable.auction_thumbnail_placeholder);
            builder.showImageOnFail(R.drawable.auction_thumbnail_placeholder);
            builder.resetViewBeforeLoading(true);
            _displayOptions = builder.build();
        }
        return _displayOptions;
    }
}
