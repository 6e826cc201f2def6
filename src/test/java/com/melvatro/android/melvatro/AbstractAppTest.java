package com.melvatro.android.melvatro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melvatro.android.melvatro.activity.GuideActivity;
import com.melvatro.android.melvatro.activity.MainActivity;
import com.melvatro.android.melvatro.navigation.MenuOption;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.AuctionServer;

/**
 * Runs the app under Robolectric with the host's part (AndroidHost) against a fresh stand-in
 * server, which the setting api.server.url points the app at. Holds the user's actions that the
 * tests share, and the stand-in's HTTP API as a bidder calls it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowJobIntentServiceRunner.class, qualifiers = "w400dp-h800dp-xhdpi")
public abstract class AbstractAppTest {
    protected AuctionServer server;

    @Before
    public void startServerAndHost() {
        server = new AuctionServer(0);
        server.start();
        System.setProperty("api.server.url", server.getBaseURL());
        AndroidHost.install();
    }

    @After
    public void stopServerAndHost() throws Exception {
        AndroidHost.uninstall();
        System.clearProperty("api.server.url");
        server.stop();
    }

    /** Launches the app as Android does and skips the guide that it starts on the first launch. */
    protected static MainActivity startAtHome() throws Exception {
        final MainActivity main = AndroidHost.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        skipGuide(main);
        return main;
    }

    protected static void skipGuide(MainActivity main) throws Exception {
        final GuideActivity guide = AndroidHost.launchStarted(main);
        guide.findViewById(R.id.guide_skip_button).performClick();
        AndroidHost.returnResult(main, guide);
    }

    /** Signs in through the drawer's sign-in screen, as the user does. */
    protected static void signIn(MainActivity main, String email, String password) {
        selectMenuOption(main, MenuOption.AUTHENTICATION);
        ((EditText) main.findViewById(R.id.authentication_email_edit_text)).setText(email);
        ((EditText) main.findViewById(R.id.authentication_password_edit_text)).setText(password);
        main.findViewById(R.id.authentication_authenticate_button).performClick();
        AndroidHost.waitUntil("signed in", () -> main.getString(R.string.toast_authenticated).equals(ShadowToast.getTextOfLatestToast()), 30000);
        AndroidHost.run(500);
    }

    /** Opens the drawer and taps the option's row, as the user does. */
    protected static void selectMenuOption(MainActivity main, MenuOption option) {
        final DrawerLayout drawer = main.findViewById(R.id.navigation_drawer_layout);
        final ListView list = main.findViewById(R.id.navigation_list_view);
        drawer.openDrawer(GravityCompat.START);
        slideUntil(drawer, "the drawer is open and lists " + option, () -> drawer.isDrawerOpen(GravityCompat.START) && position(list, option) >= 0);
        final int position = position(list, option);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        slideUntil(drawer, "the drawer is closed or a screen started",
                () -> !drawer.isDrawerVisible(GravityCompat.START) || shadowOf(main).peekNextStartedActivity() != null);
        AndroidHost.run(500);
    }

    protected static int position(ListView list, MenuOption option) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == option) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs the drawer's slide: Robolectric draws no frames, and the drawer moves only when it is
     * drawn (computeScroll).
     */
    protected static void slideUntil(DrawerLayout drawer, String what, BooleanSupplier condition) {
        AndroidHost.waitUntil(what, () -> {
            drawer.computeScroll();
            return condition.getAsBoolean();
        }, 30000);
    }

    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, String> tokens = new HashMap<>();

    /** Calls the stand-in's API as Anna. */
    protected JsonNode standIn(String method, String path, String... formFields) {
        return standInAs("anna@example.com", "anna1234", method, path, formFields);
    }

    /** Calls the stand-in's API as the given bidder, signed in once per test. */
    protected JsonNode standInAs(String email, String password, String method, String path, String... formFields) {
        final String token = tokens.computeIfAbsent(email, key -> call(new Request.Builder().url(server.getBaseURL() + "/api/v2/session")
                .post(form("email", email, "password", password))).get("token").asText());
        return call(new Request.Builder().url(server.getBaseURL() + "/api/v2/" + path + (path.contains("?") ? "&" : "?") + "token=" + token)
                .method(method, method.equals("GET") ? null : form(formFields)));
    }

    /** Sends the request and reads its JSON answer, which must be a success. */
    protected JsonNode call(Request.Builder request) {
        try (Response response = client.newCall(request.build()).execute()) {
            assertTrue(response.toString(), response.isSuccessful());
            return new ObjectMapper().readTree(response.body().string());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static MultipartBody form(String... fields) {
        final MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < fields.length; i += 2) {
            form.addFormDataPart(fields[i], fields[i + 1]);
        }
        return form.build();
    }
}
