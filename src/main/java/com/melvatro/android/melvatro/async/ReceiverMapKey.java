/*
 * Parcelable key that identifies a stored receiver across an intent round trip. It combines a
 * per-process stamp, read from the wall clock when the first key is made, with an incrementing
 * counter. Equality and hashing use both fields, so a key read back from a parcel matches the one
 * that was stored. newKey synchronizes on the class, which guards the static counters.
 */
package com.melvatro.android.melvatro.async;

import android.os.Parcel;
import android.os.Parcelable;

public class ReceiverMapKey implements Parcelable {
	
	/**
	 * Rebuilds a key from a parcel written by writeToParcel.
	 */
	public static final Parcelable.Creator<ReceiverMapKey> CREATOR = new Parcelable.Creator<ReceiverMapKey>() {
		@Override
        public ReceiverMapKey createFromParcel(Parcel parcel) {
			return new ReceiverMapKey(parcel);
        }

        @Override
        public ReceiverMapKey[] newArray(int size) {
        	return new ReceiverMapKey[size];
        }
    };
	
	/**
	 * Shared by all keys in the process and changed only inside the synchronized newKey.
	 */
	private static long _processIdentifier = 0;
	private static boolean _generatedProcessIdentifier = false;
	private static int _nextKeyIdentifier = 0;
	
	private final long processIdentifier;
	private final int keyIdentifier;
	
	/**
	 * Reads a long and then an int, the same order writeToParcel writes them.
	 */
	private ReceiverMapKey(Parcel parcel) {
		this.processIdentifier = parcel.readLong();
		this.keyIdentifier = parcel.readInt();
	}

	private ReceiverMapKey(long processIdentifier, int keyIdentifier) {
		this.processIdentifier = processIdentifier;
		this.keyIdentifier = keyIdentifier;
	}
	
	public long getProcessIdentifier() { return this.processIdentifier; }
	public int getKeyIdentifier() { return this.keyIdentifier; }

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (other == null) return false;
		if (getClass() != other.getClass()) return false;
		
		ReceiverMapKey otherKey = (ReceiverMapKey)other;
		if (this.processIdentifier != otherKey.processIdentifier) return false;
		if (this.keyIdentifier != otherKey.keyIdentifier) return false;
		
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		
		// Folds the 64-bit stamp into 32 bits by XOR of its halves. Example: stamp 0x100000002
		// gives 0x100000003, cast to 3; with key 5 the hash is 3 * 31 + 5 = 98.
		int result = (int)(this.processIdentifier ^ (this.processIdentifier >>> 32));
		result = result * prime + this.keyIdentifier;
		
		return result;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(processIdentifier);
		parcel.writeInt(keyIdentifier);
	}
	
	public static synchronized ReceiverMapKey newKey() {
		if (!_generatedProcessIdentifier) {
			// The clock is read only once, for the first key; every later key shares that stamp.
			_processIdentifier = System.currentTimeMillis();
			_generatedProcessIdentifier = true;
		}
		
		// Post-increment, so the first key gets 0 and the next gets 1.
		int nextIdentifier = _nextKeyIdentifier++;
		return new ReceiverMapKey(_processIdentifier, nextIdentifier);
	}
}
