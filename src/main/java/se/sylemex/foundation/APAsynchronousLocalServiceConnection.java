/*
 * Binds to a local service without blocking and queues work until the service arrives. bind() sets
 * the binding flag and hands Android a ServiceConnection whose onServiceConnected unwraps the
 * service from APLocalServiceBinder, clears the flag and runs the queued actions in the order they
 * were added. connect() queues an action while no service is held, or runs it at once when bound.
 * unbind() releases the connection and resets the fields so that bind() can be called again.
 */
package se.sylemex.foundation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.LinkedList;
import java.util.List;

/**
 * For establishing asynchronous connections to {@link APAbstractLocalService} through {@link APLocalServiceBinder}
 */
public class APAsynchronousLocalServiceConnection<T extends APAbstractLocalService> {

    /**
     * Work to run against the bound service; it receives the unwrapped service rather than the
     * binder.
     */
    public interface IAPAsynchronousServiceAction<T extends APAbstractLocalService> {

        void perform(T service);
    }

    /**
     * Actions passed to connect() before the service arrived; they wait here until
     * onServiceConnected runs them.
     */
    private final List<IAPAsynchronousServiceAction<T>> pendingActions;
    private ServiceConnection connection;
    private T                 service;
    private final Context     context;
    private boolean           binding;

    public APAsynchronousLocalServiceConnection(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context cannot be null!");

        this.context = context;
        this.pendingActions = new LinkedList<IAPAsynchronousServiceAction<T>>();
    }

    public boolean isBound() {
        return service != null;
    }

    public boolean isBinding() {
        return binding;
    }

    public void bind(Intent bindIntent) {
        bind(bindIntent, Context.BIND_AUTO_CREATE);
    }

    public void bind(Intent bindIntent, int bindFlags) {
        // A second bind() while binding or bound is ignored, so at most one ServiceConnection is
        // live at a time.
        if (isBound() || isBinding()) {
            return;
        }

        this.binding = true;
        this.connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                APAsynchronousLocalServiceConnection.this.service = APLocalServiceBinder.retrieveService(service);
                APAsynchronousLocalServiceConnection.this.binding = false;
                executePendingActions();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                throw new RuntimeException(
                        "onServiceDisconnected() should never be called on a connection to an APLocalService!");
            }
        };

        context.bindService(bindIntent, connection, bindFlags);
    }

    private void executePendingActions() {
        for (IAPAsynchronousServiceAction<T> pendingAction : pendingActions)
            pendingAction.perform(service);

        // Clearing only after the loop means each queued action runs exactly once per delivery.
        pendingActions.clear();
    }

    public void connect(IAPAsynchronousServiceAction<T> action) {
        if (!isBound()) {
            pendingActions.add(action);
            return;
        }

        action.perform(service);
    }

    public void unbind() {
        // Covers the binding state too, so a bind still in flight is cancelled as well.
        if (!isBound() && !isBinding())
            return;

        context.unbindService(connection);
        connection = null;
        service = null;
        binding = false;
    }
}
