package com.melvatro.android.melvatro.remote;

import android.content.Context;
import android.os.Parcel;

import com.melvatro.android.melvatro.R;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base class for all request/response types supported by the application.
 *
 * <p>This class does not consider any network failures, such as connection
 * loss. If the request cannot be performed because of networking problems,
 * an exception is thrown. It is up to subclasses to decide how connection
 * problems should be dealt with - sometimes it's ok to just let the exception
 * be thrown, in other cases the exception needs to be dealt with.</p>
 *
 * @param <T> the type of response this request executes to
 */
public abstract class AbstractRequest<T extends IRequestResponse> implements IRequest<T> {
	private static final String USER_AGENT = "Melvatro-Android/1.5.6";
	private static final String USER_AGENT_KEY = "User-Agent";
	private static final String AUTHORIZATION_KEY = "Authorization";
	private static final String ERROR_MESSAGE_KEY = "error";

	private static final String LOCALE_PARAMETER = "locale";

	/**
	 * Shared by every request and read each time a URL is built. Access goes through the
	 * synchronized accessors.
	 */
	private static String _locale;

	/**
	 * A zero-length body with no media type, for subclasses that must send a body but have nothing
	 * to put in it.
	 */
	protected static final RequestBody EMPTY_BODY = RequestBody.create(null, new byte[] { });

	public static synchronized void applyContext(Context context) {
		setLocale(context.getString(R.string.request_locale_code));
	}

	public static synchronized void setLocale(String locale) {
		_locale = locale;
	}
	public static synchronized String getLocale() {
		return _locale;
	}

	/**
	 * The base class writes nothing to the parcel, so there is nothing to read here.
	 */
	protected AbstractRequest(Parcel parcel) {
		
	}

	protected AbstractRequest() {
		
	}

	/**
	 * A new client is built on every call; subclasses extend getClientBuilder to change its setup.
	 */
	protected OkHttpClient getClient() throws Exception {
		return getClientBuilder().build();
	}

	protected OkHttpClient.Builder getClientBuilder() throws Exception {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		builder.connectTimeout(30, TimeUnit.SECONDS);
		builder.writeTimeout(30, TimeUnit.SECONDS);
		builder.readTimeout(30, TimeUnit.SECONDS);
		builder.addInterceptor(new RedirectingRequestInterceptor());

		return builder;
	}

	protected Request getRequest() throws Exception {
		return getRequestBuilder().build();
	}

	protected Request.Builder getRequestBuilder() throws Exception {
		Request.Builder builder = new Request.Builder();

		builder.header(USER_AGENT_KEY, USER_AGENT);
		builder.url(getURL());

		return builder;
	}

	protected HttpUrl getURL() throws Exception {
		return getURLBuilder().build();
	}

	/**
	 * Base URL that subclasses extend by calling super and then adding path segments and
	 * parameters. getLocale() returns null until setLocale or applyContext has been called.
	 */
	protected HttpUrl.Builder getURLBuilder() throws Exception {
		HttpUrl.Builder builder = new HttpUrl.Builder();

		builder.scheme("https");
		builder.host("melvatro.com");
		builder.addPathSegments("api/v2");

		builder.addQueryParameter(LOCALE_PARAMETER, getLocale());

		return builder;
	}

	@Override
	public T execute() throws Exception {
		Response response = null;

		try {
			response = getClient().newCall(getRequest()).execute();
			// On a non-2xx status, an empty response carries the status code. The body is parsed
			// only to pick up an "error" text, which is stored with Integer.MIN_VALUE as its code;
			// a body that is not JSON, such as a proxy's HTML page, carries none.
			if (!response.isSuccessful()) {
				T resultObject = createEmptyResponse();
				resultObject.injectStatusCode(response.code());

				JsonNode node;
				try {
					node = getErrorObjectMapper().readTree(response.body().byteStream());
				}
				catch (JsonProcessingException e) {
					node = null;
				}
				if (node != null && node.has(ERROR_MESSAGE_KEY)) {
					resultObject.injectError(Integer.MIN_VALUE, node.get(ERROR_MESSAGE_KEY).asText());
				}

				return resultObject;
			}

			// finalizeResponse lets subclasses adjust the parsed object before it is returned.
			T resultObject = getObjectMapper().readValue(response.body().byteStream(), getResponseClass());
			finalizeResponse(resultObject);
			return resultObject;
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			// Runs on every path, including parse failures, so the response body is always
			// released.
			if (response != null) {
				response.close();
			}
		}
	}

	protected void finalizeResponse(T response) {

	}

	protected abstract Class<T> getResponseClass();

	/**
	 * A new mapper on every call; subclasses override this to configure deserialization.
	 */
	protected ObjectMapper getObjectMapper() {
		return new ObjectMapper();
	}
	protected ObjectMapper getErrorObjectMapper() {
		return new ObjectMapper();
	}

	@Override
	public String toString() {
		return "Request; locale: " + getLocale();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// nothing to do
	}

}
