/*
 * Drives the browsing screens of MainActivity under Robolectric and compares what they show with
 * JSON read straight from the local auction server for the same query. Lists are read through
 * their adapters (auctions) or their laid-out rows (rowTexts), and expected titles come from
 * standInTitles with matching order and page size. Timers and pager automation are advanced by
 * idling the main looper for a set duration instead of waiting in real time. A few tests exercise
 * single pieces directly without an activity: the loading layout's retry, the countdown updater
 * and response parsing. The static helpers are package-visible.
 */
package com.melvatro.android.melvatro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melvatro.android.melvatro.activity.GuideActivity;
import com.melvatro.android.melvatro.activity.InternalURLProcessingActivity;
import com.melvatro.android.melvatro.activity.MainActivity;
import com.melvatro.android.melvatro.activity.MenuOptionActivity;
import com.melvatro.android.melvatro.activity.WebViewActivity;
import com.melvatro.android.melvatro.adapter.AuctionRecyclerAdapter;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.fragment.AuctionCategoryFragment;
import com.melvatro.android.melvatro.fragment.AuctionHouseFragment;
import com.melvatro.android.melvatro.fragment.home.HomeFragment;
import com.melvatro.android.melvatro.misc.ITimedItem;
import com.melvatro.android.melvatro.misc.ITimedItemUpdateListener;
import com.melvatro.android.melvatro.misc.TimedItemUpdater;
import com.melvatro.android.melvatro.navigation.MenuOption;
import com.melvatro.android.melvatro.remote.request.response.AuctionHousesResponse;
import com.melvatro.android.melvatro.remote.request.response.CampaignsResponse;
import com.melvatro.android.melvatro.view.AutomationAwareViewPager;
import com.melvatro.android.melvatro.view.ViewPagerAutomator;
import com.melvatro.android.melvatro.view.loading.LoadingLayout;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import se.sylemex.foundation.view.APViewUtilities;
import standin.AuctionServer;

/**
 * The browsing jobs as a user runs them from MainActivity against the stand-in: home, the drawer,
 * auction lists, categories and auction houses. Search is in SearchJobsTest.
 */
public class BrowsingJobsTest extends AbstractAppTest {

