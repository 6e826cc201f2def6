package se.sylemex.foundation;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base implementation of a local service (as opposed to a system/remote
 * service), bound through a local binder. Also tracks whether the service
 * has been destroyed.
 */
public abstract class APAbstractLocalService extends Service
		implements IAPService {

	private APLocalServiceBinder<APAbstractLocalService> binder;
	private boolean dead;

	@Override
	public void onCreate() {
		super.onCreate();
		// isDead is false from onCreate until onDestroy sets it.
		this.dead = false;
	}

	@Override
	public final IBinder onBind(Intent intent) {
		// One binder is created lazily and returned for every bind. The method is final, so
		// subclasses cannot supply another binder.
		if (this.binder == null) {
			this.binder = new APLocalServiceBinder<APAbstractLocalService>(this);
		}
		return this.binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.dead = true;
	}

	public boolean isDead() {
		return this.dead;
	}

	@Override
	public Service getService() {
		return this;
	}
}
