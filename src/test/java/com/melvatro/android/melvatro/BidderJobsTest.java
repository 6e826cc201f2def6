/*
 * Drives the signed-in bidder screens of MainActivity under Robolectric against a local HTTP
 * auction server. Each test checks both what the screens render and what the server reports
 * afterwards. Screens are read by walking the view tree for rendered text, so most assertions rest
 * on what a user would see rather than on adapter state. Asynchronous loads are awaited with
 * AndroidHost.waitUntil and bounded timeouts, and dialogs are answered through ShadowDialog.
 * Several tests stop the server partway to prove that the next screen comes from stored data.
 */
package com.melvatro.android.melvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.melvatro.android.melvatro.activity.AuctionSearchActivity;
import com.melvatro.android.melvatro.activity.AuthenticationActivity;
import com.melvatro.android.melvatro.activity.InternalURLProcessingActivity;
import com.melvatro.android.melvatro.activity.MainActivity;
import com.melvatro.android.melvatro.data.DataService;
import com.melvatro.android.melvatro.data.model.AuctionCategory;
import com.melvatro.android.melvatro.data.model.AuctionHouse;
import com.melvatro.android.melvatro.data.notification.Notification;
import com.melvatro.android.melvatro.misc.ClassBasedSimpleDataHandlerCache;
import com.melvatro.android.melvatro.misc.DependencyResolver;
import com.melvatro.android.melvatro.misc.SubscribedSearchDependencyDescriptor;
import com.melvatro.android.melvatro.navigation.MenuOption;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.RemoteService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The signed-in bidder's jobs as Anna (bidder 42) runs them from MainActivity against the
 * stand-in: watchlist, my auctions, subscribing to a search, saved searches and notifications.
 */
public class BidderJobsTest extends AbstractAppTest {

    /**
     * Compares both watchlist tabs with the server's lists, then removes one auction and checks
     * that it stays removed on the server and in the list read back after the server stops.
     */
    @Test
    public void watchlistShowsBothTabsAndARemovedAuctionStaysGone() throws Exception {
        final MainActivity main = startSignedIn();
        selectMenuOption(main, MenuOption.WATCHLIST);
        final ViewPager tabs = main.findViewById(R.id.tabbed_view_pager);
        // pageTexts returns an empty string until the first tab's page is laid out, so this wait
        // covers both the pager building its page and the data arriving.
        AndroidHost.waitUntil("the active tab lists", () -> pageTexts(tabs, 0).contains("Teak dining table with six chairs"), 30000);
        assertEquals(standInTitles("watchlist/active.json"), listTitles(tabs, 0));
        // Passing false jumps straight to the tab without a scroll animation, so page() can find
        // tab 1 at one pager width at once.
        tabs.setCurrentItem(1, false);
        AndroidHost.waitUntil("the ended tab lists", () -> pageTexts(tabs, 1).contains("Travel poster, 1960s"), 30000);
        assertEquals(standInTitles("watchlist/ended.json"), listTitles(tabs, 1));

        tabs.setCurrentItem(0, false);
        longPress(tabs, "Art deco vase");
        confirm(R.string.dialog_remove);
        // This is checked right after the confirm, before any reply is awaited, so the row must
        // leave the list at once; the failure test below shows the same happens when the request
        // fails.
        assertFalse(pageTexts(tabs, 0).contains("Art deco vase"));
        AndroidHost.waitUntil("a toast confirms", () -> main.getString(R.string.toast_removed_from_watchlist).equals(ShadowToast.getTextOfLatestToast()), 30000);
        // standInTitles reads the server's current list, so this proves the removal reached the
        // server and not only the screen.
        assertFalse(standInTitles("watchlist/active.json").contains("Art deco vase"));

        // Back within the list's validity, with the stand-in gone: the list is read from the database.
        selectMenuOption(main, MenuOption.HOME);
        server.stop();
        selectMenuOption(main, MenuOption.WATCHLIST);
        // The pager is looked up again after the menu change instead of reusing tabs, so the check
        // reads the views now on screen.
        final ViewPager again = main.findViewById(R.id.tabbed_view_pager);
        AndroidHost.waitUntil("the active tab lists again", () -> pageTexts(again, 0).contains("Teak dining table with six chairs"), 30000);
        // The removed auction must not come back from the stored copy, so the local data was
        // updated together with the server.
        assertFalse(pageTexts(again, 0).contains("Art deco vase"));
    }

