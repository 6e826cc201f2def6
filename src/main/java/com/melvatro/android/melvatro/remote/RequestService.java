/*
 * Runs queued remote requests one intent at a time and reports each outcome as a local broadcast.
 * A caller builds the work intent with newRequestIntent and submits it through enqueueWork, which
 * first broadcasts PRE_EXECUTION_NOTIFICATION. handleIntent then executes the request, hands the
 * response to an optional post-processor and reacts to failure status codes. It returns a
 * COMPLETION_NOTIFICATION intent that carries both the request and the response. A thrown
 * exception becomes an empty response with an injected error code, so a completion result is still
 * produced.
 */
package com.melvatro.android.melvatro.remote;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.net.HttpURLConnection;

import se.sylemex.foundation.APAbstractIntentService;
import se.sylemex.foundation.io.APNetworkUtilities;
import se.sylemex.foundation.util.APNotificationUtilities;

/**
 * An intent service responsible for performing requests.
 * <p>
 * Each request is represented by an intent container object (see {@link Intent} & {@link IRequest}). The intent in
 * turn may contain an object that's in charge of processing the response. See
 * {@link IRequestPostProcessor} for more information.
 * <p>
 * Each request is also published on an {@link LocalBroadcastManager} (this channel is only available to the
 * internals of the application, as opposed to, say, the system wide broadcasting manager) just prior to being
 * executed and thereafter when it completes. Listening on these events allows
 * another service or activity to process notifications of such a request. See {@link #PRE_EXECUTION_NOTIFICATION}
 * and {@link #COMPLETION_NOTIFICATION} respectively.
 */
public class RequestService extends APAbstractIntentService {

    private static final String LOG_TAG = RequestService.class.getName();
    /**
     * Job id passed to the base class's enqueueWork; every request is queued under this same id.
     */
    private static final int JOB_ID = 1001;

    /**
     * Set after the first 410 and the first 503 response respectively, so each of those broadcasts
     * is sent at most once per service instance.
     */
    private boolean notifiedOutOfDate;
    private boolean notifiedMaintenance;

    public static final String REQUEST_KEY = "request";
    public static final String REQUEST_POST_PROCESSOR_KEY = "post_processor";
    public static final String REQUEST_RESPONSE_KEY = "response";

    /**
     * Action names are prefixed with the fully qualified class name, e.g.
     * com.melvatro.android.melvatro.remote.RequestService.COMPLETED, which keeps them distinct
     * from other classes' actions.
     */
    public static final String PRE_EXECUTION_NOTIFICATION = RequestService.class.getName() + ".PRE_EXECUTION";
    public static final String COMPLETION_NOTIFICATION = RequestService.class.getName() + ".COMPLETED";

    public static final String APPLICATION_BECAME_OUT_OF_DATE_NOTIFICATION = RequestService.class.getName() + ".APPLICATION_BECAME_OUT_OF_DATE";
    public static final String SERVER_IS_PERFORMING_MAINTENANCE_NOTIFICATION = RequestService.class.getName() + ".SERVER_IS_PERFORMING_MAINTENANCE";

    //region Public API

    public static Intent newRequestIntent(Context context, IRequest<?> request) {
        return newRequestIntent(context, request, null);
    }

    /**
     * The post-processor extra is added only when it is non-null, so handleIntent gets null back
     * and skips post-processing when none was given.
     */
    public static Intent newRequestIntent(Context context, IRequest<?> request, IRequestPostProcessor postProcessor) {
        Intent requestIntent = new Intent(context, RequestService.class);
        requestIntent.putExtra(REQUEST_KEY, request);
        if (postProcessor != null) {
            requestIntent.putExtra(REQUEST_POST_PROCESSOR_KEY, postProcessor);
        }
        return requestIntent;
    }

    public static void enqueueWork(Context context, Intent work) {
        // The pre-execution broadcast is sent before the work is queued and is skipped if the
        // intent has no request extra; the work is queued either way.
        IRequest<?> request = work.getParcelableExtra(REQUEST_KEY);
        if (request != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            Intent preexecutionNotification = new Intent(PRE_EXECUTION_NOTIFICATION);
            preexecutionNotification.putExtra(REQUEST_KEY, request);
            localBroadcastManager.sendBroadcast(preexecutionNotification);
        }

        enqueueWork(context, RequestService.class, JOB_ID, work);
    }

    //endregion

