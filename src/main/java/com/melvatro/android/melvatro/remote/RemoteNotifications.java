/*
 * Defines the action strings for in-process broadcasts about authentication changes and push
 * configuration, together with helpers that send them. RemoteContext.invalidate sends the
 * lost-authentication broadcast, and RemoteConfiguration.setPushEnabled sends the
 * push-configuration one.
 */
package com.melvatro.android.melvatro.remote;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melvatro.android.melvatro.remote.request.response.AuthenticationResponse;

import se.sylemex.foundation.util.APNotificationUtilities;

public class RemoteNotifications
{
    /**
     * Actions are derived from the class name, e.g.
     * "com.melvatro.android.melvatro.remote.RemoteNotifications.AUTHENTICATED". Renaming or
     * moving the class changes every action string.
     */
    public static final String AUTHENTICATED_NOTIFICATION = RemoteNotifications.class.getName() + ".AUTHENTICATED";
    public static final String LOST_AUTHENTICATION_NOTIFICATION = RemoteNotifications.class.getName() + ".LOST_AUTHENTICATION";
    public static final String PUSH_CONFIGURATION_CHANGED_NOTIFICATION = RemoteNotifications.class.getName() + ".PUSH_CONFIGURATION_CHANGED";
    
    /**
     * Extra key under which the authenticated broadcast carries the AuthenticationResponse, and
     * receivers read the response back with this key.
     */
    public static final String AUTHENTICATION_RESPONSE_KEY = "authentication_response";
    
    private RemoteNotifications()
    {
    }
    
    /**
     * Sent through LocalBroadcastManager, so only receivers registered inside this app process get
     * it; unlike the other two broadcasts, it carries an extra.
     */
    public static void broadcastAuthenticatedNotification(Context context, AuthenticationResponse authenticationResponse)
    {
        final Intent intent = new Intent(AUTHENTICATED_NOTIFICATION);
        
        intent.putExtra(AUTHENTICATION_RESPONSE_KEY, authenticationResponse);
        
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
    /**
     * The remaining broadcasts carry only the action and are sent through APNotificationUtilities.
     */
    public static void broadcastLostAuthenticationNotification(Context context)
    {
        APNotificationUtilities.broadcastLocalNotification(context, LOST_AUTHENTICATION_NOTIFICATION);
    }
    
    public static void broadcastPushConfigurationChangedNotification(Context context)
    {
        APNotificationUtilities.broadcastLocalNotification(context, PUSH_CONFIGURATION_CHANGED_NOTIFICATION);
    }
}