    /**
     * Checks the three bidding tabs in their fixed order: index 0 active, 1 won, 2 lost.
     */
    @Test
    public void myAuctionsShowTheActiveWonAndLostTabsOfTheBidsPlaced() throws Exception {
        final MainActivity main = startSignedIn();
        selectMenuOption(main, MenuOption.BIDDER_AUCTIONS);
        final ViewPager tabs = main.findViewById(R.id.tabbed_view_pager);
        // listTitles returns an empty list both when the page does not exist yet and when it has
        // no rows, so one wait covers both.
        AndroidHost.waitUntil("the active tab lists", () -> !listTitles(tabs, 0).isEmpty(), 30000);
        // assertEquals on lists is order-sensitive, so the tab must keep this exact row order.
        assertEquals(Arrays.asList("Oak armchair, 1920s", "Teak dining table with six chairs", "Oil painting, archipelago view"), listTitles(tabs, 0));
        tabs.setCurrentItem(1, false);
        AndroidHost.waitUntil("the won tab lists", () -> !listTitles(tabs, 1).isEmpty(), 30000);
        assertEquals(Arrays.asList("Signed glass bowl"), listTitles(tabs, 1));
        tabs.setCurrentItem(2, false);
        AndroidHost.waitUntil("the lost tab lists", () -> !listTitles(tabs, 2).isEmpty(), 30000);
        assertEquals(Arrays.asList("Bronze sculpture, dancer", "Ceramic figurine"), listTitles(tabs, 2));
        // Also checks the lost tab against the server's own list, so the app keeps the server's
        // order.
        assertEquals(standInTitles("bidding/lost.json"), listTitles(tabs, 2));
    }

    /**
     * Starts signed out, so subscribing must first ask the user to sign in; the search is stored
     * once sign-in completes.
     */
    @Test
    public void subscribingSignedOutAsksToSignInThenTheStandInStoresTheSearch() throws Exception {
        final MainActivity main = startAtHome();
        final AuctionSearchActivity search = searchFor(main, "vase");
        // Robolectric's clickMenuItem returns true only when the activity handled the item, so
        // this also checks the subscribe action exists.
        assertTrue(shadowOf(search).clickMenuItem(R.id.auction_search_result_subscribe_action));
        // confirm first asserts that the positive button reads the sign-in label, so this also
        // checks which question was asked.
        confirm(R.string.dialog_sign_in);
        // Takes the activity that the search screen started next, which must be the sign-in
        // screen.
        final AuthenticationActivity signIn = AndroidHost.launchStarted(search);
        ((EditText) signIn.findViewById(R.id.authentication_email_edit_text)).setText("anna@example.com");
        ((EditText) signIn.findViewById(R.id.authentication_password_edit_text)).setText("anna1234");
        signIn.findViewById(R.id.authentication_authenticate_button).performClick();
        // isFinishing turns true once the sign-in screen closes itself after a successful sign-in.
        AndroidHost.waitUntil("the sign-in screen is done", signIn::isFinishing, 30000);
        // Hands the sign-in screen's result back to the search screen; the subscription toast
        // awaited next depends on it.
        AndroidHost.returnResult(search, signIn);

        AndroidHost.waitUntil("a toast confirms", () -> search.getString(R.string.toast_subscribed_to_search).equals(ShadowToast.getTextOfLatestToast()), 30000);
        // The server starts with two saved searches (the declining test asserts a size of 2), so
        // the new one is the third entry, index 2.
        assertEquals("vase", standIn("GET", "saved_searches.json").get("saved_searches").get(2).get("q").asText());
    }

