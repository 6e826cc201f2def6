/*
 * Keeps auctions fresh by polling the remote service, with one task per auction id shared by a
 * reference count among callers. Each task posts itself on the handler, connects to RemoteService,
 * runs an auction request and, on completion, broadcasts the new auction or a failure or resume
 * notice before posting itself again. pause halts every active task and resume restarts them.
 * stopUpdatingAuction parks a task in priorUpdateTasks once its last caller leaves, and
 * updateAuction revives it from there. Successful bid placements broadcast by RequestService are
 * fed in as hints that replace a tracked auction and restart its timer.
 */
package com.melvatro.android.melvatro.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.melvatro.android.melvatro.async.request.IRequestResponseReceiver;
import com.melvatro.android.melvatro.async.request.RequestDescriptor;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.RemoteService;
import com.melvatro.android.melvatro.remote.RequestService;
import com.melvatro.android.melvatro.remote.request.auction.AuctionRequest;
import com.melvatro.android.melvatro.remote.request.response.AuctionResponse;
import com.melvatro.android.melvatro.remote.request.response.BidPlacementResponse;

import java.util.LinkedList;
import java.util.List;

import se.sylemex.foundation.APAbstractLocalService;
import se.sylemex.foundation.APAsynchronousLocalServiceConnection;
import se.sylemex.foundation.util.APDateUtilities;

public class AuctionUpdatingService extends APAbstractLocalService {

    public static final String AUCTION_UPDATE_NOTIFICATION = AuctionUpdatingService.class
            .getName() + ".UPDATED_AUCTION";

    public static final String AUCTION_UPDATE_FAILED_NOTIFICATION = AuctionUpdatingService.class
            .getName() + ".AUCTION_UPDATE_FAILED";

    public static final String AUCTION_UPDATE_RESUMED_NOTIFICATION = AuctionUpdatingService.class
            .getName() + ".AUCTION_UPDATE_RESUMED";

    /**
     * Five seconds expressed in milliseconds, the delay passed to Handler.postDelayed between
     * polls.
     */
    private static final long DEFAULT_UPDATE_INTERVAL = APDateUtilities.getSecondsInMilliseconds(5);

    public static final String AUCTION_KEY = "auction";


    /**
     * Bound in onCreate; tasks call connect on it, which later hands them the RemoteService in
     * perform.
     */
    private APAsynchronousLocalServiceConnection<RemoteService> remoteServiceConnection;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver broadcastReceiver;

    /**
     * Active tasks, which are polling or halted by pause; lookups here decide whether a call
     * piggybacks, hints or stops.
     */
    private List<AuctionUpdateTask> updateTasks;
    /**
     * Tasks whose reference count reached zero, kept halted so a later updateAuction for the same
     * id reuses them instead of building a new one.
     */
    private List<AuctionUpdateTask> priorUpdateTasks;

    /**
     * Created in onCreate, so every task runs on the thread that created the service.
     */
    private Handler handler;

    private boolean paused;


    @Override
    public void onCreate() {
        super.onCreate();

        this.remoteServiceConnection = new APAsynchronousLocalServiceConnection<RemoteService>(this);
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);

        this.updateTasks = new LinkedList<AuctionUpdateTask>();
        this.priorUpdateTasks = new LinkedList<AuctionUpdateTask>();

        this.handler = new Handler();

        Intent intentForRemoteService = new Intent(this,
                RemoteService.class);
        this.remoteServiceConnection.bind(intentForRemoteService);

        // Only successful BidPlacementResponse completions matter; every other completion
        // broadcast is ignored.
        this.broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                IRequestResponse requestResponse = intent
                        .getParcelableExtra("response");

                if (requestResponse instanceof BidPlacementResponse
                        && requestResponse.isSuccessful()) {
                    BidPlacementResponse bidResponse = (BidPlacementResponse) requestResponse;
                    externalUpdateHint(bidResponse.getAuction());
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(
                RequestService.COMPLETION_NOTIFICATION);
        this.localBroadcastManager.registerReceiver(this.broadcastReceiver,
                intentFilter);
    }

    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Idempotent: a second pause returns early. It halts each active task, which also removes its
     * pending post.
     */
    public void pause() {
        if (isPaused())
            return;

        this.paused = true;

        stopUpdating();
    }

    /**
     * Each task becomes unhalted and posts after its full interval, so the first poll after resume
     * waits one interval.
     */
    public void resume() {
        if (!isPaused())
            return;

        this.paused = false;

        resumeUpdating();
    }

    private void stopUpdating() {
        for (AuctionUpdateTask updateTask : this.updateTasks) {
            updateTask.halt();
        }
    }

