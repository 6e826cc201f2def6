/*
 * Parcelable outcome of a remote request: a status code, a separate error code and message, an
 * optional data bundle, and setters for injecting a status or an error.
 */
package com.melvatro.android.melvatro.remote;

import android.os.Parcelable;

import com.melvatro.android.melvatro.data.IDataBundle;

public interface IRequestResponse extends Parcelable
{
    int OK_STATUS_CODE = 200;
    int AUTHENTICATION_ERROR_STATUS_CODE = 401;
    int APPLICATION_OUT_OF_DATE_STATUS_CODE = 410;
    int IN_MAINTENANCE_STATUS_CODE = 503;
    /**
     * The error codes sit outside the HTTP status range: -1 marks a network failure and
     * Integer.MIN_VALUE an unclassified one.
     */
    int NETWORK_ERROR_ERROR_CODE = -1;
    int UNKNOWN_ERROR_ERROR_CODE = Integer.MIN_VALUE;
    
    boolean isSuccessful();
    
    int getStatusCode();
    
    int getErrorCode();
    
    boolean hasErrorMessage();
    
    String getErrorMessage();
    
    boolean canBundleData();
    
    IDataBundle getDataBundle();
    
    void injectStatusCode(int statusCode);
    
    void injectError(int errorCode, String errorMessage);
}