    /**
     * Marks the category and auction-house caches as fetched while the resolver's own requests are
     * still under way; the listener must still be told exactly once that resolving succeeded.
     */
    @Test
    public void searchDependenciesFetchedElsewhereWhileTheirRequestsAreUnderwayStillResolveOnce() throws Exception {
        final DataService data = AndroidHost.boundService(DataService.class);
        final DependencyResolver resolver = new DependencyResolver(new SubscribedSearchDependencyDescriptor());
        final List<String> told = new ArrayList<>();
        resolver.setListener(new DependencyResolver.IDependencyResolvingListener() {
            public void resolvedDependencies(DependencyResolver dependencyResolver) { told.add("resolved"); }
            public void dependencyResolvingFailed(DependencyResolver dependencyResolver, IRequestResponse response) { told.add("failed"); }
        });
        // setup must run with the data service before resolveDependencies, because the resolver
        // checks that service's caches.
        resolver.setup(data);
        resolver.resolveDependencies(AndroidHost.boundService(RemoteService.class));
        // The categories and auction house screens fetch the same lists meanwhile.
        for (Class<?> dependency : new Class<?>[] {AuctionCategory.class, AuctionHouse.class}) {
            // Each wrapper is built over the same data cache the resolver uses, so the flag is
            // seen by it mid-resolve.
            new ClassBasedSimpleDataHandlerCache(dependency, data.getDataCache()).setFetchedData(true);
        }
        // Returns as soon as the first callback arrives, resolved or failed.
        AndroidHost.waitUntil("the listener is told", () -> !told.isEmpty(), 15000);
        // Runs one more second so a late duplicate or failure callback would also land in told.
        AndroidHost.run(1000);
        // Fails on a second "resolved" as well as on any "failed" entry.
        assertEquals(List.of("resolved"), told);
    }

    /**
     * Checks saved-search rows, opening a search's auctions, and removing one; the removal must
     * hold on the server and in the list read back after the server stops.
     */
    @Test
    public void savedSearchesListTheirNamesOpenTheirAuctionsAndAnUnsubscribedOneStaysGone() throws Exception {
        // Adds a third saved search with a query, a category and a company before the app starts,
        // so the list shows three rows.
        standIn("POST", "saved_searches", "q", "lamp", "category_id", "51", "company_id", "9");
        final MainActivity main = startSignedIn();
        selectMenuOption(main, MenuOption.SUBSCRIBED_SEARCHES);
        final View content = main.findViewById(R.id.navigation_drawer_content_fragment_container);
        AndroidHost.waitUntil("the searches show", () -> texts(content).contains("chair"), 30000);
        // texts joins each TextView's text with a trailing newline, so the row reads query,
        // category path and house name; the category and company ids are shown as names.
        assertEquals("lamp\nLighting / Ceiling & floor lamps\nHelsingin Huutokauppa\n", texts(findRow(content, "lamp")));
        // A search with no query and no house shows All in the first and third slots; findRow
        // matches "Art" anywhere in the row text.
        assertEquals("All\nArt\nAll\n", texts(findRow(content, "Art")));

        // Tapping the row shows that search's auctions inside the same content container.
        tap(content, "Art");
        AndroidHost.waitUntil("the search's auctions show", () -> texts(content).contains("Abstract lithograph, signed"), 30000);
        assertEquals(Arrays.asList("Portrait in gilt frame", "Landscape watercolour", "Abstract lithograph, signed", "Oil painting, archipelago view", "Marble bust"), titles(content));
        // Back leaves the auctions and returns to the saved searches in the same container.
        main.onBackPressed();
        AndroidHost.waitUntil("the searches show again", () -> texts(content).contains("chair"), 30000);

        longPress(content, "chair");
        confirm(R.string.dialog_remove);
        // Waits for the server's count to drop from three to two.
        AndroidHost.waitUntil("the stand-in drops it", () -> standIn("GET", "saved_searches.json").get("saved_searches").size() == 2, 30000);
        // The row is gone from the screen as well as from the server.
        assertFalse(texts(content).contains("chair"));

        selectMenuOption(main, MenuOption.HOME);
        server.stop();
        // With the server stopped, the list can only come from stored data, and the removed search
        // must stay gone.
        selectMenuOption(main, MenuOption.SUBSCRIBED_SEARCHES);
        AndroidHost.waitUntil("the searches show again", () -> texts(content).contains("lamp"), 30000);
        assertFalse(texts(content).contains("chair"));
    }

