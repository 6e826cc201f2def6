/*
 * Drives the account flows end to end from MainActivity against the local AuctionServer that the
 * base class starts, checking each result both on screen and in stored state. Most tests start
 * through startAtHome, act through views or the drawer, and then block in AndroidHost.waitUntil,
 * because requests finish in background work and toasts or dialogs appear later. Stored account
 * state is read from the remote_context shared preferences (username, password, sessionToken).
 * Push registration is read from the current ParseInstallation and, over HTTP, from the Parse
 * server's installations endpoint. The drawer helpers open and close the drawer around every read,
 * so each read leaves it closed.
 */
package com.melvatro.android.melvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melvatro.android.melvatro.activity.AccountRegistrationActivity;
import com.melvatro.android.melvatro.activity.AuctionActivity;
import com.melvatro.android.melvatro.activity.AuthenticationActivity;
import com.melvatro.android.melvatro.activity.MainActivity;
import com.melvatro.android.melvatro.data.model.Profile;
import com.melvatro.android.melvatro.navigation.MenuOption;
import com.melvatro.android.melvatro.remote.request.response.ProfileResponse;
import com.melvatro.android.melvatro.view.FormReadingWebView;
import com.parse.ParseInstallation;

import java.lang.reflect.Method;

import okhttp3.HttpUrl;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AuctionServer;

/**
 * The account jobs as a user runs them from MainActivity against the stand-in: sign in (drawer and
 * AuthenticationActivity), sign out, profile, settings with push, registration and forgot password,
 * then the rules and error paths they rest on.
 */
public class AccountJobsTest extends AbstractAppTest {

    @Test
    public void signInFromTheDrawerShowsTheSignedInMenuAndHome() throws Exception {
        final MainActivity main = startAtHome();
        // Each title in drawerTexts ends with a newline, so matching the title plus newline cannot
        // hit another option whose title merely starts with the same words.
        assertTrue(drawerTexts(main).contains("Sign in\n"));

        signIn(main, "anna@example.com", "anna1234");

        // Home content is fetched after sign-in, so the test waits for a known auction title
        // rather than checking at once.
        AndroidHost.waitUntil("home shows", () -> AndroidHost.screenTexts(main).contains("Brass candlesticks, a pair"), 30000);
        final String drawer = drawerTexts(main);
        for (String option : new String[] {"My auctions", "Notifications", "Watchlist", "Saved searches", "Settings"}) {
            assertTrue(option, drawer.contains(option + "\n"));
        }
        assertFalse(drawer.contains("Sign in\n"));
        // Sign-in stores the e-mail address as the username. The token comes from the server, so
        // only its presence is checked.
        assertEquals("anna@example.com", remoteContext().getString("username", null));
        assertNotNull(remoteContext().getString("sessionToken", null));
    }

    @Test
    public void signInFromTheAuctionScreenReturnsOkAndTheWatchGoesAhead() throws Exception {
        final MainActivity main = startAtHome();
        // The ending soon row is a horizontal RecyclerView inside its fragment container; its
        // children appear only after the auctions load, hence the wait.
        final RecyclerView row = main.findViewById(R.id.home_ending_soon_auctions_fragment_container).findViewById(R.id.horizontal_auctions_recycler_view);
        AndroidHost.waitUntil("the ending soon row shows auctions", () -> row.getChildCount() > 0, 30000);
        row.getChildAt(0).performClick();
        final AuctionActivity auction = AndroidHost.launchStarted(main);
        AndroidHost.run(500);

        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(auction).clickMenuItem(R.id.auction_watchlist_action));
        AndroidHost.run(200);
        // Accepting the dialog that the watch action shows while signed out is what starts the
        // sign-in screen.
        confirm(latestDialog());
        final AuthenticationActivity authentication = AndroidHost.launchStarted(auction);
        assertNotNull(authentication);
        fillInAndSubmit(authentication, "anna@example.com", "anna1234");

