/*
 * Maps generated keys to pending receivers. store creates a new key for each object, retrieve
 * returns and removes the entry so each key resolves once, and a null key gives null or false. All
 * methods synchronize on the map instance.
 */
package com.melvatro.android.melvatro.async;

import java.util.HashMap;

public class ReceiverMap<T> {
	
	private final HashMap<ReceiverMapKey, T> objects;
	
	public ReceiverMap() {
		this.objects = new HashMap<ReceiverMapKey, T>();
	}
	
	public synchronized ReceiverMapKey store(T object) {
		ReceiverMapKey key = ReceiverMapKey.newKey();
		this.objects.put(key, object);
		
		return key;
	}
	
	public synchronized boolean isValidKey(ReceiverMapKey key) {
		if (key == null) return false;
		
		return this.objects.containsKey(key);
	}
	
	public synchronized T retrieve(ReceiverMapKey key) {
		if (key == null) return null;
		
		return this.objects.remove(key);
	}
	
	public synchronized void clear() {
		this.objects.clear();
	}
}
