/*
 * Runs the app from its launcher entry. On a first start the main screen opens the guide, whose
 * skip button finishes it, and the guide's result is handed back to main by hand. Home is then
 * polled until the campaign and auction rows fetched from the local AuctionServer show, and a
 * second launch must start no screen. The other test stops the server so that a home row shows its
 * generic error, then serves again on the same port and retries from that row.
 */
package com.melvatro.android.melvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melvatro.android.melvatro.activity.GuideActivity;
import com.melvatro.android.melvatro.activity.MainActivity;

import org.junit.Test;

import standin.AuctionServer;

/**
 * The start: the app launched as Android launches it, against the stand-in server. It prints the
 * texts that the screen shows and saves a screenshot to target/screen.png.
 */
public class LaunchTest extends AbstractAppTest {

    @Test
    public void firstLaunchShowsTheGuideThenHomeWithTheStandInsAuctions() throws Exception {
        final MainActivity main = AndroidHost.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The guide screen is the activity that launching main started, so it is taken from main
        // rather than launched itself.
        final GuideActivity guide = AndroidHost.launchStarted(main);
        AndroidHost.run(500);
        System.out.println("=== Guide ===\n" + AndroidHost.screenTexts(guide));
        assertTrue(skipGuide(guide).isFinishing());
        // The guide is already finishing here, so main only gets its result once it is handed over
        // by hand.
        AndroidHost.returnResult(main, guide);

        // The wait lasts up to 30 s because the rows load over HTTP, and all three titles must
        // show, not just the first.
        AndroidHost.waitUntil("home shows the campaigns and the three rows", () -> {
            final String texts = AndroidHost.screenTexts(main);
            return texts.contains("Chair week at Norrby") && texts.contains("Brass candlesticks, a pair")
                    && texts.contains("Portrait in gilt frame");
        }, 30000);
        AndroidHost.run(1000);
        final String texts = AndroidHost.screenTexts(main);
        System.out.println("=== Home ===\n" + texts);
        AndroidHost.screenshot(main, "target/screen.png");

        // On the second launcher start main must start no activity, so the guide shows on the
        // first launch only.
        final MainActivity again = AndroidHost.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void homeRowsShowTheirErrorWithoutTheServerAndLoadOnRetry() throws Exception {
        server.stop();
        final MainActivity main = startAtHome();
        final View endingSoonRow = main.findViewById(R.id.home_ending_soon_auctions_fragment_container);
        final TextView errorText = endingSoonRow.findViewById(R.id.loading_view_error_text_view);
        AndroidHost.waitUntil("the row shows its error", () -> errorText.isShown(), 30000);
        assertEquals(main.getString(R.string.error_message_generic), errorText.getText().toString());

        // The old server was stopped, so a new one is built on the old port, which is the port the
        // running app already talks to.
        server = new AuctionServer(server.getPort());
        server.start();
        // Tapping the row's loading view is what asks for the row again, and the test then waits
        // for a title that the failed load could not show.
        endingSoonRow.findViewById(R.id.loading_layout_loading_view).performClick();
        AndroidHost.waitUntil("the retried row shows auctions", () -> AndroidHost.screenTexts(main).contains("Brass candlesticks, a pair"), 30000);
    }

    private static GuideActivity skipGuide(GuideActivity guide) {
        guide.findViewById(R.id.guide_skip_button).performClick();
        return guide;
    }
}