    private void resumeUpdating() {
        for (AuctionUpdateTask updateTask : this.updateTasks) {
            updateTask.resume();
        }
    }

    public boolean isUpdatingAuction(Auction auction) {
        return getUpdateTask(auction) != null;
    }

    public void updateAuction(Auction auction) {
        updateAuction(auction, DEFAULT_UPDATE_INTERVAL);
    }

    /**
     * An existing task keeps the shorter interval and gains a reference: a task at 5000 ms asked
     * for 2000 ms becomes 2000 ms with count 2. piggyback does not repost, so the new interval
     * takes effect from the next post.
     */
    public void updateAuction(Auction auction, long updateInterval) {
        AuctionUpdateTask updateTask = getUpdateTask(auction);
        if (updateTask != null) {
            updateTask.piggyback(updateInterval);
            return;
        }

        // A reused task gets the new interval, halted cleared and count 1, but keeps its last
        // fetched auction and its error flag.
        AuctionUpdateTask priorUpdateTask = getPriorUpdateTask(auction);
        if (priorUpdateTask != null) {
            updateTask = priorUpdateTask.reuse(updateInterval);
            this.priorUpdateTasks.remove(priorUpdateTask);
        }
        else
            updateTask = new AuctionUpdateTask(auction, updateInterval);

        this.updateTasks.add(updateTask);

        // While paused the task is registered and halted but not posted; resume() posts it.
        if (isPaused()) {
            updateTask.halt();
            return;
        }

        updateTask.enqueue();
    }

    /**
     * Ignored for auctions that are not being tracked; otherwise the task broadcasts the hinted
     * auction at once and restarts its delay from now.
     */
    public void externalUpdateHint(Auction auction) {
        AuctionUpdateTask updateTask = getUpdateTask(auction);

        if (updateTask == null)
            return;

        updateTask.update(auction);
    }

    /**
     * Triggers a poll now instead of waiting; halted tasks stay idle because run checks the flag.
     */
    public void externalUpdateRequest(Auction auction) {
        AuctionUpdateTask updateTask = getUpdateTask(auction);
        if (updateTask == null)
            return;

        updateTask.updateImmediately();
    }

    /**
     * Only the last caller's stop halts the task: with count 2 the first call drops it to 1 and
     * returns, the second reaches 0, halts and parks it.
     */
    public void stopUpdatingAuction(Auction auction) {
        AuctionUpdateTask updateTask = getUpdateTask(auction);
        if (updateTask == null)
            return;

        if (!updateTask.abandon())
            return;

        updateTask.halt();

        this.updateTasks.remove(updateTask);
        this.priorUpdateTasks.add(updateTask);
    }

    private AuctionUpdateTask getUpdateTask(Auction auction) {
        return findUpdateTask(this.updateTasks, auction);
    }

    private AuctionUpdateTask getPriorUpdateTask(Auction auction) {
        return findUpdateTask(this.priorUpdateTasks, auction);
    }

    /**
     * Matches on auction id only, so any Auction instance with the same id finds the task.
     */
    private AuctionUpdateTask findUpdateTask(List<AuctionUpdateTask> updateTaskList,
                                             Auction auction) {
        for (AuctionUpdateTask updateTask : updateTaskList) {
            if (updateTask.isUpdatingAuction(auction))
                return updateTask;
        }

        return null;
    }

