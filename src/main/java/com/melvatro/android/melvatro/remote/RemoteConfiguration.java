/*
 * Keeps the bidder ID and the push-notification flags in the supplied SharedPreferences and reads
 * each value from preferences on every call, with no cached copy. Writes use apply(), which
 * updates the in-memory preferences at once and persists later, so a read right after a write sees
 * the new value. Push counts as active only once it is marked initialized and while it is enabled.
 */
package com.melvatro.android.melvatro.remote;

import android.content.Context;
import android.content.SharedPreferences;

public class RemoteConfiguration
{
    /**
     * Returned when no bidder ID is stored, and hasBidderID compares against it.
     */
    public static final long NO_BIDDER_ID_INDICATOR = -1l;
    
    private static final String BIDDER_ID_KEY = "bidderID";
    private static final String INITIALIZED_PUSH_KEY = "pushInitialized_v2";
    private static final String PUSH_ENABLED_KEY = "pushEnabled";
    
    private final Context context;
    private final SharedPreferences preferences;
    
    protected RemoteConfiguration(Context context, SharedPreferences preferences)
    {
        this.context = context;
        this.preferences = preferences;
    }
    
    public boolean hasBidderID()
    {
        return getBidderID() != NO_BIDDER_ID_INDICATOR;
    }
    
    /**
     * Returns false and writes nothing when the value is unchanged; for example, with 42 stored, a
     * call with 42 returns false.
     */
    public boolean setBidderID(long bidderID)
    {
        if (getBidderID() == bidderID)
        {
            return false;
        }
        
        preferences.edit()
            .putLong(BIDDER_ID_KEY, bidderID)
            .apply();
        
        return true;
    }
    
    public long getBidderID()
    {
        return preferences.getLong(BIDDER_ID_KEY, NO_BIDDER_ID_INDICATOR);
    }
    
    public boolean isPushActive()
    {
        return hasInitializedPush() && isPushEnabled();
    }
    
    public void setInitializedPush(boolean initialized)
    {
        preferences.edit()
            .putBoolean(INITIALIZED_PUSH_KEY, initialized)
            .apply();
    }
    
    public boolean hasInitializedPush()
    {
        return preferences.getBoolean(INITIALIZED_PUSH_KEY, false);
    }
    
    public void setPushEnabled(boolean enabled)
    {
        if (isPushEnabled() == enabled)
        {
            return;
        }
        
        preferences.edit()
            .putBoolean(PUSH_ENABLED_KEY, enabled)
            .apply();
        
        // Reached only when the flag actually flips, so listeners hear only of real changes.
        RemoteNotifications.broadcastPushConfigurationChangedNotification(context);
    }
    
    public boolean isPushEnabled()
    {
        return preferences.getBoolean(PUSH_ENABLED_KEY, true);
    }
    
    /**
     * Resets the bidder ID to -1 and disables push in a single edit. It leaves the initialized
     * flag as it is and sends no broadcast.
     */
    public void invalidatePush()
    {
        preferences.edit()
            .putLong(BIDDER_ID_KEY, NO_BIDDER_ID_INDICATOR)
            .putBoolean(PUSH_ENABLED_KEY, false)
            .apply();
    }
}
