package se.sylemex.foundation;

import android.content.Intent;
import android.os.Bundle;

import se.sylemex.foundation.util.APUtilities;

/**
 * Provides a proxy that starts the activity specified in LAUNCH_ACTIVITY_METADATA_KEY and copies the Extras from the
 * intent that initiated APLaunchActivityProxy.
 */
public class APLaunchActivityProxy extends APAbstractActivity {

    /**
     * Resolves to the package name plus the suffix, i.e. se.sylemex.foundation.LAUNCH_ACTIVITY,
     * which the manifest metadata entry must use as its name.
     */
    private static final String LAUNCH_ACTIVITY_METADATA_KEY = APLaunchActivityProxy.class.getPackage().getName()
                                                               + ".LAUNCH_ACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle metaData = APUtilities.getMetadata(this);

        final String launchActivityMetadata = metaData.getString(LAUNCH_ACTIVITY_METADATA_KEY);
        if (launchActivityMetadata == null)
            throw new IllegalArgumentException(
                    "APLaunchActivityProxy has to specify its launch activity in the LAUNCH_ACTIVITY_METADATA_KEY ("
                    + LAUNCH_ACTIVITY_METADATA_KEY + ")"
            );

        final Class<?> launchActivityClass = APUtilities.getClass(launchActivityMetadata);

        // A name that resolves to no class fails here rather than later at startActivity().
        if (launchActivityClass == null)
            throw new IllegalStateException("Failed to retrieve launch activity class; name: " + launchActivityMetadata);

        final Intent startIntent = new Intent(this, launchActivityClass);
        // Copies only the extras of the launching Intent; its action, data and flags are not
        // carried over.
        startIntent.putExtras(getIntent());
        startActivity(startIntent);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // finish once the launch activity has covered this proxy.
        finish();
    }
}
