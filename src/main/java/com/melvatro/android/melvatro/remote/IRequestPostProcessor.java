/*
 * Hook run after a request completes, given the request and its response; it is Parcelable, so it
 * can be stored in Intents or Bundles.
 */
package com.melvatro.android.melvatro.remote;

import android.content.Context;
import android.os.Parcelable;

public interface IRequestPostProcessor extends Parcelable
{
    boolean shouldProcessUnsuccessfulResponse();
    
    void process(Context context, IRequest<?> request, IRequestResponse response) throws Exception;
}