    /**
     * Checks the badge, the list order against the server, marking all as seen on open, and that
     * tapping a notification opens its target and marks it read.
     */
    @Test
    public void notificationsShowNewestFirstMarkSeenAndOpenTheirTargets() throws Exception {
        final MainActivity main = startSignedIn();
        // Three of the four notifications start unseen, so the badge shows 3 before the list is
        // opened.
        AndroidHost.waitUntil("the badge counts the unseen", () -> "3".equals(badge(main)), 30000);
        selectMenuOption(main, MenuOption.BIDDER_NOTIFICATIONS);
        final ListView list = main.findViewById(R.id.data_list_view);
        // messages reads only laid-out rows, so a count of 4 means all four rows are on screen.
        AndroidHost.waitUntil("the notifications show", () -> messages(list).size() == 4, 30000);
        final List<String> standInMessages = new ArrayList<>();
        // The server's order is the reference, so the equality below checks the app keeps the
        // server's newest-first order.
        standIn("GET", "notifications.json").get("notifications").forEach(note -> standInMessages.add(note.get("message").asText()));
        assertEquals(standInMessages, messages(list));
        assertEquals("New items match your saved search \"chair\"", messages(list).get(0));
        // Opening the list marks every notification seen: the badge hides and each seen_at on the
        // server becomes non-zero.
        AndroidHost.waitUntil("the badge drops", () -> badge(main) == null, 30000);
        standIn("GET", "notifications.json").get("notifications").forEach(note -> assertTrue(note.get("seen_at").asLong() > 0));

        // tap matches the text as a substring, so the start of the message is enough.
        tap(list, "New items match your saved search");
        final InternalURLProcessingActivity savedSearch = AndroidHost.launchStarted(main);
        AndroidHost.waitUntil("the saved search's auctions show", () -> AndroidHost.screenTexts(savedSearch).contains("Pair of Gustavian chairs"), 30000);
        // Opening the target marks that notification read on the server.
        assertTrue(standIn("GET", "notifications.json").get("notifications").get(0).get("read").asBoolean());

        // The list still belongs to main, so the second notification is tapped there after the
        // saved search screen opened.
        tap(list, "You have been outbid on \"Oak armchair, 1920s\"");
        final InternalURLProcessingActivity auction = AndroidHost.launchStarted(main);
        AndroidHost.waitUntil("the auction shows", () -> AndroidHost.screenTexts(auction).contains("Armchair in stained oak with the original leather seat."), 30000);
    }

    // The rules and error paths that the jobs rest on.

    @Test
    public void aFailedWatchlistRemovalSaysSoAndTheAuctionComesBack() throws Exception {
        // Forces the removal to fail after the row has already gone, expects an error toast, and
        // checks that the auction is back when the list is loaded again.
        final MainActivity main = startSignedIn();
        selectMenuOption(main, MenuOption.WATCHLIST);
        final ViewPager tabs = main.findViewById(R.id.tabbed_view_pager);
        AndroidHost.waitUntil("the active tab lists", () -> pageTexts(tabs, 0).contains("Art deco vase"), 30000);
        // From here the server answers every request with HTTP 500.
        server.setForcedStatus(500);
        longPress(tabs, "Art deco vase");
        confirm(R.string.dialog_remove);
        // The row still leaves the list at once, before the failing reply arrives.
        assertFalse(pageTexts(tabs, 0).contains("Art deco vase"));
        AndroidHost.waitUntil("a toast says it failed", () -> main.getString(R.string.toast_remove_from_watchlist_error).equals(ShadowToast.getTextOfLatestToast()), 30000);

        server.setForcedStatus(0);
        // With the forced status set back to 0 the server answers normally again and still holds
        // the auction.
        assertTrue(standInTitles("watchlist/active.json").contains("Art deco vase"));
        selectMenuOption(main, MenuOption.HOME);
        selectMenuOption(main, MenuOption.WATCHLIST);
        final ViewPager again = main.findViewById(R.id.tabbed_view_pager);
        // The auction shows again only after the list is reloaded; the list is not checked before
        // the reload.
        AndroidHost.waitUntil("the auction is back", () -> pageTexts(again, 0).contains("Art deco vase"), 30000);
    }

