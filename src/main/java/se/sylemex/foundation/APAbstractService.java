package se.sylemex.foundation;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Acts an abstract base class for services that do not support binding.
 */
public abstract class APAbstractService extends Service
		implements IAPService {

	@Override
	public Service getService() {
		return this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so only start requests reach this service.
		return null;
	}
}
