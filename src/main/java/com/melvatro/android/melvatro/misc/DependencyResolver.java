package com.melvatro.android.melvatro.misc;

import android.content.SharedPreferences;

import com.melvatro.android.melvatro.async.request.IRequestExecutor;
import com.melvatro.android.melvatro.async.request.IRequestResponseReceiver;
import com.melvatro.android.melvatro.async.request.RequestDescriptor;
import com.melvatro.android.melvatro.data.DataService;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.RemoteService;

/**
 * Resolves data dependencies by requesting the dependencies that have not been fetched yet
 * and notifying a listener once all are met or when resolving fails.
 */
public class DependencyResolver implements IRequestResponseReceiver {
	
	// Definitions
	public static interface IDependencyResolvingListener {
		public void resolvedDependencies(DependencyResolver dependencyResolver);
		public void dependencyResolvingFailed(DependencyResolver dependencyResolver, IRequestResponse failedRequestResponse);
	}
	
	// Members
	private final IDependencyDescriptor dependencyDescriptor;
	private IDependencyResolvingListener listener;
	/**
	 * Parallel to dependencyCaches, so the same index names a class and its cache. Both stay null
	 * until setup() runs.
	 */
	private Class<?>[] dependencies;
	private ClassBasedSimpleDataHandlerCache[] dependencyCaches;
	private boolean notifiedFailure;
	private boolean notifiedResolution;

	// Construction
	public DependencyResolver(IDependencyDescriptor dependencyDescriptor) {
		super();
		if (dependencyDescriptor == null) {
			throw new IllegalArgumentException("dependencyDescriptor cannot be null!");
		}
		this.dependencyDescriptor = dependencyDescriptor;
	}
	
	// Implementation
	public void setListener(IDependencyResolvingListener listener) {
		this.listener = listener;
	}
	public IDependencyResolvingListener getListener() {
		return this.listener;
	}
	
	/**
	 * Must run before areDependenciesMet() or resolveDependencies(), which otherwise fail on the
	 * null cache array.
	 */
	public void setup(DataService dataService) {
		// Get dependencies
		this.dependencies = this.dependencyDescriptor.getDependencies(this);
		// Setup caches
		final SharedPreferences dataCache = dataService.getDataCache();
		this.dependencyCaches = new ClassBasedSimpleDataHandlerCache[this.dependencies.length];
		for (int i = 0; i < this.dependencyCaches.length; ++i) {
			this.dependencyCaches[i] = new ClassBasedSimpleDataHandlerCache(this.dependencies[i], dataCache);
		}
	}
	
	public boolean areDependenciesMet() {
		for (final ClassBasedSimpleDataHandlerCache dependencyCache : this.dependencyCaches) {
			if (!dependencyCache.hasFetchedData()) {
				return false;
			}
		}
		return true;
	}
	
	public void resolveDependencies(RemoteService remoteService) {
		// Check if dependencies are already met
		if (this.areDependenciesMet()) {
			// When dependencies are already met, the listener is told at once and synchronously,
			// and no requests are made.
			this.resolvedDependencies();
			return;
		}
		// Mark no failure and no resolution told yet
		this.notifiedFailure = false;
		this.notifiedResolution = false;
		// Resolve dependencies
		final IRequestFactory requestFactory = remoteService.getRequestFactory();
		final IRequestExecutor requestExecutor = remoteService.getRequestExecutor();
		// The loop index is sent as the request id. requestCompleted uses requestID to pick the
		// cache to mark, so the two must stay aligned.
		for (int i = 0; i < this.dependencyCaches.length; ++i) {
			if (this.dependencyCaches[i].hasFetchedData()) {
				continue;
			}
			// Create dependency request
			final IRequest<?> dependencyRequest = this.dependencyDescriptor.createDependencyRequest(this, requestFactory, this.dependencies[i]);
			if (dependencyRequest == null) {
				// Requests already sent for earlier indices stay in flight when this throws.
				throw new IllegalArgumentException("dependencyRequest cannot be null!");
			}
			// Execute request
			requestExecutor.executeRequest(
					this,
					new RequestDescriptor(dependencyRequest, i));
		}
	}
	
	// IRequestResponseReceiver Members
	@Override
	public void requestCompleted(RequestDescriptor requestDescriptor, IRequestResponse requestResponse, int requestID) {
		// Check if failed
		if (!requestResponse.isSuccessful()) {
			// Notify failure
			final IDependencyResolvingListener listener = this.listener;
			// Only the first failure in a resolve run reaches the listener. The flag also keeps
			// later successes from reporting resolution.
			if (listener != null && !this.notifiedFailure) {
				listener.dependencyResolvingFailed(this, requestResponse);
			}
			this.notifiedFailure = true;
			return;
		}
		// Check if dependencies are met and the listener was told so in this run. Met without
		// that, as when another resolver fetched the last one meanwhile, still tells it below.
		if (this.areDependenciesMet() && this.notifiedResolution) {
			return;
		}
		// Resolved dependency
		this.resolvedDependency(requestID);
	}
	
	@Override
	public boolean canReceiveCallback() {
		return true;
	}
	
	// Private
	private void resolvedDependency(int dependencyIndex) {
		// Mark dependency fetched
		this.dependencyCaches[dependencyIndex].setFetchedData(true);
		// Check if all dependencies met
		if (this.areDependenciesMet() && !this.notifiedFailure) {
			// A response may arrive after a failure. Its dependency is still marked fetched, but
			// no success is reported.
			this.notifiedResolution = true;
			this.resolvedDependencies();
		}
	}
	
	private void resolvedDependencies() {
		// Check listener
		final IDependencyResolvingListener listener = this.listener;
		// With no listener, fetched flags are still stored and only the notification is skipped.
		if (listener == null) {
			return;
		}
		// Notify
		listener.resolvedDependencies(this);
	}
}
