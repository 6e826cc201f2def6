/*
 * Tests the foundation helpers directly under Robolectric, with a plain Application and no app
 * screen. Each test builds its helper, drives it through public calls and callbacks it supplies,
 * and records what happens in local lists. Those helpers are string encryption, list pagination,
 * read progress, local service binding, the pausable action queue, number and time parsing, button
 * state and activity metadata.
 */
package se.sylemex.foundation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import se.sylemex.foundation.io.APProgressInputStreamDecorator;
import se.sylemex.foundation.io.IAPProgressInputStreamListener;
import se.sylemex.foundation.security.APEncryptionUtilities;
import se.sylemex.foundation.security.IAPSymmetricKey;
import se.sylemex.foundation.util.APActionQueue;
import se.sylemex.foundation.util.APDateUtilities;
import se.sylemex.foundation.util.APStringUtilities;
import se.sylemex.foundation.util.APUtilities;
import se.sylemex.foundation.view.APButton;
import se.sylemex.foundation.view.APPaginationListAdapterDecorator;
import se.sylemex.foundation.view.IAPPaginator;

/** The foundation rules that the stored credentials, paged lists and downloads rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoundationRulesTest {

    /**
     * Builds a key from the UTF-8 bytes of the text and a fixed 16-byte IV, so two keys made here
     * differ only in their key bytes.
     */
    private static IAPSymmetricKey key(final String key) {
        return new IAPSymmetricKey() {
            public byte[] getKey() { return key.getBytes(StandardCharsets.UTF_8); }
            public byte[] getIV() { return "0123456789abcdef".getBytes(StandardCharsets.UTF_8); }
        };
    }

    @Test
    public void encryptedStringsComeBackOnlyWithTheirOwnKey() {
        // The text holds a non-ASCII letter, so the round trip must keep UTF-8 intact.
        final String secret = "pässword & token 12345";
        final String encrypted = APEncryptionUtilities.encrypt(secret, key("k3y-of-16-bytes!"));

        assertNotEquals(secret, encrypted);
        assertEquals(secret, APEncryptionUtilities.decrypt(encrypted, key("k3y-of-16-bytes!")));
        // Decrypting with a different key of the same length must not give the text back.
        assertNotEquals(secret, APEncryptionUtilities.decrypt(encrypted, key("another-16-byte!")));
    }

    @Test
    public void paginationAsksForTheNextPageNearTheEndOnlyOnce() {
        // A fixed 40-item adapter, whose count is all the decorator's pagination reads in this
        // test.
        final BaseAdapter items = new BaseAdapter() {
            public int getCount() { return 40; }
            public Object getItem(int position) { return position; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) { return new View(parent.getContext()); }
        };
        final List<Integer> offsets = new ArrayList<>();
        final List<IAPPaginator.IAPPaginationCallback> callbacks = new ArrayList<>();
        final boolean[] upToDate = {false};
        final APPaginationListAdapterDecorator decorator = new APPaginationListAdapterDecorator(items, RuntimeEnvironment.getApplication());
        decorator.setPaginationThreshold((short) 5);
        decorator.setPaginator(new IAPPaginator() {
            public boolean isUpToDate(APPaginationListAdapterDecorator adapterDecorator) { return upToDate[0]; }
            public boolean shouldPaginate(APPaginationListAdapterDecorator adapterDecorator) { return true; }
            public void paginate(APPaginationListAdapterDecorator adapterDecorator, int offset, IAPPaginationCallback callback) {
                offsets.add(offset);
                callbacks.add(callback);
            }
        });

        // The scroll arguments are the first visible item, the visible count and the total. Here
        // 10 + 10 reaches item 20 of 40, which is 20 short of the end and beyond the threshold of
        // 5, so no page is asked for.
        decorator.onScroll(null, 10, 10, 40);
        assertTrue(offsets.isEmpty());

        // 26 + 10 = 36 leaves 4 items, below the threshold of 5, so the paginator is asked with
        // offset 40, the adapter's count. The next scroll comes while that page is pending and
        // must not ask again.
        decorator.onScroll(null, 26, 10, 40);
        decorator.onScroll(null, 27, 10, 41);
        assertEquals(List.of(40), offsets);
        // While the page is pending, the decorator reports one row more than the adapter.
        assertEquals(41, decorator.getCount());

        // With the paginator up to date and the callback done, the extra row goes and scrolling
        // near the end asks for nothing more.
        upToDate[0] = true;
        callbacks.get(0).done();
        decorator.onScroll(null, 30, 10, 40);
        assertEquals(1, offsets.size());
        assertEquals(40, decorator.getCount());
    }

    @Test
    public void progressIsReportedFromFirstReadToEnd() throws Exception {
        // 100 bytes read through a 40-byte buffer come in reads of 40, 40 and 20, so progress is
        // 0.4, 0.8 and 1.0, with began before them and ended after.
        final byte[] data = new byte[100];
        final List<String> events = new ArrayList<>();
        final APProgressInputStreamDecorator stream = new APProgressInputStreamDecorator(new ByteArrayInputStream(data), data.length);
        stream.setListener(new IAPProgressInputStreamListener() {
            public void readingBegan(APProgressInputStreamDecorator inputStream) { events.add("began"); }
            public void read(APProgressInputStreamDecorator inputStream, float progress) { events.add(String.valueOf(progress)); }
            public void readingEnded(APProgressInputStreamDecorator inputStream) { events.add("ended"); }
        });

        final byte[] buffer = new byte[40];
        final byte[] copy = new byte[100];
        int total = 0;
        // Each chunk is copied at the running total to check that the decorator passes the bytes
        // through unchanged.
        for (int count; (count = stream.read(buffer)) != -1; total += count) {
            System.arraycopy(buffer, 0, copy, total, count);
        }

        assertEquals(List.of("began", "0.4", "0.8", "1.0", "ended"), events);
        assertArrayEquals(data, copy);
    }

    /**
     * An empty subclass, which gives the test a concrete service class to build and bind.
     */
    public static class LocalService extends APAbstractLocalService {
    }

    @Test
    public void aConnectionGetsItsServiceAgainAfterUnbinding() throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        // Android tells a connection of a lost service only when the service dies, never on unbind.
        shadowOf(application).setUnbindServiceCallsOnServiceDisconnected(false);
        final LocalService service = Robolectric.buildService(LocalService.class).create().get();
        final Intent intent = new Intent(application, LocalService.class);
        // Robolectric answers a bind of this intent with this component and the service's own
        // onBind binder.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(application, LocalService.class), service.onBind(intent));
        final APLocalServiceConnection<LocalService> connection = new APLocalServiceConnection<>(application);
        final ExecutorService thread = Executors.newSingleThreadExecutor();
        for (int bind = 1; bind <= 2; bind++) {
            // bind is called off the main thread while the main looper is idled every 10 ms for up
            // to 5 s. This way a bind that waits for its connection callback, which arrives on the
            // main looper, can return.
            final Future<LocalService> bound = thread.submit(() -> connection.bind(intent));
            for (long end = System.currentTimeMillis() + 5000; !bound.isDone() && System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("bind " + bind + " returned", bound.isDone());
            // Both rounds must yield the same instance, and the second shows that unbind left the
            // connection able to bind again.
            assertSame(service, bound.get());
            connection.unbind();
        }
        thread.shutdownNow();
    }

    @Test
    public void actionsStopAtAPauseAndWaitForTheNextResumeWithThoseQueuedMeanwhile() {
        // Created with true, the queue holds its actions until the first resume, since otherwise
        // "next" would also have run by the first assertion.
        final APActionQueue queue = new APActionQueue(true);
        final List<String> ran = new ArrayList<>();
        queue.perform(() -> {
            ran.add("pausing");
            queue.pause();
            queue.perform(() -> ran.add("queued while paused"));
        });
        queue.perform(() -> ran.add("next"));

        // The first resume runs "pausing", whose pause stops the queue before "next". The action
        // queued while paused goes in behind "next", so the second resume runs both in queue
        // order.
        queue.resume();
        assertEquals(List.of("pausing"), ran);
        queue.resume();
        assertEquals(List.of("pausing", "next", "queued while paused"), ran);
    }

    @Test
    public void amountsKeepTheirFractionAndTheCurrentTimeItsSeconds() throws Exception {
        // The default locale is shared by the whole JVM, so it is set only for these parses and
        // restored in finally.
        final Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            // In the US the comma groups thousands and the dot marks the fraction.
            assertEquals(1.5, APStringUtilities.extractDouble("1.5"), 0);
            assertEquals(1234, APStringUtilities.extractDouble("1,234"), 0);
            // In Germany the roles swap, and trailing text such as a currency is dropped.
            Locale.setDefault(Locale.GERMANY);
            assertEquals(1234, APStringUtilities.extractDouble("1.234"), 0);
            assertEquals(12.75, APStringUtilities.extractDouble("12,75 kr"), 0);
        } finally {
            Locale.setDefault(locale);
        }

        final long now = System.currentTimeMillis();
        // The times are compared with a 1000 ms tolerance, so the current time must be right to
        // the second.
        assertEquals((double) now, (double) APDateUtilities.getCurrentTime(TimeZone.getDefault()).getTime(), 1000);
    }

    @Test
    public void aButtonShowsItsInternalEventAtOnceAndAnActivityWithoutMetadataGivesAnEmptyBundle() {
        final Application application = RuntimeEnvironment.getApplication();
        final APButton button = new APButton(application);
        // The drawable state is read once first so that it is cached as after a draw, and
        // setInternalEvent must then refresh it for the new state to show.
        button.getDrawableState(); // as drawn once shown
        button.setInternalEvent(true);
        assertTrue(Arrays.stream(button.getDrawableState()).anyMatch(state -> state == R.attr.state_internal_event));

        // Under the plain Application the named activity has no metadata, and size() would throw
        // on null, so the result must be an empty bundle.
        assertEquals(0, APUtilities.getMetadata(application, new ComponentName(application, "com.melvatro.android.melvatro.activity.MainActivity")).size());
    }
}
