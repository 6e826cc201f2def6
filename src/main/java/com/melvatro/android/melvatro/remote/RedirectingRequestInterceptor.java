package com.melvatro.android.melvatro.remote;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Points the requests at another server: when the Java system property api.server.url holds a
 * base URL (for example http://127.0.0.1:8080), each request's scheme, host and port are taken
 * from it, keeping path and query. Without the property, requests go out unchanged.
 */
public class RedirectingRequestInterceptor implements Interceptor {

    private static final String SERVER_URL_PROPERTY = "api.server.url";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String serverURL = System.getProperty(SERVER_URL_PROPERTY);
        if (serverURL == null) {
            return chain.proceed(request);
        }

        HttpUrl server = HttpUrl.get(serverURL);
        HttpUrl url = request.url().newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
