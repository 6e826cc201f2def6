/*
 * Base class for sending work intents and routing completion broadcasts back to the caller that
 * asked for them. setup registers a local broadcast receiver for the subclass's completion action.
 * execute stores the receiver, puts its parcelable key and the caller's identifier into a bundle
 * under IAPIntentService.BUNDLE_KEY, and hands the intent to enqueueWork. A broadcast whose bundle
 * carries such a key removes the receiver from the map and calls processResponse if the receiver
 * still accepts callbacks. setup must come before execute, and teardown drops every pending
 * receiver.
 */
package com.melvatro.android.melvatro.async;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import se.sylemex.foundation.IAPIntentService;

public abstract class AbstractAsynchronousProcessor<T extends IAsynchronousCallbackReceiver> {
	
	protected static final int NULL_IDENTIFIER = -1;
	
	/**
	 * Prefixed with the class name so these entries do not collide with other bundle keys.
	 */
	private static final String RECEIVER_KEY_BUNDLE_KEY = AbstractAsynchronousProcessor.class.getName() + ".receiverKey";
	private static final String IDENTIFIER_BUNDLE_KEY = AbstractAsynchronousProcessor.class.getName() + ".identifier";
	
	protected final Context context;
	private final ReceiverMap<T> receiverMap;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver broadcastReceiver;
	
	protected AbstractAsynchronousProcessor(Context context) {
		this.context = context;
		this.receiverMap = new ReceiverMap<T>();
	}
	
	/**
	 * A non-null broadcast manager doubles as the setup flag.
	 */
	public boolean isSetup() { return this.broadcastManager != null; }
	
	public void setup() {
		// A repeated setup does nothing, so the receiver is registered only once.
		if (isSetup()) return;
		
		this.broadcastManager = LocalBroadcastManager.getInstance(context);
		
		this.broadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Ignores a broadcast that arrives after teardown has cleared the manager.
				if (!isSetup()) return;
				
				processIntent(intent);
			}
		};
		
		IntentFilter broadcastFilter = new IntentFilter(getCompletionNotification());
		broadcastManager.registerReceiver(broadcastReceiver, broadcastFilter);
		
		performedSetup();
	}
	
	protected void execute(Intent intent, T receiver, int identifier) {
		execute(intent, receiver, new Bundle(), identifier);
	}
	
	protected void execute(Intent intent, T receiver, Bundle bundle, int identifier) {
		if (!isSetup()) throw new IllegalStateException("Cannot execute intents without being setup!");
		
		// A null receiver still enqueues the work, but no key is added, so processIntent stops at
		// its containsKey check.
		if (receiver != null) {
			ReceiverMapKey key = this.receiverMap.store(receiver);
			bundle.putParcelable(RECEIVER_KEY_BUNDLE_KEY, key);
			bundle.putInt(IDENTIFIER_BUNDLE_KEY, identifier);
		}
		
		intent.putExtra(IAPIntentService.BUNDLE_KEY, bundle);
		
		enqueueWork(intent);
	}
	
	private void processIntent(Intent intent) {
		Bundle data = intent.getBundleExtra(IAPIntentService.BUNDLE_KEY);
		if (data == null) return;
		if (!data.containsKey(RECEIVER_KEY_BUNDLE_KEY)) return;
		
		ReceiverMapKey receiverKey = data.getParcelable(RECEIVER_KEY_BUNDLE_KEY);
		// retrieve removes the entry, so each execute yields at most one callback; a second
		// broadcast with the same key finds nothing.
		T receiver = this.receiverMap.retrieve(receiverKey);
		if (receiver == null) return;
		// The receiver has already been removed at this point, even when it declines the callback.
		if (!receiver.canReceiveCallback()) return;
		
		// The identifier given to execute comes back unchanged, which lets one receiver tell its
		// requests apart.
		int identifier = data.getInt(IDENTIFIER_BUNDLE_KEY);
		
		try {
			processResponse(intent, data, receiver, identifier);
		} catch (Exception ex) {
			// Failures while processing a response are ignored.
		}
	}
	
	public void teardown() {
		if (!isSetup()) return;
		
		this.broadcastManager.unregisterReceiver(broadcastReceiver);
		this.broadcastReceiver = null;
		this.broadcastManager = null;
		
		// Responses that arrive later with old keys find no receiver.
		this.receiverMap.clear();
		
		performedTeardown();
	}
	
	protected void performedSetup() {
	}
	
	protected void performedTeardown() {
	}
	
	protected abstract String getCompletionNotification();
	protected abstract void enqueueWork(Intent intent);
	
	protected abstract void processResponse(Intent intent, Bundle data, T receiver, int identifier);
}
