package com.melvatro.android.melvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melvatro.android.melvatro.activity.AuctionSearchActivity;
import com.melvatro.android.melvatro.activity.AuthenticationActivity;
import com.melvatro.android.melvatro.activity.GuideActivity;
import com.melvatro.android.melvatro.activity.InternalURLProcessingActivity;
import com.melvatro.android.melvatro.activity.MainActivity;
import com.melvatro.android.melvatro.data.notification.Notification;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The signed-in bidder's jobs as Anna (bidder 42) runs them from MainActivity against the
 * stand-in: watchlist, my auctions, subscribing to a search, saved searches and notifications.
 */
public class BidderJobsTest extends AbstractAppTest {

    @Test
    public void watchlistShowsBothTabsAndARemovedAuctionStaysGone() throws Exception {
        final MainActivity main = startSignedIn();
        openFromDrawer(main, R.string.watchlist);
        final ViewPager tabs = main.findViewById(R.id.tabbed_view_pager);
        AndroidHost.waitUntil("the active tab lists", () -> pageTexts(tabs, 0).contains("Teak dining table with six chairs"), 30000);
        assertEquals(standInTitles("watchlist/active.json"), listTitles(tabs, 0));
        tabs.setCurrentItem(1, false);
        AndroidHost.waitUntil("the ended tab lists", () -> pageTexts(tabs, 1).contains("Travel poster, 1960s"), 30000);
        assertEquals(standInTitles("watchlist/ended.json"), listTitles(tabs, 1));

        tabs.setCurrentItem(0, false);
        longPress(tabs, "Art deco vase");
        confirm(R.string.dialog_remove);
        assertFalse(pageTexts(tabs, 0).contains("Art deco vase"));
        AndroidHost.waitUntil("a toast confirms", () -> main.getString(R.string.toast_removed_from_watchlist).equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertFalse(standInTitles("watchlist/active.json").contains("Art deco vase"));

        // Back within the list's validity, with the stand-in gone: the list is read from the database.
        openFromDrawer(main, R.string.home);
        server.stop();
        openFromDrawer(main, R.string.watchlist);
        final ViewPager again = main.findViewById(R.id.tabbed_view_pager);
        AndroidHost.waitUntil("the active tab lists again", () -> pageTexts(again, 0).contains("Teak dining table with six chairs"), 30000);
        assertFalse(pageTexts(again, 0).contains("Art deco vase"));
    }

    @Test
    public void myAuctionsShowTheActiveWonAndLostTabsOfTheBidsPlaced() throws Exception {
        final MainActivity main = startSignedIn();
        openFromDrawer(main, R.string.bidder_auctions);
        final ViewPager tabs = main.findViewById(R.id.tabbed_view_pager);
        AndroidHost.waitUntil("the active tab lists", () -> !listTitles(tabs, 0).isEmpty(), 30000);
        assertEquals(Arrays.asList("Oak armchair, 1920s", "Teak dining table with six chairs", "Oil painting, archipelago view"), listTitles(tabs, 0));
        tabs.setCurrentItem(1, false);
        AndroidHost.waitUntil("the won tab lists", () -> !listTitles(tabs, 1).isEmpty(), 30000);
        assertEquals(Arrays.asList("Signed glass bowl"), listTitles(tabs, 1));
        tabs.setCurrentItem(2, false);
        AndroidHost.waitUntil("the lost tab lists", () -> !listTitles(tabs, 2).isEmpty(), 30000);
        assertEquals(Arrays.asList("Bronze sculpture, dancer", "Ceramic figurine"), listTitles(tabs, 2));
        assertEquals(standInTitles("bidding/lost.json"), listTitles(tabs, 2));
    }

    @Test
    public void subscribingSignedOutAsksToSignInThenTheStandInStoresTheSearch() throws Exception {
        final MainActivity main = startAtHome();
        final AuctionSearchActivity search = searchFor(main, "vase");
        assertTrue(shadowOf(search).clickMenuItem(R.id.auction_search_result_subscribe_action));
        confirm(R.string.dialog_sign_in);
        final AuthenticationActivity signIn = AndroidHost.launchStarted(search);
        ((EditText) signIn.findViewById(R.id.authentication_email_edit_text)).setText("anna@example.com");
        ((EditText) signIn.findViewById(R.id.authentication_password_edit_text)).setText("anna1234");
        signIn.findViewById(R.id.authentication_authenticate_button).performClick();
        AndroidHost.waitUntil("the sign-in screen is done", signIn::isFinishing, 30000);
        AndroidHost.returnResult(search, signIn);

        AndroidHost.waitUntil("a toast confirms", () -> search.getString(R.string.toast_subscribed_to_search).equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertEquals("vase", standIn("GET", "saved_searches.json").get("saved_searches").get(2).get("q").asText());
    }

    @Test
    public void savedSearchesListTheirNamesOpenTheirAuctionsAndAnUnsubscribedOneStaysGone() throws Exception {
        standIn("POST", "saved_searches", "q", "lamp", "category_id", "51", "company_id", "9");
        final MainActivity main = startSignedIn();
        openFromDrawer(main, R.string.subscribed_searches);
        final View content = main.findViewById(R.id.navigation_drawer_content_fragment_container);
        AndroidHost.waitUntil("the searches show", () -> texts(content).contains("chair"), 30000);
        assertEquals("lamp\nLighting / Ceiling & floor lamps\nHelsingin Huutokauppa\n", texts(findRow(content, "lamp")));
        assertEquals("All\nArt\nAll\n", texts(findRow(content, "Art")));

        tap(content, "Art");
        AndroidHost.waitUntil("the search's auctions show", () -> texts(content).contains("Abstract lithograph, signed"), 30000);
        assertEquals(Arrays.asList("Portrait in gilt frame", "Landscape watercolour", "Abstract lithograph, signed", "Oil painting, archipelago view", "Marble bust"), titles(content));
        main.onBackPressed();
        AndroidHost.waitUntil("the searches show again", () -> texts(content).contains("chair"), 30000);

        longPress(content, "chair");
        confirm(R.string.dialog_remove);
        AndroidHost.waitUntil("the stand-in drops it", () -> standIn("GET", "saved_searches.json").get("saved_searches").size() == 2, 30000);
        assertFalse(texts(content).contains("chair"));

        openFromDrawer(main, R.string.home);
        server.stop();
        openFromDrawer(main, R.string.subscribed_searches);
        AndroidHost.waitUntil("the searches show again", () -> texts(content).contains("lamp"), 30000);
        assertFalse(texts(content).contains("chair"));
    }

    @Test
    public void notificationsShowNewestFirstMarkSeenAndOpenTheirTargets() throws Exception {
        final MainActivity main = startSignedIn();
        AndroidHost.waitUntil("the badge counts the unseen", () -> "3".equals(badge(main)), 30000);
        openFromDrawer(main, R.string.bidder_notifications);
        final ListView list = main.findViewById(R.id.data_list_view);
        AndroidHost.waitUntil("the notifications show", () -> messages(list).size() == 4, 30000);
        final List<String> standInMessages = new ArrayList<>();
        standIn("GET", "notifications.json").get("notifications").forEach(note -> standInMessages.add(note.get("message").asText()));
        assertEquals(standInMessages, messages(list));
        assertEquals("New items match your saved search \"chair\"", messages(list).get(0));
        AndroidHost.waitUntil("the badge drops", () -> badge(main) == null, 30000);
        standIn("GET", "notifications.json").get("notifications").forEach(note -> assertTrue(note.get("seen_at").asLong() > 0));

        tap(list, "New items match your saved search");
        final InternalURLProcessingActivity savedSearch = AndroidHost.launchStarted(main);
        AndroidHost.waitUntil("the saved search's auctions show", () -> AndroidHost.screenTexts(savedSearch).contains("Pair of Gustavian chairs"), 30000);
        assertTrue(standIn("GET", "notifications.json").get("notifications").get(0).get("read").asBoolean());

        tap(list, "You have been outbid on \"Oak armchair, 1920s\"");
        final InternalURLProcessingActivity auction = AndroidHost.launchStarted(main);
        AndroidHost.waitUntil("the auction shows", () -> AndroidHost.screenTexts(auction).contains("Armchair in stained oak with the original leather seat."), 30000);
    }

    // The rules and error paths that the jobs rest on.

    @Test
    public void aFailedWatchlistRemovalSaysSoAndTheAuctionComesBack() throws Exception {
        final MainActivity main = startSignedIn();
        openFromDrawer(main, R.string.watchlist);
        final ViewPager tabs = main.findViewById(R.id.tabbed_view_pager);
        AndroidHost.waitUntil("the active tab lists", () -> pageTexts(tabs, 0).contains("Art deco vase"), 30000);
        server.setForcedStatus(500);
        longPress(tabs, "Art deco vase");
        confirm(R.string.dialog_remove);
        assertFalse(pageTexts(tabs, 0).contains("Art deco vase"));
        AndroidHost.waitUntil("a toast says it failed", () -> main.getString(R.string.toast_remove_from_watchlist_error).equals(ShadowToast.getTextOfLatestToast()), 30000);

        server.setForcedStatus(0);
        assertTrue(standInTitles("watchlist/active.json").contains("Art deco vase"));
        openFromDrawer(main, R.string.home);
        openFromDrawer(main, R.string.watchlist);
        final ViewPager again = main.findViewById(R.id.tabbed_view_pager);
        AndroidHost.waitUntil("the auction is back", () -> pageTexts(again, 0).contains("Art deco vase"), 30000);
    }

    @Test
    public void decliningToSignInSavesNoSearch() throws Exception {
        final MainActivity main = startAtHome();
        final AuctionSearchActivity search = searchFor(main, "vase");
        assertTrue(shadowOf(search).clickMenuItem(R.id.auction_search_result_subscribe_action));
        AndroidHost.waitUntil("the question shows", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AndroidHost.run(500);
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(2, standIn("GET", "saved_searches.json").get("saved_searches").size());
    }

    @Test
    public void aSavedSearchShowsInTheSavedSearchesAtOnceAndAFailedSaveSaysSo() throws Exception {
        final MainActivity main = startSignedIn();
        openFromDrawer(main, R.string.subscribed_searches);
        final View content = main.findViewById(R.id.navigation_drawer_content_fragment_container);
        AndroidHost.waitUntil("the searches show", () -> texts(content).contains("chair"), 30000);
        openFromDrawer(main, R.string.home);
        final AuctionSearchActivity search = searchFor(main, "vase");
        assertTrue(shadowOf(search).clickMenuItem(R.id.auction_search_result_subscribe_action));
        AndroidHost.waitUntil("a toast confirms", () -> search.getString(R.string.toast_subscribed_to_search).equals(ShadowToast.getTextOfLatestToast()), 30000);

        openFromDrawer(main, R.string.subscribed_searches);
        AndroidHost.waitUntil("the saved search shows", () -> texts(content).contains("vase"), 30000);

        server.setForcedStatus(500);
        assertTrue(shadowOf(search).clickMenuItem(R.id.auction_search_result_subscribe_action));
        AndroidHost.waitUntil("a toast says it failed", () -> search.getString(R.string.toast_search_subscription_error).equals(ShadowToast.getTextOfLatestToast()), 30000);
    }

    @Test
    public void notificationsCome25APageAndTheBadgeCapsAt10() throws Exception {
        // Erik outbids Anna 26 times: with the 4 she has, 29 are unseen and 30 in all.
        for (int round = 0; round < 26; round++) {
            standIn("POST", "items/1023/max_bids", "amount", String.valueOf(3000 + 2000 * round));
            standInAs("erik@example.com", "erik1234", "POST", "items/1023/max_bids", "amount", String.valueOf(4000 + 2000 * round));
        }
        final JsonNode standInNotes = standIn("GET", "notifications.json?per_page=30").get("notifications");
        final MainActivity main = startSignedIn();
        AndroidHost.waitUntil("the badge is capped", () -> "10+".equals(badge(main)), 30000);
        openFromDrawer(main, R.string.bidder_notifications);
        final ListView list = main.findViewById(R.id.data_list_view);
        AndroidHost.waitUntil("the first page shows", () -> notifications(list).size() == 25, 30000);
        AndroidHost.waitUntil("the badge drops", () -> badge(main) == null, 30000);

        list.setSelection(list.getCount() - 1);
        AndroidHost.waitUntil("the second page shows", () -> notifications(list).size() == 30, 30000);
        for (int i = 0; i < 30; i++) {
            assertEquals(standInNotes.get(i).get("message").asText(), notifications(list).get(i).getMessage());
        }
    }

    private static MainActivity startAtHome() throws Exception {
        final MainActivity main = AndroidHost.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        final GuideActivity guide = AndroidHost.launchStarted(main);
        guide.findViewById(R.id.guide_skip_button).performClick();
        AndroidHost.returnResult(main, guide);
        return main;
    }

    /** Searches from home's search action, as the user does. */
    private static AuctionSearchActivity searchFor(MainActivity main, String text) throws Exception {
        assertTrue(shadowOf(main).clickMenuItem(R.id.auction_search_action));
        final AuctionSearchActivity search = AndroidHost.launchStarted(main);
        ((EditText) search.findViewById(R.id.auction_search_string_edit_text)).setText(text);
        search.findViewById(R.id.auction_search_search_button).performClick();
        AndroidHost.waitUntil("the results show", () -> !titles(search.getWindow().getDecorView()).isEmpty(), 30000);
        return search;
    }

    private static void tap(View root, String text) {
        final View row = findRow(root, text);
        final ListView list = (ListView) row.getParent();
        final int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The drawer's notification badge, or null when it is hidden. */
    private static String badge(MainActivity main) {
        final View badge = main.findViewById(R.id.navigation_menu_item_badge_layout);
        return badge.getVisibility() == View.VISIBLE ? texts(badge).trim() : null;
    }

    private static List<String> messages(ListView list) {
        final List<String> messages = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView message = list.getChildAt(i).findViewById(R.id.notification_item_message_text_view);
            if (message != null) {
                messages.add(message.getText().toString());
            }
        }
        return messages;
    }

    /** The notifications that the list holds, in list order. */
    private static List<Notification> notifications(ListView list) {
        final List<Notification> notifications = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Notification) {
                notifications.add((Notification) list.getItemAtPosition(i));
            }
        }
        return notifications;
    }

    /** The titles of the auctions that the lists under the view show. */
    private static List<String> titles(View view) {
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

    private MainActivity startSignedIn() throws Exception {
        final MainActivity main = startAtHome();
        openFromDrawer(main, R.string.authenticate);
        AndroidHost.waitUntil("the sign-in screen shows", () -> main.findViewById(R.id.authentication_email_edit_text) != null, 10000);
        ((EditText) main.findViewById(R.id.authentication_email_edit_text)).setText("anna@example.com");
        ((EditText) main.findViewById(R.id.authentication_password_edit_text)).setText("anna1234");
        main.findViewById(R.id.authentication_authenticate_button).performClick();
        AndroidHost.waitUntil("the drawer offers the bidder's options", () -> rowOf(main, main.getString(R.string.watchlist)) >= 0, 30000);
        return main;
    }

    /** Opens the drawer and taps the option's row, as the user does. */
    private static void openFromDrawer(MainActivity main, int titleID) {
        final DrawerLayout drawer = main.findViewById(R.id.navigation_drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        final String title = main.getString(titleID);
        waitSliding(drawer, "the drawer is open and lists " + title, () -> drawer.isDrawerOpen(GravityCompat.START) && rowOf(main, title) >= 0);
        final ListView list = main.findViewById(R.id.navigation_list_view);
        final int position = rowOf(main, title);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        waitSliding(drawer, "the drawer is closed", () -> !drawer.isDrawerOpen(GravityCompat.START));
    }

    /**
     * Runs the main looper until the condition holds, playing the drawer's frames as the screen
     * does: the drawer slides only while it is drawn, and drawing it computes its scroll.
     */
    private static void waitSliding(DrawerLayout drawer, String what, BooleanSupplier condition) {
        AndroidHost.waitUntil(what, () -> {
            drawer.computeScroll();
            return condition.getAsBoolean();
        }, 10000);
    }

    private static int rowOf(MainActivity main, String title) {
        final ListView list = main.findViewById(R.id.navigation_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView text = list.getChildAt(i).findViewById(R.id.navigation_menu_item_title_text_view);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    /** The list of the tab's page. */
    private static ListView page(ViewPager tabs, int index) {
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
        return null;
    }

    private static String pageTexts(ViewPager tabs, int index) {
        final ListView list = page(tabs, index);
        return list == null ? "" : texts(list);
    }

    private static List<String> listTitles(ViewPager tabs, int index) {
        final ListView list = page(tabs, index);
        return list == null ? new ArrayList<>() : titles(list);
    }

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

    private static View findRow(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View child = ((ViewGroup) view).getChildAt(i);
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

    private static void confirm(int buttonTextID) {
        AndroidHost.waitUntil("a question shows", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(buttonTextID), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidHost.run(100);
    }

    // The stand-in's side, read and set as Anna through its HTTP API.

    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, String> tokens = new HashMap<>();

    private JsonNode standIn(String method, String path, String... formFields) {
        return standInAs("anna@example.com", "anna1234", method, path, formFields);
    }

    private JsonNode standInAs(String email, String password, String method, String path, String... formFields) {
        final String token = tokens.computeIfAbsent(email, key -> call(new Request.Builder().url(server.getBaseURL() + "/api/v2/session")
                .post(form("email", email, "password", password))).get("token").asText());
        return call(new Request.Builder().url(server.getBaseURL() + "/api/v2/" + path + (path.contains("?") ? "&" : "?") + "token=" + token)
                .method(method, method.equals("GET") ? null : form(formFields)));
    }

    private JsonNode call(Request.Builder request) {
        try (Response response = client.newCall(request.build()).execute()) {
            return new ObjectMapper().readTree(response.body().string());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static RequestBody form(String... fields) {
        final MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < fields.length; i += 2) {
            form.addFormDataPart(fields[i], fields[i + 1]);
        }
        return form.build();
    }

    private List<String> standInTitles(String path) {
        final List<String> titles = new ArrayList<>();
        standIn("GET", path).get("items").forEach(item -> titles.add(item.get("title").asText()));
        return titles;
    }
}