    /**
     * Checks the three home rows against the server, campaign count and automatic paging, the
     * show-all link and opening a campaign.
     */
    @Test
    public void homeShowsTheCampaignsAndTheThreeRowsShowAllListsARowAndACampaignOpensItsTarget() throws Exception {
        final MainActivity main = startAtHome();
        final int[] rows = {R.id.home_ending_soon_auctions_fragment_container, R.id.home_highlighted_auctions_fragment_container,
                R.id.home_recently_added_auctions_fragment_container};
        // Queries match the rows by index: ending soon, highlighted, recently added.
        final String[] queries = {"order=ending", "highlights=true&order=ending", "order=recent"};
        for (int i = 0; i < rows.length; i++) {
            final RecyclerView row = main.findViewById(rows[i]).findViewById(R.id.horizontal_auctions_recycler_view);
            AndroidHost.waitUntil("the row shows auctions", () -> row.getAdapter().getItemCount() > 0, 30000);
            // Each row holds the first 20 auctions the server returns for its order.
            assertEquals(standInTitles(server, queries[i] + "&per_page=20"), titles(((AuctionRecyclerAdapter) row.getAdapter()).getAuctions()));
        }
        final ViewPager campaigns = main.findViewById(R.id.campaign_view_pager);
        AndroidHost.waitUntil("the campaigns show", () -> AndroidHost.screenTexts(main).contains("Chair week at Norrby"), 30000);
        // The pager has one page per campaign the server lists.
        assertEquals(standIn(server, "campaigns.json").get("campaigns").size(), campaigns.getAdapter().getCount());
        // Idling the looper for one page-change interval moves the pager from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewPagerAutomator.DEFAULT_PAGE_CHANGE_INTERVAL));
        assertEquals(1, campaigns.getCurrentItem());
        // A pager handed over while paused, as a rebuilt view does, still advances one page an interval.
        final ViewPagerAutomator automator = ((AutomationAwareViewPager) campaigns).getAutomator();
        // After pause, handing the pager over again and resume, one more interval must land on
        // page 2, neither stalling nor skipping ahead.
        automator.pause();
        automator.automate(campaigns);
        automator.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewPagerAutomator.DEFAULT_PAGE_CHANGE_INTERVAL));
        assertEquals(2, campaigns.getCurrentItem());

        main.findViewById(R.id.home_show_highlighted_auctions_text_view).performClick();
        final MenuOptionActivity highlighted = AndroidHost.launchStarted(main);
        // The show-all link opens the highlighted list, compared with the server's answer for 40
        // per page.
        assertEquals(standInTitles(server, "highlights=true&order=ending&per_page=40"), shownAuctions(highlighted));

        // Jumps to the first campaign without animation before clicking the pager's first child.
        campaigns.setCurrentItem(0, false);
        campaigns.getChildAt(0).performClick();
        final InternalURLProcessingActivity campaign = AndroidHost.launchStarted(main);
        // The first campaign points at Norrby's chairs, ending first.
        assertEquals(standInTitles(server, "category_id=11&company_id=3&order=ending&per_page=20"), shownAuctions(campaign));
    }

    /**
     * Checks that each drawer option opens its screen signed out, that the badge counts unseen
     * notifications after signing in, and which options signing in adds.
     */
    @Test
    public void everyDrawerOptionOpensItsScreenAndSignedInTheBadgeCountsUnseenNotifications() throws Exception {
        final MainActivity main = startAtHome();
        for (MenuOption option : options(main)) {
            final String label = label(main, option);
            selectMenuOption(main, option);
            // Only the support, contact and guide branches read this intent; options that change
            // the content in place leave it unused.
            final Intent started = shadowOf(main).getNextStartedActivity();
            if (option == MenuOption.SUPPORT || option == MenuOption.CONTACT_SUPPORT) {
                assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
                // The title_id extra carries the string resource of the option's label.
                assertEquals(label, main.getString(started.getIntExtra("title_id", 0)));
            } else if (option == MenuOption.GUIDE) {
                assertEquals(GuideActivity.class.getName(), started.getComponent().getClassName());
            } else if (option == MenuOption.HOME) {
                assertTrue(content(main) instanceof HomeFragment);
            } else {
                assertEquals(label, main.getSupportActionBar().getTitle());
            }
        }

        signIn(main, "anna@example.com", "anna1234");
        int unseen = 0;
        for (JsonNode notification : standIn("GET", "notifications.json").get("notifications")) {
            // A seen_at of 0 counts as unseen.
            unseen += notification.get("seen_at").asLong() == 0 ? 1 : 0;
        }
        final String count = String.valueOf(unseen);
        AndroidHost.waitUntil("the badge shows the unseen count", () -> count.equals(badgeText(main)), 30000);
        final List<MenuOption> signedIn = options(main);
        // Removing the options already there signed out leaves only those added by signing in, in
        // drawer order.
        signedIn.removeAll(Arrays.asList(MenuOption.HOME, MenuOption.CATEGORIES, MenuOption.ENDING_SOON, MenuOption.HIGHLIGHTED,
                MenuOption.RECENTLY_ADDED, MenuOption.AUCTION_HOUSES, MenuOption.SUPPORT, MenuOption.CONTACT_SUPPORT, MenuOption.GUIDE));
        assertEquals(Arrays.asList(MenuOption.BIDDER_AUCTIONS, MenuOption.BIDDER_NOTIFICATIONS, MenuOption.WATCHLIST,
                MenuOption.SUBSCRIBED_SEARCHES, MenuOption.CONFIGURATION), signedIn);
        for (MenuOption option : signedIn) {
            final String label = label(main, option);
            selectMenuOption(main, option);
            assertEquals(label, main.getSupportActionBar().getTitle());
        }
    }

    /**
     * Checks paging by 20, pull to refresh showing a new bid, and that reopening within the cache
     * time after the server stops shows the stored first page.
     */
    @Test
    public void anAuctionListPagesByTwentyRefreshesOnPullAndReadsTheDatabaseWithinTheCacheTime() throws Exception {
        final MainActivity main = startAtHome();
        selectMenuOption(main, MenuOption.ENDING_SOON);
        final ListView list = main.findViewById(R.id.data_list_view);
        assertEquals(standInTitles(server, "order=ending&per_page=20"), shownAuctions(main));

        // Selecting row 17 of the first 20 brings the list near its end, which starts loading the
        // next page.
        list.setSelection(17);
        AndroidHost.waitUntil("the next page shows", () -> auctions(list).size() > 20, 30000);
        final List<String> all = standInTitles(server, "order=ending&per_page=40");
        assertEquals(all, titles(auctions(list)));
        // The count grows as pages arrive, so each poll scrolls to the current last row until the
        // up-to-date footer text is on screen.
        AndroidHost.waitUntil("the list ends with its up-to-date row", () -> {
            list.setSelection(list.getCount() - 1);
            return AndroidHost.screenTexts(main).contains(main.getString(R.string.layout_up_to_date));
        }, 5000);

        // A second account bids on auction 1013, so the refreshed list has a change to show.
        standInAs("erik@example.com", "erik1234", "POST", "items/1013/max_bids", "amount", "200");
        list.setSelection(0);
        // Scrolls to the top and lets the looper run, since a pull only starts a refresh when the
        // list cannot scroll further up.
        AndroidHost.run(200);
        pullToRefresh(list);
        // drawUntil is needed here because the refresh only runs once its spinner animates, which
        // needs frames drawn.
        drawUntil(main, "the refreshed list shows Erik's bid",
                () -> auctions(list).stream().anyMatch(auction -> auction.getItemID() == 1013 && auction.getBidCount() == 1));
        // After the refresh only the first page of 20 remains, in the same order.
        assertEquals(all.subList(0, 20), titles(auctions(list)));

        selectMenuOption(main, MenuOption.HOME);
        server.stop();
        selectMenuOption(main, MenuOption.ENDING_SOON);
        // With the server stopped, the list comes from stored data within the cache time.
        assertEquals(all.subList(0, 20), shownAuctions(main));
    }

    @Test
    public void aNextPageThatFailsIsRetriedUntilItLoads() throws Exception {
        // Forces the second page of the recently added list to fail, then lets the server answer
        // again and expects the page to load without any user action.
        final MainActivity main = startAtHome();
        selectMenuOption(main, MenuOption.RECENTLY_ADDED);
        final ListView list = main.findViewById(R.id.data_list_view);
        assertEquals(20, shownAuctions(main).size());
        server.setForcedStatus(500);
        // Selecting the last of the 20 rows requests the second page, which now fails.
        list.setSelection(19);
        AndroidHost.run(1000);
        // After a second of failures the list still holds only the first page.
        assertEquals(20, auctions(list).size());
        server.setForcedStatus(0);
        // No tap or scroll happens in between, so the page must be retried on its own.
        AndroidHost.waitUntil("the retried page shows", () -> auctions(list).size() > 20, 30000);
        assertEquals(standInTitles(server, "order=recent&per_page=40"), titles(auctions(list)));
    }

    @Test
    public void anErrorThatTheRetryReportsAtOnceCanBeRetriedAgain() {
        // Inflated without an activity or parent, from the application context alone.
        final View screen = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_internal_url_loading, null);
        final LoadingLayout loading = screen.findViewById(R.id.loading_layout);
        final List<String> retries = new ArrayList<>();
        loading.encounteredError(() -> {
            retries.add("first");
            loading.encounteredError(() -> retries.add("second"), "Still failing");
        }, "Failed");
        final View tapArea = loading.findViewById(R.id.loading_layout_loading_view);
        tapArea.performClick();
        tapArea.performClick();
        assertEquals(List.of("first", "second"), retries);
    }

    @Test
    public void aCountdownDroppedWithItsListTicksAgainWhenShownAgain() throws Exception {
        final TimedItemUpdater updater = new TimedItemUpdater();
        final List<Long> shown = new ArrayList<>();
        final ITimedItem row = new ITimedItem() {
            private Object tag;
            public Object getTag() { return tag; }
            public void setTag(Object tag) { this.tag = tag; }
            public void update(long deltaTime, DateTime timeNow) { shown.add(deltaTime); }
        };
        // Registers the row, resets the updater, then registers the same row again with 90 seconds
        // left.
        updater.updateItem(row, 90000, DateTime.now());
        updater.reset();
        updater.updateItem(row, 90000, DateTime.now());
        assertTrue(updater.isUpdatingItem(row));
        // The updater counts down by the wall clock, so some of it passes before the ticks.
        Thread.sleep(5);
        // Advances the main looper 61 seconds; more than two updates must arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The recorded deltas are the failure message, so a failure shows what ticked.
        assertTrue(shown.toString(), shown.size() > 2);
        updater.teardown();
    }

    @Test
    public void aListenerMayStopACountdownWhenItExpiresWhileOthersTick() {
        final TimedItemUpdater updater = new TimedItemUpdater();
        final List<ITimedItem> expired = new ArrayList<>();
        updater.setListener(new ITimedItemUpdateListener() {
            public void itemExpired(TimedItemUpdater timedItemUpdater, ITimedItem item) {
                expired.add(item);
                timedItemUpdater.stopUpdatingItem(item);
            }
        });
        final List<ITimedItem> rows = new ArrayList<>();
        // The 500 ms row expires within the 3 seconds idled below; the two 90 second rows do not.
        for (long remaining : new long[] {500, 90000, 90000}) {
            final ITimedItem row = new ITimedItem() {
                private Object tag;
                public Object getTag() { return tag; }
                public void setTag(Object tag) { this.tag = tag; }
                public void update(long deltaTime, DateTime timeNow) { }
            };
            rows.add(row);
            updater.updateItem(row, remaining, DateTime.now());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Only the first row expired, and the other two are still updated after it was stopped.
        assertEquals(rows.subList(0, 1), expired);
        assertTrue(updater.isUpdatingItem(rows.get(1)) && updater.isUpdatingItem(rows.get(2)));
        updater.teardown();
    }

    @Test
    public void aHouseWithoutALogoAndACampaignWithoutAnImageHaveNoImageSet() throws Exception {
        final ObjectNode companies = (ObjectNode) standIn(server, "companies.json");
        ((ObjectNode) companies.get("companies").get(0)).remove("logo");
        assertNull(new ObjectMapper().readValue(companies.toString(), AuctionHousesResponse.class).getAuctionHouses().get(0).getImageSet());
        final ObjectNode campaigns = (ObjectNode) standIn(server, "campaigns.json");
        ((ObjectNode) campaigns.get("campaigns").get(0)).remove("image");
        assertNull(new ObjectMapper().readValue(campaigns.toString(), CampaignsResponse.class).getCampaigns().get(0).getImageSet());
    }

    @Test
    public void categoriesListChildrenWithAllInTheCategoryAndALeafOpensItsAuctions() throws Exception {
        final MainActivity main = startAtHome();
        selectMenuOption(main, MenuOption.CATEGORIES);
        final ListView roots = main.findViewById(R.id.constant_data_list_view);
        AndroidHost.waitUntil("the categories show", () -> rowTexts(roots).size() > 1, 30000);
        final List<String> names = new ArrayList<>();
        standIn(server, "categories.json").get("categories").forEach(category -> names.add(category.get("name").asText()));
        // The app lists root names in natural String order with the all-auctions row first, so the
        // expected list is built the same way.
        names.sort(null);
        names.add(0, main.getString(R.string.auction_category_all_auctions));
        assertEquals(names, rowTexts(roots));

        tapRow(roots, "Furniture");
        AndroidHost.waitUntil("Furniture's children show", () -> content(main) instanceof AuctionCategoryFragment, 5000);
        final ListView children = main.findViewById(R.id.auction_category_list_view);
        AndroidHost.waitUntil("the children show", () -> !rowTexts(children).isEmpty(), 5000);
        // A parent lists an All row for itself, then its children.
        assertEquals(Arrays.asList("All in Furniture", "Chairs", "Storage", "Tables"), rowTexts(children));

        tapRow(children, "Chairs");
        // Tapping a leaf opens that category's auctions ending first.
        assertEquals(standInTitles(server, "category_id=11&order=ending&per_page=20"), shownAuctions(main));
        main.onBackPressed();
        // The list is looked up again after going back instead of reusing children.
        final ListView again = main.findViewById(R.id.auction_category_list_view);
        AndroidHost.waitUntil("the children show again", () -> !rowTexts(again).isEmpty(), 5000);
        tapRow(again, "All in Furniture");
        assertEquals(standInTitles(server, "category_id=10&order=ending&per_page=20"), shownAuctions(main));
    }

    @Test
    public void anAuctionHousePageShowsItsLogoAndDescriptionCallsMailsVisitsAndListsItsAuctions() throws Exception {
        final MainActivity main = startAtHome();
        selectMenuOption(main, MenuOption.AUCTION_HOUSES);
        final ListView houses = main.findViewById(R.id.constant_data_list_view);
        AndroidHost.waitUntil("the houses show", () -> !rowTexts(houses).isEmpty(), 30000);
        final List<String> names = new ArrayList<>();
        standIn(server, "companies.json").get("companies").forEach(company -> names.add(company.get("name").asText()));
        names.sort(null);
        // Houses are listed in natural String order of their names.
        assertEquals(names, rowTexts(houses));

        tapRow(houses, "Norrby Auktioner");
        AndroidHost.waitUntil("the house page shows", () -> content(main) instanceof AuctionHouseFragment, 5000);
        final View page = content(main).getView();
        assertEquals("Norrby Auktioner", main.getSupportActionBar().getTitle());
        assertEquals("Furniture, art and silver since 1952.", ((TextView) page.findViewById(R.id.auction_house_description_text_view)).getText().toString());
        // The stand-in's logo for Norrby is plain 2e5e8c.
        final ImageView logo = page.findViewById(R.id.auction_house_logo_image_view);
        // The logo loads asynchronously, so this waits for a bitmap and checks its top-left pixel.
        AndroidHost.waitUntil("the logo shows", () -> logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(0, 0) == 0xff2e5e8c, 30000);

        page.findViewById(R.id.auction_house_call_button).performClick();
        // Each button starts one intent, read back in the order the buttons are pressed.
        final Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:+46 8 555 010 10"), call.getData());
        page.findViewById(R.id.auction_house_mail_button).performClick();
        final Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"info@norrby.example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        page.findViewById(R.id.auction_house_visit_website_button).performClick();
        final Intent website = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(Uri.parse("https://norrby.example.com"), website.getData());

        page.findViewById(R.id.auction_house_view_auctions_button).performClick();
        // The house's auctions are those for its company id, ending first.
        assertEquals(standInTitles(server, "company_id=3&order=ending&per_page=20"), shownAuctions(main));
    }

    /** The titles that the activity's auction list shows, once it shows any. */
    static List<String> shownAuctions(Activity activity) {
        // Waits up to 30 seconds for an auction list with at least one auction, then returns the
        // titles of all its adapter items, not only those on screen.
        AndroidHost.waitUntil("the list shows auctions", () -> activity.findViewById(R.id.data_list_view) != null
                && !auctions(activity.findViewById(R.id.data_list_view)).isEmpty(), 30000);
        return titles(auctions(activity.findViewById(R.id.data_list_view)));
    }

    static List<Auction> auctions(ListView list) {
        final List<Auction> auctions = new ArrayList<>();
        // Goes through adapter items, so rows not laid out count too; items of other types are
        // skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Auction) {
                auctions.add((Auction) list.getAdapter().getItem(i));
            }
        }
        return auctions;
    }

    static List<String> titles(List<Auction> auctions) {
        final List<String> titles = new ArrayList<>();
        auctions.forEach(auction -> titles.add(auction.getTitle()));
        return titles;
    }

    /** The first text of each row that the list shows. */
    static List<String> rowTexts(ListView list) {
        // Only laid-out rows are read.
        final List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final View row = list.getChildAt(i);
            // A row that is itself a TextView is used directly; otherwise its first TextView is
            // used, and rows without one are skipped.
            final TextView text = row instanceof TextView ? (TextView) row : APViewUtilities.findFirstView((ViewGroup) row, TextView.class);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    static void tapRow(ListView list, String text) {
        // Turns the laid-out row index into an adapter position: with position 3 first on screen,
        // the third shown row, index 2, is position 5.
        final int row = rowTexts(list).indexOf(text);
        final int position = list.getFirstVisiblePosition() + row;
        list.performItemClick(list.getChildAt(row), position, list.getAdapter().getItemId(position));
    }

    static JsonNode standIn(AuctionServer server, String path) throws Exception {
        // Reads the server's JSON under /api/v2/ with a plain URL read that carries no
        // credentials.
        return new ObjectMapper().readTree(new URL(server.getBaseURL() + "/api/v2/" + path));
    }

    /** The titles of the stand-in's auctions for the query, in its order. */
    static List<String> standInTitles(AuctionServer server, String query) throws Exception {
        final List<String> titles = new ArrayList<>();
        // Titles come from the items array in the server's order.
        standIn(server, "items.json?" + query).get("items").forEach(item -> titles.add(item.get("title").asText()));
        return titles;
    }

    /** Drags the list down from its top and lets go, as the user pulls to refresh. */
    private static void pullToRefresh(View list) {
        // The gesture goes to the list's parent, the layout that handles the pull.
        final View swipe = (View) list.getParent();
        final long time = SystemClock.uptimeMillis();
        final float x = swipe.getWidth() / 2f;
        // Presses at y 10, moves in 50 pixel steps to 810 (17 moves) and lets go 900 ms later: an
        // 800 pixel drag.
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 10; y <= 810; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 900, MotionEvent.ACTION_UP, x, 810, 0));
    }

    /**
     * Runs the main looper and draws the window each step, as Android draws a frame (Robolectric
     * draws none, so the pull-to-refresh spinner would never move).
     */
    private static void drawUntil(Activity activity, String what, BooleanSupplier condition) {
        // The canvas is sized to the window so a full draw fits.
        final View window = activity.getWindow().getDecorView();
        final Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        AndroidHost.waitUntil(what, () -> {
            try {
                // Sets the window's drawing time to now before each draw, so animations started
                // during the draw see the current time and move on.
                final Field attachInfo = View.class.getDeclaredField("mAttachInfo");
                attachInfo.setAccessible(true);
                final Object info = attachInfo.get(window);
                final Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
                drawingTime.setAccessible(true);
                drawingTime.setLong(info, SystemClock.uptimeMillis());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            window.draw(canvas);
            return condition.getAsBoolean();
        }, 10000);
    }

    /**
     * Waits until the drawer holds more than one item, then keeps only MenuOption items and skips
     * any other kinds of rows.
     */
    private static List<MenuOption> options(MainActivity main) {
        final ListView list = main.findViewById(R.id.navigation_list_view);
        AndroidHost.waitUntil("the drawer has its menu", () -> list.getAdapter().getCount() > 1, 10000);
        final List<MenuOption> options = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof MenuOption) {
                options.add((MenuOption) list.getAdapter().getItem(i));
            }
        }
        return options;
    }

    private static String label(MainActivity main, MenuOption option) {
        final ListView list = main.findViewById(R.id.navigation_list_view);
        // Builds a fresh row view through the adapter, so a label can be read even when the row is
        // off screen.
        final View row = list.getAdapter().getView(position(list, option), null, list);
        return ((TextView) row.findViewById(R.id.navigation_menu_item_title_text_view)).getText().toString();
    }

    private static String badgeText(MainActivity main) {
        final ListView list = main.findViewById(R.id.navigation_list_view);
        // Converts the adapter position to a laid-out child index; null when that row is not on
        // screen.
        final View row = list.getChildAt(position(list, MenuOption.BIDDER_NOTIFICATIONS) - list.getFirstVisiblePosition());
        final View badge = row == null ? null : row.findViewById(R.id.navigation_menu_item_badge_layout);
        // The badge's first child holds the count text; a missing or not visible badge gives null.
        return badge == null || badge.getVisibility() != View.VISIBLE ? null : ((TextView) ((ViewGroup) badge).getChildAt(0)).getText().toString();
    }

    private static Fragment content(MainActivity main) {
        // The current screen is whatever fragment fills the drawer's content container.
        return main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer_content_fragment_container);
    }
}