        // The sign-in screen finishes itself on success; returnResult then delivers its RESULT_OK
        // to the auction screen, which completes the pending watch, and the toast is the only
        // visible sign of that.
        AndroidHost.waitUntil("the sign-in screen finishes", authentication::isFinishing, 30000);
        assertEquals(Activity.RESULT_OK, shadowOf(authentication).getResultCode());
        AndroidHost.returnResult(auction, authentication);
        AndroidHost.waitUntil("the auction is added to the watchlist", () -> "Added to your watchlist.".equals(ShadowToast.getTextOfLatestToast()), 30000);
    }

    @Test
    public void signInRejectsEmptyFieldsAndWrongPasswordsAndKeepsThemWhenOffline() throws Exception {
        final MainActivity main = startAtHome();
        selectMenuOption(main, MenuOption.AUTHENTICATION);
        final EditText email = main.findViewById(R.id.authentication_email_edit_text);
        final EditText password = main.findViewById(R.id.authentication_password_edit_text);

        email.setText("anna@example.com");
        main.findViewById(R.id.authentication_authenticate_button).performClick();
        AndroidHost.run(500);
        // With the password empty, no request is made: the input error toast shows, the field
        // stays editable, and nothing is stored.
        assertEquals("Enter your e-mail address and password.", ShadowToast.getTextOfLatestToast());
        assertTrue(password.isEnabled());
        assertNull(remoteContext().getString("username", null));

        password.setText("wrong");
        main.findViewById(R.id.authentication_authenticate_button).performClick();
        final AlertDialog wrong = waitForDialog();
        // The server rejects the password, and the message arrives as a dialog rather than a
        // toast.
        assertEquals("The e-mail address or password is wrong.", ((TextView) wrong.findViewById(android.R.id.message)).getText().toString());
        confirm(wrong);
        // After a wrong password the password field is cleared but the e-mail address is kept.
        assertEquals("", password.getText().toString());
        assertEquals("anna@example.com", email.getText().toString());
        assertTrue(password.isEnabled());
        assertNull(remoteContext().getString("sessionToken", null));

        // Removing the active network and stopping the server together make the request fail
        // whichever check the app runs first.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        server.stop();
        password.setText("anna1234");
        main.findViewById(R.id.authentication_authenticate_button).performClick();
        final AlertDialog network = waitForDialog();
        assertEquals("Check your network connection and try again.", ((TextView) network.findViewById(android.R.id.message)).getText().toString());
        confirm(network);
        // On a network failure the typed password is kept, unlike after a wrong password.
        assertEquals("anna1234", password.getText().toString());
        assertTrue(password.isEnabled());
    }

    @Test
    public void a401SignsInAgainWithTheStoredCredentialsAndA401OnThatSignInSignsOut() throws Exception {
        final MainActivity main = startAtHome();
        signIn(main, "anna@example.com", "anna1234");
        final String firstToken = remoteContext().getString("sessionToken", null);

        server.stop();
        // The new server listens on the same port, so the app's URL stays valid, but the new
        // server does not know the first token. The app must then sign in again with the stored
        // credentials, which the changed token below shows.
        server = new AuctionServer(server.getPort());
        server.start();
        selectMenuOption(main, MenuOption.CONFIGURATION);
        AndroidHost.waitUntil("settings show the profile", () -> AndroidHost.screenTexts(main).contains("Anna Lindqvist"), 30000);
        assertNotEquals(firstToken, remoteContext().getString("sessionToken", null));
        assertTrue(drawerTexts(main).contains("My auctions\n"));

        // A forced 401 also fails the repeated sign-in, which is the case that must sign the
        // bidder out and clear the stored username and token.
        server.setForcedStatus(401);
        selectMenuOption(main, MenuOption.BIDDER_NOTIFICATIONS);
        AndroidHost.waitUntil("the drawer shows the signed-out menu", () -> drawerTexts(main).contains("Sign in\n"), 30000);
        assertFalse(drawerTexts(main).contains("My auctions\n"));
        assertNull(remoteContext().getString("username", null));
        assertNull(remoteContext().getString("sessionToken", null));
    }

    @Test
    public void signOutFromSettingsShowsTheSignInScreenAndForgetsTheAccount() throws Exception {
        final MainActivity main = startAtHome();
        signIn(main, "anna@example.com", "anna1234");
        // The test waits until the Parse server holds the id first, so that its later null check
        // shows a removal and not an id that was never set.
        AndroidHost.waitUntil("the Parse server holds the bidder's id", () -> Long.valueOf(42).equals(parseServerUserID()), 30000);
        selectMenuOption(main, MenuOption.CONFIGURATION);
        AndroidHost.waitUntil("settings show the profile", () -> AndroidHost.screenTexts(main).contains("Anna Lindqvist"), 30000);

        // Sign-out asks for confirmation, so the change happens only after the positive button.
        main.findViewById(R.id.configuration_sign_out_view).performClick();
        AndroidHost.run(200);
        confirm(latestDialog());

        // The sign-in form replaces the settings screen inside MainActivity, so its button becomes
        // findable in the same activity.
        AndroidHost.waitUntil("the sign-in screen shows", () -> main.findViewById(R.id.authentication_authenticate_button) != null, 30000);
        final String drawer = drawerTexts(main);
        assertTrue(drawer.contains("Sign in\n"));
        assertFalse(drawer.contains("My auctions\n"));
        assertNull(remoteContext().getString("username", null));
        assertNull(remoteContext().getString("password", null));
        assertNull(remoteContext().getString("sessionToken", null));
        // The local installation is cleared at once, while the Parse server is updated later and
        // has to be polled.
        assertNull(ParseInstallation.getCurrentInstallation().get("user_id"));
        AndroidHost.waitUntil("the Parse server holds no bidder id", () -> parseServerUserID() == null, 30000);
    }

    @Test
    public void profileShowsTheSignedInBiddersDetails() throws Exception {
        final MainActivity main = startAtHome();
        signIn(main, "anna@example.com", "anna1234");
        selectMenuOption(main, MenuOption.CONFIGURATION);
        AndroidHost.waitUntil("settings show the profile", () -> AndroidHost.screenTexts(main).contains("Anna Lindqvist"), 30000);

        main.findViewById(R.id.configuration_profile_view).performClick();
        AndroidHost.waitUntil("the profile shows", () -> main.findViewById(R.id.profile_email_text_view) != null, 30000);
        AndroidHost.run(500);
        final String texts = AndroidHost.screenTexts(main);
        for (String detail : new String[] {"Anna Lindqvist", "anna@example.com", "+46 70 123 45 67", "08-123 456", "Storgatan 12", "11451", "Stockholm"}) {
            assertTrue(detail + " in\n" + texts, texts.contains(detail));
        }
        // The absent second street line must not be shown as the text null.
        assertFalse("no second street in\n" + texts, texts.contains("null"));
        // The profile JSON is fetched straight from the server and its address is set to null,
        // then parsed through ProfileResponse to check that a profile without an address reports
        // no address information while its other fields still parse.
        final ObjectNode withoutAddress = (ObjectNode) standInAs("anna@example.com", "anna1234", "GET", "profile.json");
        ((ObjectNode) withoutAddress.get("profile")).putNull("address");
        final Profile profile = new ObjectMapper().readValue(withoutAddress.toString(), ProfileResponse.class).getProfile();
        assertEquals("Anna", profile.getFirstName());
        assertFalse(profile.hasAddressInformation());
    }

    @Test
    public void settingsTurnPushOnAndOffForTheSignedInBidder() throws Exception {
        final MainActivity main = startAtHome();
        signIn(main, "anna@example.com", "anna1234");
        // Sign-in sets the bidder id on the installation right away, before the Parse server has
        // it.
        assertEquals(42L, ((Number) ParseInstallation.getCurrentInstallation().get("user_id")).longValue());
        AndroidHost.waitUntil("the Parse server holds the bidder's id", () -> Long.valueOf(42).equals(parseServerUserID()), 30000);
        selectMenuOption(main, MenuOption.CONFIGURATION);
        final CheckBox push = main.findViewById(R.id.configuration_push_check_box);
        AndroidHost.waitUntil("the push box is checked", push::isChecked, 30000);
        assertEquals("1.5.6", ((TextView) main.findViewById(R.id.configuration_version_text_view)).getText().toString());

        // Tapping the row, not the check box itself, toggles push. Each toggle changes the local
        // installation first and the server later, so both are awaited.
        main.findViewById(R.id.configuration_push_view).performClick();
        AndroidHost.waitUntil("push is off", () -> ParseInstallation.getCurrentInstallation().get("user_id") == null, 30000);
        assertFalse(push.isChecked());
        AndroidHost.waitUntil("the Parse server holds no bidder id", () -> parseServerUserID() == null, 30000);

        main.findViewById(R.id.configuration_push_view).performClick();
        AndroidHost.waitUntil("push is on", () -> ParseInstallation.getCurrentInstallation().get("user_id") != null, 30000);
        assertEquals(42L, ((Number) ParseInstallation.getCurrentInstallation().get("user_id")).longValue());
        AndroidHost.waitUntil("the Parse server holds the bidder's id again", () -> Long.valueOf(42).equals(parseServerUserID()), 30000);
    }

    @Test
    public void signedOutTheLightSettingsShowTheVersion() throws Exception {
        final MainActivity main = startAtHome();
        selectMenuOption(main, MenuOption.CONFIGURATION_LIGHT);

        final TextView version = main.findViewById(R.id.light_configuration_version_text_view);
        assertEquals("1.5.6", version.getText().toString());
        // The light settings hold only the version; the push check box is absent while signed out.
        assertNull(main.findViewById(R.id.configuration_push_check_box));
    }

    @Test
    public void registrationHandsTheFormsAccountToTheSignInScreenWhichSignsIn() throws Exception {
        final MainActivity main = startAtHome();
        selectMenuOption(main, MenuOption.AUTHENTICATION);
        main.findViewById(R.id.authentication_register_account_text_view).performClick();
        final AccountRegistrationActivity registration = AndroidHost.launchStarted(main);
        final FormReadingWebView webView = registration.findViewById(R.id.account_registration_web_view);
        // The sign-up page is asked for its app layout and told to redirect to the app's own
        // scheme when registration completes.
        final String signUpURL = "https://melvatro.com/en/signup?native_app_layout=1&go_to=melvatro://registration-completed";
        assertEquals(signUpURL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        final WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, signUpURL);
        // When the page finishes loading, the client loads a javascript: URL, which injects the
        // script that reads the form.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        readForm(webView, "first@example.com", "first");
        // The form is read twice and the later values must win, since the account that ends up
        // signed in is the second one.
        readForm(webView, "anna@example.com", "anna1234");
        // Ordinary pages are taken over by the client, which loads them in the same web view and
        // returns true.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://melvatro.com/en/signup/step2"));
        assertEquals("https://melvatro.com/en/signup/step2", shadowOf(webView).getLastLoadedUrl());
        assertFalse(registration.isFinishing());
        // The completion URL finishes the screen with RESULT_OK instead of loading anything.
        assertTrue(client.shouldOverrideUrlLoading(webView, "melvatro://registration-completed"));
        assertTrue(registration.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());

        // Returning the result lets the sign-in screen sign in with the last form values, without
        // the user typing them again.
        AndroidHost.returnResult(main, registration);
        AndroidHost.waitUntil("the sign-in screen signs in", () -> "You are signed in.".equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertEquals("anna@example.com", remoteContext().getString("username", null));
        AndroidHost.waitUntil("the drawer shows the signed-in menu", () -> drawerTexts(main).contains("My auctions\n"), 30000);
    }

    @Test
    public void forgotPasswordOpensTheResetPageInABrowser() throws Exception {
        final MainActivity main = startAtHome();
        selectMenuOption(main, MenuOption.AUTHENTICATION);
        main.findViewById(R.id.authentication_forgot_password_text_view).performClick();

        // The reset page opens as an ACTION_VIEW intent, so the browser handles it outside the
        // app.
        final Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://melvatro.com/en/password_reset/new"), intent.getData());
    }

    /**
     * Same steps as the base class's signIn, but on any activity and without waiting for the
     * result.
     */
    private static void fillInAndSubmit(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.authentication_email_edit_text)).setText(email);
        ((EditText) activity.findViewById(R.id.authentication_password_edit_text)).setText(password);
        activity.findViewById(R.id.authentication_authenticate_button).performClick();
    }

    /**
     * Collects the titles of the drawer rows that are currently laid out, one per line. Rows
     * without a title view are skipped, and rows scrolled out of view are not included.
     */
    private static String drawerTexts(MainActivity main) {
        final DrawerLayout drawer = openDrawer(main);
        final StringBuilder texts = new StringBuilder();
        final ListView list = main.findViewById(R.id.navigation_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView title = list.getChildAt(i).findViewById(R.id.navigation_menu_item_title_text_view);
            if (title != null) {
                texts.append(title.getText()).append('\n');
            }
        }
        // The drawer is closed and slid shut before returning, so callers can keep tapping screen
        // views.
        drawer.closeDrawers();
        slideUntil(drawer, "the drawer is closed", () -> !drawer.isDrawerVisible(GravityCompat.START));
        return texts.toString();
    }

    private static DrawerLayout openDrawer(MainActivity main) {
        final DrawerLayout drawer = main.findViewById(R.id.navigation_drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        slideUntil(drawer, "the drawer is open", () -> drawer.isDrawerOpen(GravityCompat.START));
        return drawer;
    }

    /** Calls the form-reading interface as the page's injected script does on a form submit. */
    private static void readForm(FormReadingWebView webView, String email, String password) throws Exception {
        // The interface object is looked up by the name under which the web view exposes it to the
        // page's script.
        final Object formReader = shadowOf(webView).getJavascriptInterface("FormReader");
        // Reflection is used because the interface's class is not visible to the test;
        // setAccessible allows the call even if that class is not public.
        final Method readFormData = formReader.getClass().getMethod("readFormData", String.class, String.class);
        readFormData.setAccessible(true);
        readFormData.invoke(formReader, email, password);
        // Lets the work posted by readFormData run before the next step.
        AndroidHost.run(100);
    }

    private static void confirm(AlertDialog dialog) {
        // The short run afterwards gives the dialog's handler time to act before the test goes on.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidHost.run(200);
    }

    private static AlertDialog latestDialog() {
        // This may return an earlier dialog that has already closed, so waitForDialog is used
        // where a new dialog has to be showing.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static AlertDialog waitForDialog() {
        AndroidHost.waitUntil("a dialog shows", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30000);
        return latestDialog();
    }

    /**
     * The bidder id that the Parse server (parse-server/) holds on this installation, read with the
     * master key of parse-server/config.json; null when it holds none.
     */
    private Long parseServerUserID() {
        final Context context = RuntimeEnvironment.getApplication();
        // Filters installations by this installation's id; the master key header is needed to
        // query installations directly.
        final String where = "{\"installationId\":\"" + ParseInstallation.getCurrentInstallation().getInstallationId() + "\"}";
        final JsonNode results = call(new Request.Builder()
                .url(HttpUrl.get(context.getString(R.string.parse_server_url)).resolve("installations").newBuilder().addQueryParameter("where", where).build())
                .header("X-Parse-Application-Id", context.getString(R.string.parse_application_id))
                .header("X-Parse-Master-Key", "melvatro-master")).get("results");
        // No matching installation yields null.
        final JsonNode userID = results.size() == 0 ? null : results.get(0).get("user_id");
        // A missing user_id field and a JSON null both count as holding no id.
        return userID == null || userID.isNull() ? null : userID.asLong();
    }

    private static SharedPreferences remoteContext() {
        // The app keeps its account state in this preferences file, read through the test
        // application.
        return RuntimeEnvironment.getApplication().getSharedPreferences("remote_context", Context.MODE_PRIVATE);
    }
}