    @Override
    protected Intent handleIntent(Intent work) {

        IRequest<?> request = work.getParcelableExtra(REQUEST_KEY);

        try {
            // Any exception from execute, from the post-processor or from the status handling
            // lands in the catch block below.
            IRequestResponse response = request.execute();
            boolean successfulRequest = response.isSuccessful();

            IRequestPostProcessor postProcessor = work.getParcelableExtra(REQUEST_POST_PROCESSOR_KEY);
            if (postProcessor != null) {
                // The post-processor runs before the status-code handling; a failed response
                // reaches it only if it opts in through shouldProcessUnsuccessfulResponse.
                if (successfulRequest || postProcessor.shouldProcessUnsuccessfulResponse()) {
                    postProcessor.process(RequestService.this, request, response);
                }
            }

            if (!successfulRequest) {
                int statusCode = response.getStatusCode();
                // 410 Gone is treated as the app being out of date and 503 as server maintenance,
                // and neither is sent to Crashlytics. Every other failure, e.g. 500, goes to
                // logFailedRequest.
                switch (statusCode) {
                    case HttpURLConnection.HTTP_GONE:
                        notifyOutOfDate();
                        break;
                    case HttpURLConnection.HTTP_UNAVAILABLE:
                        notifyMaintenance();
                        break;
                    default:
                        logFailedRequest(request, response);
                        break;
                }
            }

            // The returned intent is the completion notification; RemoteService reads its response
            // extra to pick up session tokens.
            return createResult(request, response);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Request failed! Exception: " + e, e);
            IRequestResponse response = processRequestFailure(request, e);
            // Only failures with no internet access skip Crashlytics; an exception thrown while
            // online is still reported.
            if (response.getErrorCode() != IRequestResponse.NETWORK_ERROR_ERROR_CODE) {
                Crashlytics.logException(e);
            }
            return createResult(request, response);
        }
    }

    /**
     * 401 responses are left out of the crash reports. For others the message names the request
     * class and status, e.g. "Request (LoginRequest) failed! Status code: 500, error: ...".
     */
    private void logFailedRequest(IRequest request, IRequestResponse response) {
        int statusCode = response.getStatusCode();
        if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return;
        }

        String errorMessage = response.getErrorMessage();
        String requestErrorString = "Request (" + request.getClass().getSimpleName() + ") failed! Status code: " + statusCode + ", error: " + errorMessage;
        Crashlytics.logException(new Exception(requestErrorString));
    }

    private IRequestResponse processRequestFailure(IRequest request, Exception e) {
        // a missing internet connection gets error code -1, anything else Integer.MIN_VALUE.

        IRequestResponse requestResponse = request.createEmptyResponse();
        // When internet access is available, the original exception is rethrown into the catch
        // below and so ends up with Integer.MIN_VALUE. An exception from the connectivity check
        // itself gets the same code.
        try {
            if (!APNetworkUtilities.hasInternetAccess(this)) {
                requestResponse.injectError(IRequestResponse.NETWORK_ERROR_ERROR_CODE, null);
            } else {
                throw e;
            }
        } catch (Exception ex) {
            requestResponse.injectError(Integer.MIN_VALUE, null);
        }

        return requestResponse;
    }

    /**
     * Only the first out-of-date response per service instance is broadcast; later ones return at
     * once.
     */
    private void notifyOutOfDate() {
        if (notifiedOutOfDate) {
            return;
        }

        APNotificationUtilities.broadcastLocalNotification(this, APPLICATION_BECAME_OUT_OF_DATE_NOTIFICATION);
        notifiedOutOfDate = true;
    }

    private void notifyMaintenance() {
        if (notifiedMaintenance) {
            return;
        }

        APNotificationUtilities.broadcastLocalNotification(this, SERVER_IS_PERFORMING_MAINTENANCE_NOTIFICATION);
        notifiedMaintenance = true;
    }

    /**
     * The request goes back alongside the response so listeners can match each response to the
     * request that produced it.
     */
    private Intent createResult(IRequest<?> request, IRequestResponse response) {
        Intent requestCompletionNotification = new Intent(COMPLETION_NOTIFICATION);
        requestCompletionNotification.putExtra(REQUEST_KEY, request);
        requestCompletionNotification.putExtra(REQUEST_RESPONSE_KEY, response);
        return requestCompletionNotification;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notifiedOutOfDate = false;
    }
}
