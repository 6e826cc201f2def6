/*
 * Holds an activity and a main-looper Handler that is created on first request. onDestroy drops
 * the activity, after which getContext returns null and isDead reports true.
 */
package se.sylemex.foundation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class APActivityExtension implements IAPActivityExtension {

    private Activity activity;
    private Handler _handler;

    protected APActivityExtension(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Handler getHandler() {
        if (this._handler == null) {
            this._handler = new Handler(Looper.getMainLooper());
        }
        return this._handler;
    }

    @Override
    public Context getContext() {
        return this.activity;
    }

    @Override
    public boolean isDead() {
        // A finishing activity already counts as dead, even before onDestroy runs.
        return this.activity == null ||
                this.activity.isFinishing();
    }

    public void onDestroy() {
        this.activity = null;
    }
}
