/*
 * Binds to a local service and blocks the calling thread until the service arrives. bind()
 * registers a ServiceConnection, then waits on a condition of a reentrant lock until
 * onServiceConnected, holding the same lock, has stored the service and signalled. The connected
 * flag lets only the first delivery after each bind count. Android calls onServiceConnected on the
 * main thread, so the wait can end only when bind() runs on another thread. unbind() resets
 * connection, service and flag so the object can bind again.
 */
package se.sylemex.foundation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * For establishing synchronous connections to {@link APAbstractLocalService} through {@link APLocalServiceBinder}
 */
public class APLocalServiceConnection<T extends APAbstractLocalService> {

    private final Condition   connectedCondition;
    private final Lock        connectionLock;
    private final Context     context;
    private ServiceConnection connection;
    private T                 service;
    /**
     * True once a service has been delivered for the current bind; reset by unbind().
     */
    private boolean           connected;

    public APLocalServiceConnection(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context cannot be null!");

        this.context = context;
        this.connectionLock = new ReentrantLock();
        this.connectedCondition = connectionLock.newCondition();
    }

    public boolean isBound() {
        // Turns true as soon as bind() starts, before the service has arrived.
        return connection != null;
    }

    public T bind(Intent bindIntent) {
        return bind(bindIntent, Context.BIND_AUTO_CREATE);
    }

    public T bind(Intent bindIntent, int bindFlags) {
        if (isBound())
            throw new IllegalStateException("Cannot call bind() when isBound()!");

        this.connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                connectionLock.lock();
                // Ignores repeated deliveries, so the first service stored stays until unbind().
                if (!connected) {
                    connected = true;
                    service = APLocalServiceBinder.retrieveService(binder);
                    connectedCondition.signal();
                }
                connectionLock.unlock();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                throw new RuntimeException(
                        "onServiceDisconnected() should never be called on a connection to an APLocalService!");
            }
        };

        context.bindService(bindIntent, connection, bindFlags);

        // block until onServiceConnected() has delivered the service.
        connectionLock.lock();
        try {
            // Looping rather than waiting once guards against spurious wakeups.
            while (service == null)
                connectedCondition.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and falls through, so bind() can return null when
            // interrupted before delivery.
            Thread.currentThread().interrupt();
        } finally {
            connectionLock.unlock();
        }

        return service;
    }

    public T getService() {
        if (!isBound())
            throw new IllegalStateException("getService() called when !isBound()!");

        return service;
    }

    public boolean isConnectionForService(Intent intent) {
        if (!isBound())
            throw new IllegalStateException("isConnectionForService() called when !isBound()");

        // An Intent built without an explicit component cannot be matched and yields false.
        final ComponentName cn = intent.getComponent();
        if (cn == null)
            return false;

        final String className = cn.getClassName();
        // For example, an Intent targeting a class named MyService matches only when the bound
        // service's runtime class has that exact fully qualified name.
        return service.getClass().getName().equals(className);

    }

    /**
     * Does nothing when not bound; otherwise releases the connection and forgets the service, so
     * that a later bind() waits for the next delivery.
     */
    public void unbind() {
        if (!isBound())
            return;

        context.unbindService(connection);
        connection = null;
        service = null;
        connected = false;
    }
}
