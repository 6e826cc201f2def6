/*
 * Drives the app's entry points under Robolectric against a local auction server, mostly starting
 * MainActivity or another activity from an intent, waiting on its visible text through
 * AndroidHost, and following the activity it starts. Campaign taps, internal URLs and push intents
 * all end in InternalURLProcessingActivity, which shows a loading screen, then the auction or
 * search results, or an error. Other tests walk the guide pager, the drawer's web pages, the
 * licence screen and the status answers that raise a finishing dialog. Tests that stop the
 * inherited server or redirect the API property change state the other tests share.
 */
package com.melvatro.android.melvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melvatro.android.melvatro.activity.GuideActivity;
import com.melvatro.android.melvatro.activity.InternalURLProcessingActivity;
import com.melvatro.android.melvatro.activity.MainActivity;
import com.melvatro.android.melvatro.activity.SoftwareLicensesActivity;
import com.melvatro.android.melvatro.activity.WebViewActivity;
import com.melvatro.android.melvatro.data.model.DefaultInternalURL;
import com.melvatro.android.melvatro.data.model.IInternalURL;
import com.melvatro.android.melvatro.data.model.InternalURLType;
import com.melvatro.android.melvatro.navigation.MenuOption;
import com.melvatro.android.melvatro.remote.MelvatroURL;
import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortType;

import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.AuctionServer;

/**
 * The ways into the app's screens: internal URLs, push messages, the guide, the support pages,
 * the software licences, and the out-of-date and maintenance answers.
 */
public class EntryJobsTest extends AbstractAppTest {
    @Test
    public void campaignsOpenAnAuctionAfterTheLoadingScreenAndASearchsResults() throws Exception {
        final MainActivity main = startAtHome();
        final ViewPager campaigns = main.findViewById(R.id.campaign_view_pager);
        AndroidHost.waitUntil("the campaigns show", () -> AndroidHost.screenTexts(main).contains("Archipelago in oil"), 30000);

        // Selecting page 1 without animation and then clicking the pager's first child view opens
        // the auction campaign; with page 0 selected, the same click opens the search campaign
        // below.
        campaigns.setCurrentItem(1, false);
        campaigns.getChildAt(0).performClick();
        final InternalURLProcessingActivity auction = AndroidHost.launchStarted(main);
        // After only an 800 ms run the text must still start with the loading line and lack the
        // auction title, which proves the loading screen comes before the content.
        AndroidHost.run(800);
        assertTrue(AndroidHost.screenTexts(auction).startsWith("Loading…\n"));
        assertFalse(AndroidHost.screenTexts(auction).contains("Oil painting, archipelago view"));
        AndroidHost.waitUntil("the auction shows", () -> AndroidHost.screenTexts(auction).contains("Oil painting, archipelago view"), 30000);

        campaigns.setCurrentItem(0, false);
        campaigns.getChildAt(0).performClick();
        final InternalURLProcessingActivity search = AndroidHost.launchStarted(main);
        AndroidHost.waitUntil("the search's results show", () -> AndroidHost.screenTexts(search).contains("Pair of Gustavian chairs"), 30000);
        final String results = AndroidHost.screenTexts(search);
        // The bentwood chair, which the saved-search push in another test does show, must be
        // absent here, so the campaign's own query filtered these results.
        assertTrue(results.contains("Oak armchair, 1920s"));
        assertFalse(results.contains("Bentwood chair"));
    }

    @Test
    public void internalURLShowsItsErrorWithoutTheServerAndLoadsOnRetry() throws Exception {
        // With the server stopped the load fails, and the screen must show the generic error text
        // rather than the fatal one.
        server.stop();
        final InternalURLProcessingActivity processing = AndroidHost.launch(InternalURLProcessingActivity.class,
                new Intent().putExtra(InternalURLProcessingActivity.INTERNAL_URL_EXTRA_KEY, new DefaultInternalURL("melvatro://1006-oil-painting-archipelago-view")));
        final TextView errorText = processing.findViewById(R.id.loading_view_error_text_view);
        AndroidHost.waitUntil("the error shows", () -> errorText.isShown(), 30000);
        assertEquals(processing.getString(R.string.error_message_generic), errorText.getText().toString());

        // A new AuctionServer is bound to the old port, so the address the app already calls
        // reaches it again without any change to the app.
        server = new AuctionServer(server.getPort());
        server.start();
        // Clicking the loading view is the retry; the auction must then load from the new server
        // on the same screen.
        processing.findViewById(R.id.loading_layout_loading_view).performClick();
        AndroidHost.waitUntil("the auction shows", () -> AndroidHost.screenTexts(processing).contains("Oil painting, archipelago view"), 30000);
    }

