package se.sylemex.foundation.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Class with miscellaneous utilities */
public class APUtilities {
    
    //----------------------------------------------------------------------------------------------
    // Private constructor
    //----------------------------------------------------------------------------------------------
    private APUtilities() {}

    /**
     * Retrieves the current version of the application
     * 
     * @param context Context to be used to retrieve the package manager.
     * @return Application version as defined in the manifest, "?" if it can't be retrieved.
     */
    public static String getApplicationVersion( final Context context ) {
        String applicationVersion;
        try {
            // Any failure, including an unknown package name, falls back to "?".
            applicationVersion = context.getPackageManager()
                                        .getPackageInfo( context.getPackageName(), 0 ).versionName;
        } catch ( Exception e ) {
            applicationVersion = "?";
        }

        return applicationVersion;
    }
    
    /**
     * Retrieve meta data for the given activity instance
     * 
     * @param activity activity to fetch metadata for
     * @return activity meta data
     */
    public static Bundle getMetadata( final Activity activity ) {
        return getMetadata( activity, activity.getComponentName() );
    }
    
    /**
     * Retrieve meta data for the given component
     * 
     * @param context context to fetch metadata from
     * @param componentName component name of component to fetch metadata for
     * @return component metadata, an empty bundle if it has none or can't be retrieved
     */
    public static Bundle getMetadata( final Context context, final ComponentName componentName ) {
        Bundle metaData;
        try {
            ActivityInfo activityInfo = context.getPackageManager()
                                               .getActivityInfo( componentName,
                                                                 PackageManager.GET_META_DATA );
            metaData = activityInfo.metaData != null ? activityInfo.metaData : new Bundle();
        } catch ( Exception e ) {
            // On failure an empty bundle is returned, so callers can read from it without a null
            // check.
            metaData = new Bundle();
        }
        return metaData;
    }
    
    /**
     * Get class object from string containing the class path
     * 
     * @param className class name with full path
     * @return class object or null
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getClass( final String className ) {
        try {
            // The one-argument forName loads through this class's loader and initialises the
            // class. A null or unknown name lands in the catch and yields null.
            return (Class<T>) Class.forName( className );
        } catch ( Exception e ) {
            return null;
        }
    }

}
