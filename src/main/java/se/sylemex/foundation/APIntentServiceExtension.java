/*
 * Holds the shared logic of an intent service: tracking the local services it binds and
 * broadcasting result Intents. bindService() binds through a new APLocalServiceConnection, which
 * blocks until the service arrives, and records the connection under a lock so that
 * unbindServices() can release all of them. done() sends the result through LocalBroadcastManager
 * unless the consumed Intent is marked silent, first copying the consumed Intent's BUNDLE_KEY
 * bundle onto it. onDestroy() unbinds everything and drops the service reference.
 */
package se.sylemex.foundation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import java.util.LinkedList;
import java.util.List;

/**
 * Wrapping business logic for {@link IAPIntentService} and {@link IAPIntentServiceExtension}
 */
public class APIntentServiceExtension implements IAPIntentServiceExtension {

    private final Object boundServicesLock;
    /**
     * Created on first use by getBoundServices(); hasBoundServices() reads the field directly, so
     * checking never creates the list.
     */
    private List<APLocalServiceConnection> _boundServices; // lazy instantiation
    private IAPIntentService               service;

    protected APIntentServiceExtension(IAPIntentService service) {
        if (service == null)
            throw new IllegalArgumentException("service cannot be null!");

        this.service = service;
        this.boundServicesLock = new Object();
    }

    public <T extends APAbstractLocalService> T bindService(Intent intent) {
        return bindService(intent, Context.BIND_AUTO_CREATE);
    }

    public <T extends APAbstractLocalService> T bindService(Intent intent, int flags) {
        final APLocalServiceConnection<T> boundService = new APLocalServiceConnection<>(service.getService());
        // Returns only once the service has been delivered to the connection.
        final T localService = boundService.bind(intent, flags);

        // register the bound service so that unbindServices() can unbind it later.
        boundService(boundService);

        return localService;
    }

    private void boundService(APLocalServiceConnection boundService) {
        synchronized (boundServicesLock) {
            getBoundServices().add(boundService);
        }
    }

    public void done(Intent consumed, Intent result) {
        // A null result means there is nothing to broadcast.
        if (result == null)
            return;

        if (isSilent(consumed))
            return;

        applyBundle(consumed, result);

        LocalBroadcastManager.getInstance(service.getService()).sendBroadcast(result);
    }

    private boolean isSilent(Intent fromIntent) {
        return fromIntent.getBooleanExtra(SILENT_KEY, false);
    }

    private void applyBundle(Intent fromIntent, Intent toIntent) {
        Bundle bundle = fromIntent.getBundleExtra(BUNDLE_KEY);
        if (bundle == null)
            return;

        // For example, a caller that put a bundle under BUNDLE_KEY in its request gets that same
        // bundle back on the broadcast result, which lets it match results to requests.
        toIntent.putExtra(BUNDLE_KEY, bundle);
    }

    public void unbindServices() {
        synchronized (boundServicesLock) {
            if (!hasBoundServices())
                return;

            final List<APLocalServiceConnection> boundServices = getBoundServices();

            for (final APLocalServiceConnection boundService : boundServices)
                boundService.unbind();

            // Clearing after unbinding leaves the list empty, so a second call returns early
            // through hasBoundServices().
            boundServices.clear();
        }
    }

    public boolean hasBoundServices() {
        return _boundServices != null && !_boundServices.isEmpty();
    }

    public List<APLocalServiceConnection> getBoundServices() {
        if (_boundServices == null)
            _boundServices = new LinkedList<>();

        return _boundServices;
    }

    public void onDestroy() {
        unbindServices();
        service = null;
    }
}