    @Test
    public void pushOpensTheAuctionOrSavedSearchItNames() throws Exception {
        // Keeping the controller lets newIntent deliver the push to this already running
        // MainActivity, the path taken when the app is open.
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup().visible();
        final MainActivity main = controller.get();
        skipGuide(main);
        signIn(main, "anna@example.com", "anna1234");

        controller.newIntent(openPush("{\"alert\":\"Outbid\",\"type\":\"AUCTION\",\"auction_id\":1006}"));
        final InternalURLProcessingActivity auction = AndroidHost.launchStarted(main);
        AndroidHost.waitUntil("the auction shows", () -> AndroidHost.screenTexts(auction).contains("Oil painting, archipelago view"), 30000);

        // The second push launches a new MainActivity instead, and saved search 7 must show its
        // auctions for the bidder signed in above.
        final MainActivity started = AndroidHost.launch(MainActivity.class, openPush("{\"alert\":\"New items\",\"type\":\"SEARCH_UPDATED\",\"search_id\":7}"));
        final InternalURLProcessingActivity search = AndroidHost.launchStarted(started);
        AndroidHost.waitUntil("the saved search's auctions show", () -> AndroidHost.screenTexts(search).contains("Bentwood chair"), 30000);
    }

    @Test
    public void guideShowsItsFivePagesToTheFinishAndAgainFromTheDrawer() throws Exception {
        // A launcher start here opens GuideActivity at once, before anything else is shown.
        final MainActivity main = AndroidHost.launch(MainActivity.class, launcher());
        final GuideActivity guide = AndroidHost.launchStarted(main);
        final ViewPager pages = guide.findViewById(R.id.guide_view_pager);
        assertTrue(guide.findViewById(R.id.guide_page_indicator).isShown());
        final int[] pageTexts = {R.string.layout_guide_welcome, R.string.layout_guide_search, R.string.layout_guide_watchlist,
                R.string.layout_guide_bid_placement, R.string.layout_guide_thank_you};
        // The adapter count must equal the five expected texts, so an added or removed page fails
        // here before the loop runs.
        assertEquals(pageTexts.length, pages.getAdapter().getCount());
        for (int page = 0; page < pageTexts.length; page++) {
            pages.setCurrentItem(page, false);
            // The 100 ms run lets the pager lay out the selected page before its text is read.
            AndroidHost.run(100);
            assertTrue(AndroidHost.screenTexts(guide).contains(guide.getString(pageTexts[page])));
        }
        guide.findViewById(R.id.thank_you_guide_page_finish_guide_button).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        // Handing the RESULT_OK back to main marks the guide as seen, so the next launcher start
        // below starts no activity at all.
        AndroidHost.returnResult(main, guide);

        assertNull(shadowOf(AndroidHost.launch(MainActivity.class, launcher())).getNextStartedActivity());
        // The drawer's GUIDE option still opens the guide afterwards, starting again at the
        // welcome page.
        selectMenuOption(main, MenuOption.GUIDE);
        final GuideActivity again = AndroidHost.launchStarted(main);
        assertTrue(AndroidHost.screenTexts(again).contains(again.getString(R.string.layout_guide_welcome)));
    }

    @Test
    public void drawerOpensTheSupportAndContactPages() throws Exception {
        final MainActivity main = startAtHome();
        selectMenuOption(main, MenuOption.SUPPORT);
        final WebViewActivity support = AndroidHost.launchStarted(main);
        // Each drawer page opens WebViewActivity with its own title and a web address carrying the
        // native_app_layout=1 query parameter.
        assertEquals("Support", support.getSupportActionBar().getTitle().toString());
        assertEquals("https://melvatro.com/en/help?native_app_layout=1",
                shadowOf((WebView) support.findViewById(R.id.web_view_web_view)).getLastLoadedUrl());

        selectMenuOption(main, MenuOption.CONTACT_SUPPORT);
        final WebViewActivity contact = AndroidHost.launchStarted(main);
        assertEquals("Contact support", contact.getSupportActionBar().getTitle().toString());
        assertEquals("https://melvatro.com/en/contact?native_app_layout=1",
                shadowOf((WebView) contact.findViewById(R.id.web_view_web_view)).getLastLoadedUrl());
    }