    @Test
    public void decliningToSignInSavesNoSearch() throws Exception {
        // Declining the sign-in question must start no activity, show no toast and store nothing.
        final MainActivity main = startAtHome();
        final AuctionSearchActivity search = searchFor(main, "vase");
        assertTrue(shadowOf(search).clickMenuItem(R.id.auction_search_result_subscribe_action));
        AndroidHost.waitUntil("the question shows", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the looper half a second so any wrongly started activity or toast would have time
        // to appear.
        AndroidHost.run(500);
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
        // The server still has only its two initial saved searches.
        assertEquals(2, standIn("GET", "saved_searches.json").get("saved_searches").size());
    }

    @Test
    public void aSavedSearchShowsInTheSavedSearchesAtOnceAndAFailedSaveSaysSo() throws Exception {
        // Opens the saved searches first so a list already exists; subscribing later must update
        // it, and a subscription that fails must say so.
        final MainActivity main = startSignedIn();
        selectMenuOption(main, MenuOption.SUBSCRIBED_SEARCHES);
        final View content = main.findViewById(R.id.navigation_drawer_content_fragment_container);
        AndroidHost.waitUntil("the searches show", () -> texts(content).contains("chair"), 30000);
        selectMenuOption(main, MenuOption.HOME);
        final AuctionSearchActivity search = searchFor(main, "vase");
        assertTrue(shadowOf(search).clickMenuItem(R.id.auction_search_result_subscribe_action));
        // Signed in, the subscription goes through without a sign-in question.
        AndroidHost.waitUntil("a toast confirms", () -> search.getString(R.string.toast_subscribed_to_search).equals(ShadowToast.getTextOfLatestToast()), 30000);

        selectMenuOption(main, MenuOption.SUBSCRIBED_SEARCHES);
        // The new search shows when the saved searches are opened again, without any pull to
        // refresh.
        AndroidHost.waitUntil("the saved search shows", () -> texts(content).contains("vase"), 30000);

        server.setForcedStatus(500);
        // The same search screen subscribes again with every request answered with HTTP 500.
        assertTrue(shadowOf(search).clickMenuItem(R.id.auction_search_result_subscribe_action));
        AndroidHost.waitUntil("a toast says it failed", () -> search.getString(R.string.toast_search_subscription_error).equals(ShadowToast.getTextOfLatestToast()), 30000);
    }

    @Test
    public void notificationsCome25APageAndTheBadgeCapsAt10() throws Exception {
        // Erik outbids Anna 26 times: with the 4 she has, 29 are unseen and 30 in all.
        for (int round = 0; round < 26; round++) {
            // Bids rise by 2000 each round and the second account always bids 1000 more, so each
            // round outbids the first account once: round 0 is 3000 then 4000, round 1 is 5000
            // then 6000.
            standIn("POST", "items/1023/max_bids", "amount", String.valueOf(3000 + 2000 * round));
            standInAs("erik@example.com", "erik1234", "POST", "items/1023/max_bids", "amount", String.valueOf(4000 + 2000 * round));
        }
        // Reads all 30 in the server's order before the app starts, to compare with the list
        // later.
        final JsonNode standInNotes = standIn("GET", "notifications.json?per_page=30").get("notifications");
        final MainActivity main = startSignedIn();
        // 29 unseen exceed the cap, so the badge reads 10+ rather than a number.
        AndroidHost.waitUntil("the badge is capped", () -> "10+".equals(badge(main)), 30000);
        selectMenuOption(main, MenuOption.BIDDER_NOTIFICATIONS);
        final ListView list = main.findViewById(R.id.data_list_view);
        // notifications counts adapter items, not laid-out rows, so 25 is the whole first page.
        AndroidHost.waitUntil("the first page shows", () -> notifications(list).size() == 25, 30000);
        AndroidHost.waitUntil("the badge drops", () -> badge(main) == null, 30000);

        // Selecting the last row scrolls to the end, which makes the list load the next page: 25 +
        // 5 = 30.
        list.setSelection(list.getCount() - 1);
        AndroidHost.waitUntil("the second page shows", () -> notifications(list).size() == 30, 30000);
        // Checks all 30 messages one by one in order, across both pages.
        for (int i = 0; i < 30; i++) {
            assertEquals(standInNotes.get(i).get("message").asText(), notifications(list).get(i).getMessage());
        }
    }

    /** Searches from home's search action, as the user does. */
    private static AuctionSearchActivity searchFor(MainActivity main, String text) throws Exception {
        // The search action on home must open the search screen, which launchStarted then takes.
        assertTrue(shadowOf(main).clickMenuItem(R.id.auction_search_action));
        final AuctionSearchActivity search = AndroidHost.launchStarted(main);
        ((EditText) search.findViewById(R.id.auction_search_string_edit_text)).setText(text);
        search.findViewById(R.id.auction_search_search_button).performClick();
        // Waits until at least one auction title is rendered anywhere in the search screen's
        // window.
        AndroidHost.waitUntil("the results show", () -> !titles(search.getWindow().getDecorView()).isEmpty(), 30000);
        return search;
    }

    /**
     * Taps the first row whose text contains the given text, through its list's item click
     * listener.
     */
    private static void tap(View root, String text) {
        final View row = findRow(root, text);
        // findRow only returns direct children of a ListView, so the parent is always that list.
        final ListView list = (ListView) row.getParent();
        // Maps the laid-out child to its adapter position, which differs from the child index once
        // the list has scrolled.
        final int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The drawer's notification badge, or null when it is hidden. */
    private static String badge(MainActivity main) {
        final View badge = main.findViewById(R.id.navigation_menu_item_badge_layout);
        // Any visibility other than VISIBLE counts as hidden; the text is all TextViews in the
        // badge, trimmed of their trailing newlines.
        return badge.getVisibility() == View.VISIBLE ? texts(badge).trim() : null;
    }

    /**
     * Collects the message text of each laid-out notification row in screen order; rows scrolled
     * off screen are not counted.
     */
    private static List<String> messages(ListView list) {
        final List<String> messages = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView message = list.getChildAt(i).findViewById(R.id.notification_item_message_text_view);
            // Rows without a message view are skipped.
            if (message != null) {
                messages.add(message.getText().toString());
            }
        }
        return messages;
    }

    /** The notifications that the list holds, in list order. */
    private static List<Notification> notifications(ListView list) {
        // Unlike messages, this reads adapter positions, so it also counts rows that are not laid
        // out.
        final List<Notification> notifications = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Items that are not notifications are skipped.
            if (list.getItemAtPosition(i) instanceof Notification) {
                notifications.add((Notification) list.getItemAtPosition(i));
            }
        }
        return notifications;
    }

