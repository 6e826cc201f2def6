/*
 * Holds one server-side notification, filled from JSON by Jackson and passed between Android
 * components as a Parcelable. The raw `long` timestamps and the push payload are the stored state.
 * `getDate`, `getSeenDate` and `getInternalURL` build their objects on first call and cache them
 * in the underscore fields. Those cached fields are never parcelled, so a parcelled copy rebuilds
 * them on demand. The Parcel constructor must read fields in exactly the order `writeToParcel`
 * writes them.
 */
package com.melvatro.android.melvatro.data.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.model.IInternalURL;
import com.melvatro.android.melvatro.remote.push.PushMessage;
import com.melvatro.android.melvatro.remote.push.PushMessageBasedInternalURL;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.Date;

import se.sylemex.foundation.util.APCollectionUtilities;
import se.sylemex.foundation.util.APDateUtilities;
import se.sylemex.foundation.util.APParcelUtilities;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Notification implements Parcelable {

	/**
	 * Server id; it alone decides `equals` and `hashCode`, so two notifications with the same id
	 * are equal even if their messages or read flags differ.
	 */
	@JsonProperty("id")
	private long remoteID;
	@JsonProperty
	private String message;
	/**
	 * A value of zero or less means no creation time (see `hasTimestamp`).
	 */
	@JsonProperty("created_at")
	private long timestamp;
	@JsonProperty("thumb_url")
	private String thumbnailURL;
	@JsonProperty("app_data")
	private PushMessage pushMessage;
	@JsonProperty
	private boolean read;
	/**
	 * A value of zero or less means the notification has not been seen; `isSeen` and
	 * `getUnseenNotificationCount` rely on this.
	 */
	@JsonProperty("seen_at")
	private long seenTimestamp;

	/**
	 * Lazy caches derived from the fields above; they are not written to the Parcel.
	 */
	private Date _date;
	private Date _seenDate;
	private IInternalURL _internalURL;

	public static final Creator<Notification> CREATOR = new Creator<Notification>()
	{
		@Override
		public Notification createFromParcel(Parcel source)
		{
			return new Notification(source);
		}

		@Override
		public Notification[] newArray(int size)
		{
			return new Notification[size];
		}
	};

	/**
	 * Reads in the same order `writeToParcel` writes: id, message, timestamp, thumbnail URL, push
	 * message, read flag, seen timestamp. Changing one side without the other corrupts every field
	 * after the change.
	 */
	public Notification(Parcel source) {
		remoteID = source.readLong();
		message = APParcelUtilities.readNullSafeString(source);
		timestamp = source.readLong();
		thumbnailURL = APParcelUtilities.readNullSafeString(source);
		pushMessage = APParcelUtilities.readNullSafeParcelable(source, Notification.class);
		read = APParcelUtilities.readBoolean(source);
		seenTimestamp = source.readLong();
	}

	public Notification() { }

	public long getRemoteID() {
		return remoteID;
	}

	public String getMessage() {
		return message;
	}

	public boolean hasTimestamp() {
		return timestamp > 0;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Returns null when `timestamp` is zero or less. Otherwise it converts once through
	 * `APDateUtilities.toJavaTimestamp` and reuses the same `Date` instance on later calls.
	 */
	public Date getDate() {
		if (!hasTimestamp()) {
			return null;
		}

		if (_date == null) {
			_date = new Date(APDateUtilities.toJavaTimestamp(timestamp));
		}
		return _date;
	}

	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public PushMessage getPushMessage() {
		return pushMessage;
	}

	/**
	 * Wraps `pushMessage` on first call and caches the wrapper, even when `pushMessage` is null.
	 */
	public IInternalURL getInternalURL() {
		if (_internalURL == null) {
			_internalURL = new PushMessageBasedInternalURL(pushMessage);
		}

		return _internalURL;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isRead() {
		return read;
	}

	public boolean isSeen() {
		return seenTimestamp > 0;
	}

	public long getSeenTimestamp() {
		return seenTimestamp;
	}

	/**
	 * Same lazy pattern as `getDate`, keyed on `seenTimestamp`; returns null while unseen.
	 */
	public Date getSeenDate() {
		if (!isSeen()) {
			return null;
		}

		if (_seenDate == null) {
			_seenDate = new Date(APDateUtilities.toJavaTimestamp(seenTimestamp));
		}
		return _seenDate;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Field order here is the wire format read back by the Parcel constructor.
		dest.writeLong(remoteID);
		APParcelUtilities.writeNullSafeString(dest, message);
		dest.writeLong(timestamp);
		APParcelUtilities.writeNullSafeString(dest, thumbnailURL);
		APParcelUtilities.writeNullSafeParcelable(dest, pushMessage, flags);
		APParcelUtilities.writeBoolean(dest, read);
		dest.writeLong(seenTimestamp);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(128);
		// Includes the Object identity string, so two equal notifications still print differently;
		// calling `getDate` and `getSeenDate` here also fills their caches.
		sb.append(super.toString());
		sb.append(" - Notification; remoteID: ");
		sb.append(remoteID);
		sb.append(", message: ");
		sb.append(message);
		sb.append(", date: ");
		sb.append(getDate());
		sb.append(", thumbnailURL: ");
		sb.append(thumbnailURL);
		sb.append(", read: ");
		sb.append(read);
		sb.append(", seenDate: ");
		sb.append(getSeenDate());
		sb.append(", pushMessage: ");
		sb.append(pushMessage);
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Notification that = (Notification) o;

		if (remoteID != that.remoteID) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XOR of its high and low halves; for example, id 5
		// gives hash 5.
		return (int) (remoteID ^ (remoteID >>> 32));
	}

	/**
	 * Counts entries whose `seenTimestamp` is zero or less. For example, seen timestamps 0, 1700
	 * and -1 give 2. It returns 0 when `APCollectionUtilities.hasContent` reports no content.
	 */
	public static int getUnseenNotificationCount(Collection<Notification> aNotifications) {
		int count = 0;
		if (!APCollectionUtilities.hasContent(aNotifications)) {
			return count;
		}
		for (Notification lNotification : aNotifications) {
			if (!lNotification.isSeen()) {
				count++;
			}
		}
		return count;
	}

}