    @Test
    public void webPageKeepsWebLinksHandsOtherLinksToOtherAppsAndGoesBackThroughItsHistory() throws Exception {
        final WebViewActivity page = AndroidHost.launch(WebViewActivity.class, WebViewActivity.createIntent(
                RuntimeEnvironment.getApplication(), R.string.contact_support, MelvatroURL.getContactSupportURL(RuntimeEnvironment.getApplication())));
        final WebView webView = page.findViewById(R.id.web_view_web_view);
        final WebViewClient client = shadowOf(webView).getWebViewClient();
        // Returning true while loading the link in the same WebView and starting no activity shows
        // that web links stay inside the app.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://melvatro.com/en/help?native_app_layout=1"));
        assertEquals("https://melvatro.com/en/help?native_app_layout=1", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());

        // A mailto link is handed to another app as an ACTION_VIEW intent with the same data, and
        // the WebView keeps showing its last page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:support@melvatro.com"));
        final Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:support@melvatro.com", mail.getDataString());
        assertEquals("https://melvatro.com/en/help?native_app_layout=1", shadowOf(webView).getLastLoadedUrl());
        // With checkActivities on, Robolectric refuses intents that no installed activity
        // resolves, so the tel link must be consumed without the page crashing or finishing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:+46812345678"));
        assertFalse(page.isFinishing());

        // The web engine's history, which Robolectric's WebView doesn't keep: the contact page, then help.
        shadowOf(webView).pushEntryToHistory(MelvatroURL.getContactSupportURL(page).getURL());
        shadowOf(webView).pushEntryToHistory(shadowOf(webView).getLastLoadedUrl());
        // The first back press goes back once in the WebView and keeps the page; with one history
        // entry left there is no earlier page, so the second press finishes the activity.
        pressBack(page);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        pressBack(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void settingsShowTheSoftwareLicences() throws Exception {
        final MainActivity main = startAtHome();
        selectMenuOption(main, MenuOption.CONFIGURATION_LIGHT);
        // The settings view appears inside MainActivity itself, so the test waits for its licence
        // row to exist before clicking it.
        AndroidHost.waitUntil("the settings show", () -> main.findViewById(R.id.light_configuration_software_licenses_view) != null, 10000);
        main.findViewById(R.id.light_configuration_software_licenses_view).performClick();
        final SoftwareLicensesActivity licences = AndroidHost.launchStarted(main);
        assertEquals("Software licenses", licences.getSupportActionBar().getTitle().toString());
        final String asset;
        // The asset is read directly and compared with the data the WebView loaded, so the screen
        // must show the file's text unchanged; the OkHttp check stops an empty or wrong asset from
        // passing the equality.
        try (InputStream in = licences.getAssets().open("software_licenses.xml")) {
            asset = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(asset.contains("OkHttp"));
        assertEquals(asset, shadowOf((WebView) licences.findViewById(R.id.software_licenses_web_view)).getLastLoadData().data);
    }

    @Test
    public void outOfDateAnswerShowsItsDialogAndDismissingItFinishesTheApp() throws Exception {
        // Status 410 must raise the update dialog.
        answerShowsItsDialogAndDismissingItFinishesTheApp(410, "Update needed");
    }

    @Test
    public void maintenanceAnswerShowsItsDialogAndDismissingItFinishesTheApp() throws Exception {
        // Status 503 from the auction server must raise the maintenance dialog.
        answerShowsItsDialogAndDismissingItFinishesTheApp(503, "Maintenance");
    }

    @Test
    public void aMaintenancePageThatIsNotJSONShowsTheMaintenanceDialogToo() throws Exception {
        // Port 0 lets the system choose a free port; this server answers every path with 503 and
        // an HTML body, so the app must decide on maintenance from the status alone when the body
        // is not JSON.
        final HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            final byte[] page = "<html><body><h1>Down for maintenance</h1></body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(503, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        proxy.start();
        // The api.server.url property points the app's API calls at this server instead of the
        // auction server.
        System.setProperty("api.server.url", "http://127.0.0.1:" + proxy.getAddress().getPort());
        try {
            startAtHome();
            AndroidHost.waitUntil("the dialog shows", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 30000);
            assertEquals("Maintenance", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        } finally {
            // Stopping with no delay in finally frees the port even when the dialog never shows
            // and the wait fails.
            proxy.stop(0);
        }
    }

    @Test
    public void internalURLsParseIntoAnAuctionAQueryOrNothing() {
        // Traced through the asserts: path segment 11-chairs gives category 11, company_id=3 gives
        // auction house 3, highlights=true sets the highlight flag, order=ending maps to END_DATE
        // and q becomes the search string.
        final AuctionQueryBuilder query = new DefaultInternalURL("melvatro://search/furniture/11-chairs?company_id=3&highlights=true&order=ending&q=oak").getQueryBuilder();
        assertEquals(Long.valueOf(11), query.getCategoryID());
        assertEquals(Long.valueOf(3), query.getAuctionHouseID());
        assertTrue(query.isHighlighted());
        assertEquals(SortType.END_DATE, query.getSortType());
        assertEquals("oak", query.getSearchString());
        // Without a path the category stays null while the q parameter is still read.
        final AuctionQueryBuilder pathless = new DefaultInternalURL("melvatro://search?q=watch").getQueryBuilder();
        assertNull(pathless.getCategoryID());
        assertEquals("watch", pathless.getSearchString());

        // The auction id is the leading number, with or without a dash and slug after it, so both
        // URLs give 1006.
        assertEquals(1006, new DefaultInternalURL("melvatro://1006-oil-painting").getAuctionItemID());
        assertEquals(1006, new DefaultInternalURL("melvatro://1006").getAuctionItemID());

        // Each of these must be NONE: a web address, a word with no number, a letter before the
        // number, a non-numeric company_id, and null.
        for (String none : new String[] {"https://melvatro.com/1006", "melvatro://auctions", "melvatro://a1006-vase",
                "melvatro://search/art/20-art?company_id=three", null}) {
            assertEquals(none, InternalURLType.NONE, new DefaultInternalURL(none).getType());
        }
    }

    @Test
    public void pushIsReadFromTheDataOrItsNestedDataAndIgnoredWhenUnreadableOrWhileTheGuideIsDue() throws Exception {
        final String auction = "{\"type\":\"AUCTION\",\"auction_id\":1006}";
        // While the guide is due, a push launch starts GuideActivity; after skipping it nothing
        // else is started, so the push was dropped rather than kept for later.
        final MainActivity first = AndroidHost.launch(MainActivity.class, openPush(auction));
        assertEquals(GuideActivity.class.getName(), shadowOf(first).peekNextStartedActivity().getComponent().getClassName());
        skipGuide(first);
        assertNull(shadowOf(first).getNextStartedActivity());

        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        // Text that is not JSON, an AUCTION push without an id, and an id given as a string must
        // all start nothing.
        for (String unreadable : new String[] {"not json", "{\"type\":\"AUCTION\"}", "{\"type\":\"AUCTION\",\"auction_id\":\"1006\"}"}) {
            controller.newIntent(openPush(unreadable));
            assertNull(unreadable, shadowOf(controller.get()).getNextStartedActivity());
        }
        // The same payload nested under a data key is still read, and the started activity carries
        // an AUCTION internal URL for item 1006.
        controller.newIntent(openPush("{\"alert\":\"Outbid\",\"data\":" + auction + "}"));
        final IInternalURL url = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(InternalURLProcessingActivity.INTERNAL_URL_EXTRA_KEY);
        assertEquals(InternalURLType.AUCTION, url.getType());
        assertEquals(1006, url.getAuctionItemID());
    }

    @Test
    public void pushNamingAnotherBiddersSavedSearchShowsTheFatalError() throws Exception {
        final MainActivity main = startAtHome();
        // Signed in as a different bidder, saved search 7 must fail with the fatal error message
        // rather than the generic one that a tap can retry.
        signIn(main, "erik@example.com", "erik1234");
        final MainActivity started = AndroidHost.launch(MainActivity.class, openPush("{\"type\":\"SEARCH_UPDATED\",\"search_id\":7}"));
        final InternalURLProcessingActivity search = AndroidHost.launchStarted(started);
        final TextView errorText = search.findViewById(R.id.loading_view_error_text_view);
        AndroidHost.waitUntil("the error shows", () -> errorText.isShown(), 30000);
        assertEquals(search.getString(R.string.loading_layout_default_fatal_error_message), errorText.getText().toString());
    }

    /**
     * Forces the given status on the server, then expects exactly one alert dialog even after a
     * further 2 s, so repeated failing calls must not stack dialogs; the positive button must then
     * finish main.
     */
    private void answerShowsItsDialogAndDismissingItFinishesTheApp(int status, String title) throws Exception {
        server.setForcedStatus(status);
        final MainActivity main = startAtHome();
        AndroidHost.waitUntil("the dialog shows", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 30000);
        AndroidHost.run(2000);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof AlertDialog).count());
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertFalse(main.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AndroidHost.run(100);
        assertTrue(main.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // Both down and up events are sent because an activity acts on back when the key is
        // released, so a down event alone would not go back.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static Intent launcher() {
        // The intent the home screen sends for a normal start, used wherever no push is involved.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** The intent that Parse's push receiver starts the launcher activity with when a push is opened. */
    private static Intent openPush(String data) {
        // The JSON goes in unchanged as the string extra the app reads, with new-task and
        // clear-task flags added.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("com.parse.Data", data)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
