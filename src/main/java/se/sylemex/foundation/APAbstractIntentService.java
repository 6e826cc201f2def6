/*
 * Passes each queued job to handleIntent, then hands the original intent and its result to an
 * APIntentServiceExtension. That extension is created in onCreate and released in onDestroy, so
 * bindService works only between those two calls.
 */
package se.sylemex.foundation;

import android.app.Service;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

public abstract class APAbstractIntentService extends JobIntentService
		implements IAPIntentService {

	private APIntentServiceExtension extension;

	@Override
	public void onCreate() {
		super.onCreate();
		this.extension = new APIntentServiceExtension(this);
	}

	protected abstract Intent handleIntent(Intent intent);

	@Override
	protected void onHandleWork(@NonNull Intent intent) {
		Intent result = this.handleIntent(intent);
		this.extension.done(intent, result);
	}

	protected <T extends APAbstractLocalService> T bindService(Intent intent) {
		return this.extension.bindService(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unlike the activities, the extension is released after super.onDestroy.
		this.extension.onDestroy();
		this.extension = null;
	}

	@Override
	public Service getService() {
		return this;
	}

	@Override
	public boolean isCritical() {
		return true;
	}
}
