/*
 * Writes request parameters as URL query parameters onto an OkHttp HttpUrl.Builder supplied by the
 * caller.
 */
package com.melvatro.android.melvatro.remote;

import okhttp3.HttpUrl;

public class QueryRemoteParameters implements IRemoteParameters
{
    private final HttpUrl.Builder builder;
    
    public QueryRemoteParameters(HttpUrl.Builder builder)
    {
        if (builder == null)
        {
            throw new IllegalArgumentException("builder cannot be null!");
        }
        
        this.builder = builder;
    }
    
    @Override
    public void set(String key, Object value) throws Exception
    {
        // String.valueOf turns a null value into the text "null", and addQueryParameter appends
        // rather than replaces, so setting a key twice yields two parameters.
        builder.addQueryParameter(key, String.valueOf(value));
    }
}
