/*
 * Holds back the normal data-listing load until the constant data it depends on is available. Each
 * transition builds a DependencyResolver from the subclass's descriptor and sets it up against the
 * data service. If everything is present, the superclass transition runs at once; otherwise the
 * loading layout spins while the resolver fetches through the remote service. As the resolver's
 * listener, the fragment resumes the superclass transition on success, or on failure shows an
 * error whose retry resolves again.
 */
package com.melvatro.android.melvatro.fragment;

import com.melvatro.android.melvatro.IDataAction;
import com.melvatro.android.melvatro.IRemoteAction;
import com.melvatro.android.melvatro.data.DataService;
import com.melvatro.android.melvatro.misc.DependencyResolver;
import com.melvatro.android.melvatro.misc.IDependencyDescriptor;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.RemoteService;
import com.melvatro.android.melvatro.view.loading.ILoadingRetryHandler;

public abstract class AbstractConstantDataDependantDataListingFragment extends AbstractDataListingFragment implements DependencyResolver.IDependencyResolvingListener {

    private DependencyResolver dependencyResolver;

    @Override
    protected void transitionCompleted() {
        // The layout is prepared here because the superclass transition, which would otherwise do
        // it, runs only once dependencies are met.
        loadingLayout.prepare();

        performDataAction(new IDataAction() {
            @Override
            public void perform(DataService dataService) {
                // A fresh resolver is built on every transition, and this fragment is its
                // listener. The previous one, maybe still resolving, no longer calls back.
                if (dependencyResolver != null) {
                    dependencyResolver.setListener(null);
                }
                dependencyResolver = new DependencyResolver(getDependencyDescriptor());
                dependencyResolver.setListener(AbstractConstantDataDependantDataListingFragment.this);
                dependencyResolver.setup(dataService);

                if (dependencyResolver.areDependenciesMet()) {
                    // The qualified super call runs the listing fragment's own transition, the
                    // step this override held back.
                    AbstractConstantDataDependantDataListingFragment.super.transitionCompleted();
                }
                else {
                    loadingLayout.load();

                    resolveDependencies();
                }
            }
        });
    }

    private void resolveDependencies() {
        performRemoteAction(new IRemoteAction() {
            @Override
            public void perform(RemoteService remoteService) {
                // Reads the field, so a retry after a later transition uses the newest resolver.
                dependencyResolver.resolveDependencies(remoteService);
            }
        });
    }

    @Override
    public void dependencyResolvingFailed(DependencyResolver dependencyResolver, final IRequestResponse response) {
        // The response is captured as final so the deferred runnable can turn it into the error
        // message shown with the retry handler.
        performStateDependantAction(new Runnable() {
            @Override
            public void run() {
                loadingLayout.encounteredError(new ILoadingRetryHandler() {
                    @Override
                    public void retry() {
                        resolveDependencies();
                    }
                }, getErrorMessage(response));
            }
        });
    }

    @Override
    public void resolvedDependencies(DependencyResolver dependencyResolver) {
        performStateDependantAction(new Runnable() {
            @Override
            public void run() {
                // Same deferred superclass transition as in the already-met branch, now reached
                // after remote resolution.
                AbstractConstantDataDependantDataListingFragment.super.transitionCompleted();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dependencyResolver != null) {
            // The listener is cleared so that a resolution still running cannot call back into
            // this destroyed fragment.
            dependencyResolver.setListener(null);
            dependencyResolver = null;
        }
    }

    protected abstract IDependencyDescriptor getDependencyDescriptor();

}
