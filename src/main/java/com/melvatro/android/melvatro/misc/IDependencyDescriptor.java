package com.melvatro.android.melvatro.misc;

import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestFactory;

/**
 * Describes the dependencies of a dependency resolver and how to request each of them.
 */
public interface IDependencyDescriptor {
	
	// Interface
	public Class<?>[] getDependencies(DependencyResolver dependencyResolver);
	
	/**
	 * Must return a request for every class listed by getDependencies. A null return makes the
	 * resolver throw.
	 */
	public IRequest<?> createDependencyRequest(DependencyResolver dependencyResolver, IRequestFactory requestFactory, Class<?> dependency);
}
