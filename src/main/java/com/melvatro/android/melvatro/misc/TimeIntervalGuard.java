/*
 * Gates an action by time: proceed returns true and records the current time when no time is
 * recorded yet or APDateUtilities reports the interval has passed since it, and returns false
 * otherwise.
 */
package com.melvatro.android.melvatro.misc;

import android.os.Parcel;
import android.os.Parcelable;

import se.sylemex.foundation.util.APDateUtilities;

public class TimeIntervalGuard implements Parcelable {

	// Members
	private final long interval;
	private long timestamp;
	
	// Construction
	public TimeIntervalGuard(Parcel parcel) {
		super();
		// Interval
		this.interval = parcel.readLong();
		// Timestamp
		this.timestamp = parcel.readLong();
	}
	
	public TimeIntervalGuard(long interval) {
		super();
		// The timestamp stays 0 here, so the first proceed always returns true.
		this.interval = interval;
	}
	
	// Interface
	public boolean proceed() {
		if ((this.timestamp <= 0) || APDateUtilities.hasTimePassed(this.timestamp, this.interval)) {
			// Only a passing call moves the timestamp, so refused calls do not push the next
			// allowed time back.
			this.timestamp = System.currentTimeMillis();
			return true;
		}
		return false;
	}
	
	public static final Creator<TimeIntervalGuard> CREATOR = new Creator<TimeIntervalGuard>() {
		@Override
		public TimeIntervalGuard createFromParcel(Parcel parcel) {
			return new TimeIntervalGuard(parcel);
		}

		@Override
		public TimeIntervalGuard[] newArray(int size) {
			return new TimeIntervalGuard[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Written in the order the Parcel constructor reads them: interval, then timestamp.
		parcel.writeLong(this.interval);
		parcel.writeLong(this.timestamp);
	}
}
