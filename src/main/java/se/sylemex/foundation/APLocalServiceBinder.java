/*
 * Wraps a service in a Binder so that clients in the same process can unwrap it with
 * retrieveService(). Only a weak reference is kept, so the binder does not keep the service alive,
 * and getService() returns null once the service has been collected.
 */
package se.sylemex.foundation;

import android.app.Service;
import android.os.Binder;
import android.os.IBinder;

import java.lang.ref.WeakReference;

/**
 * For binding {@link APAbstractLocalService}s using {@link APLocalServiceConnection} or {@link APAsynchronousLocalServiceConnection}
 */
public class APLocalServiceBinder<T extends Service> extends Binder {

    public static <T extends APAbstractLocalService> T retrieveService(IBinder binder) {
        if (!(binder instanceof APLocalServiceBinder))
            throw new IllegalArgumentException("binder has to be an instance of APLocalServiceBinder<?>");

        // T is inferred from the caller's assignment; this cast is unchecked.
        final APLocalServiceBinder<T> serviceBinder = (APLocalServiceBinder<T>) binder;
        return serviceBinder.getService();
    }

    private WeakReference<T> reference;

    public APLocalServiceBinder(T service) {
        this.reference = new WeakReference<T>(service);
    }

    public T getService() {
        return reference.get();
    }
}
