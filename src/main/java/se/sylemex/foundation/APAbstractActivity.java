/*
 * Base activity that creates an APActivityExtension in onCreate and forwards handler, context and
 * liveness queries to it, then releases it in onDestroy. getHandler and getContext therefore work
 * only between those two callbacks.
 */
package se.sylemex.foundation;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public abstract class APAbstractActivity extends AppCompatActivity
		implements IAPActivityExtension {

	private APActivityExtension activityExtension;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activityExtension = new APActivityExtension(this);
	}

	@Override
	public Handler getHandler() {
		return this.activityExtension.getHandler();
	}

	@Override
	public Context getContext() {
		return this.activityExtension.getContext();
	}

	@Override
	public boolean isDead() {
		// Treating a null extension as dead makes isDead the one delegate that is callable before
		// onCreate or after onDestroy.
		return this.activityExtension == null ||
				this.activityExtension.isDead();
	}

	@Override
	protected void onDestroy() {
		// The extension drops its activity reference before super.onDestroy, so isDead reports
		// true from here on.
		this.activityExtension.onDestroy();
		this.activityExtension = null;
		super.onDestroy();
	}

	public static boolean isChangingConfigurations(Activity activity) {
		// Below Honeycomb, configuration changes are never reported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return _isChangingConfigurations(activity);
		}
		else {
			return false;
		}
	}

	/**
	 * Keeping the API-11 call in its own annotated method lets it run only after the version
	 * check.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static boolean _isChangingConfigurations(Activity activity) {
		return activity.isChangingConfigurations();
	}
}