    /** The titles of the auctions that the lists under the view show. */
    private static List<String> titles(View view) {
        // Walks the tree depth-first, parent before children, so titles come out in layout order.
        final List<String> titles = new ArrayList<>();
        if (view.getId() == R.id.auction_item_title_text_view) {
            titles.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles.addAll(titles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return titles;
    }

    /**
     * Opens home signed out and then signs in with the test account.
     */
    private MainActivity startSignedIn() throws Exception {
        final MainActivity main = startAtHome();
        signIn(main, "anna@example.com", "anna1234");
        return main;
    }

    /** The list of the tab's page. */
    private static ListView page(ViewPager tabs, int index) {
        // The pager's children are not in tab order, so each page is found by its left edge
        // instead.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final View child = tabs.getChildAt(i);
            if (!(child instanceof ViewGroup) || child.findViewById(R.id.data_list_view) == null) {
                continue;
            }
            // Pages lie side by side, one pager width apart.
            if (child.getLeft() == index * tabs.getWidth()) {
                return child.findViewById(R.id.data_list_view);
            }
        }
        // No page with a list sits at that offset yet, for instance before the pager has built it.
        return null;
    }

    private static String pageTexts(ViewPager tabs, int index) {
        final ListView list = page(tabs, index);
        // An empty string makes contains checks in waits fail until the page appears.
        return list == null ? "" : texts(list);
    }

    private static List<String> listTitles(ViewPager tabs, int index) {
        final ListView list = page(tabs, index);
        // Empty until the page exists, so waits on isEmpty keep polling.
        return list == null ? new ArrayList<>() : titles(list);
    }

    /**
     * Appends each TextView's text followed by a newline, depth-first, which is why expected row
     * texts end with a newline; buttons and edit texts are TextViews and are included.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Long-presses the row that shows the text; its list takes the press as an item long click. */
    private static void longPress(View root, String text) {
        assertTrue(findRow(root, text).performLongClick());
    }

    /**
     * Searches depth-first for a direct child of any ListView whose text contains the given text,
     * and returns that row rather than a view inside it; null when none matches.
     */
    private static View findRow(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View child = ((ViewGroup) view).getChildAt(i);
                // A substring match, so a row with a longer word containing the text also matches,
                // and the first such row wins.
                if (view instanceof ListView && texts(child).contains(text)) {
                    return child;
                }
                final View row = findRow(child, text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        final StringBuilder texts = new StringBuilder();
        collectTexts(view, texts);
        return texts.toString();
    }

    /**
     * Waits for a dialog, checks its positive button's label, presses it and runs the looper so
     * the queued click work starts.
     */
    private static void confirm(int buttonTextID) {
        AndroidHost.waitUntil("a question shows", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(buttonTextID), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidHost.run(100);
    }

    // The stand-in's side, read and set as Anna through its HTTP API.

    private List<String> standInTitles(String path) {
        // Reads the given path from the server as JSON and collects the titles of its items array
        // in order.
        final List<String> titles = new ArrayList<>();
        standIn("GET", path).get("items").forEach(item -> titles.add(item.get("title").asText()));
        return titles;
    }
}