    /**
     * Receiver is removed and tasks halted before the handler is released, so no post remains that
     * could run against cleared fields.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        this.localBroadcastManager.unregisterReceiver(this.broadcastReceiver);
        this.broadcastReceiver = null;

        stopUpdating();

        this.remoteServiceConnection.unbind();
        this.remoteServiceConnection = null;

        this.localBroadcastManager = null;

        this.updateTasks = null;
        this.priorUpdateTasks = null;

        this.handler = null;
    }


    /**
     * A single object acts as the Runnable that is posted, the action given to the service
     * connection and the receiver of the request result, so the whole poll loop runs post, run,
     * connect, perform, requestCompleted, enqueue.
     */
    private class AuctionUpdateTask implements Runnable,
            APAsynchronousLocalServiceConnection.IAPAsynchronousServiceAction<RemoteService>, IRequestResponseReceiver {

        /**
         * Fixed identity used for lookups; auction itself is replaced by every successful response
         * or hint and is what the next request is built from.
         */
        private final long auctionID;
        private Auction auction;

        /**
         * Number of callers currently interested; 1 after creation or reuse, raised by piggyback
         * and lowered by abandon.
         */
        private int referenceCount;
        private long interval;

        private boolean halted;

        /**
         * Set after the first failure broadcast and cleared on the next success, so a run of
         * failures sends one failure notice and recovery sends one resume notice.
         */
        private boolean notifiedError;


        private AuctionUpdateTask(Auction auction, long updateInterval) {
            this.auction = auction;
            this.auctionID = auction.getID();
            reset(updateInterval);
        }

        /**
         * No-op while halted, which is how a halted task drops the repost that follows a late
         * response.
         */
        public void enqueue() {
            if (this.halted)
                return;

            post();
        }

        /**
         * Replaces a pending post, so a response that arrives after a restart or an immediate
         * update does not start a second loop.
         */
        private void post() {
            stop();
            AuctionUpdatingService.this.handler.postDelayed(this, this.interval);
        }

        public void halt() {
            this.halted = true;
            stop();
        }

        private void stop() {
            AuctionUpdatingService.this.handler.removeCallbacks(this);
        }

        public void resume() {
            this.halted = false;
            enqueue();
        }

        /**
         * Does nothing on a halted task; otherwise clears any pending post and schedules a fresh
         * one a full interval away.
         */
        public void restart() {
            if (this.halted)
                return;

            halt();
            resume();
        }

        /**
         * Removes the pending post before running so the loop continues from this request's
         * completion rather than running twice.
         */
        public void updateImmediately() {
            stop();
            run();
        }

        public void update(Auction auction) {
            this.auction = auction;
            notifyUpdate();

            restart();
        }

        /**
         * Can only shorten the interval, never lengthen it, whatever later callers ask for.
         */
        public void piggyback(long updateInterval) {
            if (updateInterval < this.interval)
                this.interval = updateInterval;

            this.referenceCount += 1;
        }

        /**
         * Returns true only when the count reaches exactly zero; the caller then halts and parks
         * the task.
         */
        public boolean abandon() {
            this.referenceCount -= 1;

            return this.referenceCount == 0;
        }

        public AuctionUpdateTask reuse(long updateInterval) {
            reset(updateInterval);
            return this;
        }

        private void reset(long updateInterval) {
            this.interval = updateInterval;
            this.halted = false;
            this.referenceCount = 1;
        }

        /**
         * The connection may deliver the service later; perform then sends the request, and the
         * result arrives in requestCompleted.
         */
        @Override
        public void run() {
            if (this.halted)
                return;

            AuctionUpdatingService.this.remoteServiceConnection.connect(this);
        }

        @Override
        public void perform(RemoteService remoteService) {
            AuctionRequest request = remoteService.getRequestFactory()
                    .createAuctionRequest(this.auction);

            remoteService.getRequestExecutor().executeRequest(
                    this,
                    new RequestDescriptor(request));
        }

        /**
         * Callbacks are refused once isDead reports true, so results arriving after that are
         * dropped.
         */
        @Override
        public boolean canReceiveCallback() {
            return !isDead();
        }

        /**
         * The response is cast to AuctionResponse whatever its outcome. After success or failure
         * the task reposts itself with the same interval, so polling continues through failures.
         */
        @Override
        public void requestCompleted(RequestDescriptor requestDescriptor,
                                     IRequestResponse response, int identifier) {
            AuctionResponse auctionResponse = (AuctionResponse) response;

            if (response.isSuccessful()) {
                this.auction = auctionResponse.getAuction();
                updateSucceeded();
            }
            else
                updateFailed();

            enqueue();
        }

        /**
         * Trace of three failures then a success: one failure notice, then a resume notice
         * followed by an update notice.
         */
        private void updateFailed() {
            if (this.notifiedError)
                return;

            notifyError();
            this.notifiedError = true;
        }

        private void notifyError() {
            notify(AUCTION_UPDATE_FAILED_NOTIFICATION);
        }

        private void updateSucceeded() {
            if (this.notifiedError) {
                notifyResume();
                this.notifiedError = false;
            }

            notifyUpdate();
        }

        private void notifyResume() {
            notify(AUCTION_UPDATE_RESUMED_NOTIFICATION);
        }

        private void notifyUpdate() {
            notify(AUCTION_UPDATE_NOTIFICATION);
        }

        /**
         * Carries the current auction under AUCTION_KEY; for a failure notice this is the last
         * auction fetched or hinted.
         */
        private void notify(String action) {
            Intent intent = new Intent(action);
            intent.putExtra(AUCTION_KEY, this.auction);

            AuctionUpdatingService.this.localBroadcastManager.sendBroadcast(intent);
        }

        public boolean isUpdatingAuction(Auction auction) {
            return this.auctionID == auction.getID();
        }
    }
}
