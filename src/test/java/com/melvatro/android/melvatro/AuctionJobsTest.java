/*
 * Drives the app's auction screens through Robolectric as a user would, using AndroidHost to run
 * the main looper, launch each activity the previous one started, and hand results back. Each UI
 * test starts at MainActivity via startAtHome, opens an auction from the highlights row with
 * openFromHighlights, and, where signing in is needed, goes through signInWhenAsked and signIn
 * before reaching the next screen. Server state is read back through standIn and standInItem, and
 * changed as another account through standInAs, to check what the app sent or to trigger updates.
 * The last tests check the parsing, status rules, update polling and database lookups directly,
 * without screens.
 */
package com.melvatro.android.melvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.j256.ormlite.stmt.QueryBuilder;
import com.melvatro.android.melvatro.activity.AuctionActivity;
import com.melvatro.android.melvatro.activity.AuthenticationActivity;
import com.melvatro.android.melvatro.activity.BidPlacementActivity;
import com.melvatro.android.melvatro.activity.ImmersiveImageGalleryActivity;
import com.melvatro.android.melvatro.activity.MainActivity;
import com.melvatro.android.melvatro.adapter.AuctionRecyclerAdapter;
import com.melvatro.android.melvatro.data.AbstractDataObject;
import com.melvatro.android.melvatro.data.AuctionUpdatingService;
import com.melvatro.android.melvatro.data.Database;
import com.melvatro.android.melvatro.data.model.Auction;
import com.melvatro.android.melvatro.data.model.AuctionStatus;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortFilter;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortType;
import com.melvatro.android.melvatro.remote.request.response.AuctionResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The auction jobs: view an auction (with live updates), place a bid, watch it, share it and its
 * image gallery, each run from MainActivity against the stand-in as the user runs it, then the
 * rules they rest on.
 */
public class AuctionJobsTest extends AbstractAppTest {

    @Test
    public void viewingAnAuctionShowsItAndAnotherBiddersBidArrivesWithTheNewBidSound() throws Exception {
        // Collects the shadow of every MediaPlayer the app creates from here on, so the test can
        // see whether the new-bid sound was played and then released.
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        final MainActivity main = startAtHome();
        final AuctionActivity auction = openFromHighlights(main, "Oak armchair, 1920s");
        // Waits first for a text that only the auction's full details contain, then for the first
        // gallery image, so the asserts below read a fully loaded screen.
        AndroidHost.waitUntil("the auction house shows", () -> AndroidHost.screenTexts(auction).contains("Norrby Auktioner"), 30000);
        // findViewById returns the first matching descendant of the pager, which is the image view
        // of the first page.
        final ImageView firstImage = auction.findViewById(R.id.image_gallery_view_pager).findViewById(R.id.image_page_image_view);
        AndroidHost.waitUntil("the first image has loaded", () -> firstImage.getDrawable() != null, 30000);
        final String texts = AndroidHost.screenTexts(auction);
        for (String text : new String[] {"Oak armchair, 1920s", "Armchair in stained oak with the original leather seat.", "No bids from you",
                "SEK1,600", "2 hours", "Hamngatan 4, 111 47 Stockholm"}) {
            assertTrue(text, texts.contains(text));
        }
        final ListView bidList = auction.findViewById(R.id.auction_bid_bar_bid_list_view);
        // The bid list starts with five rows; the later check for six proves that exactly one bid
        // arrived.
        assertEquals(5, bidList.getAdapter().getCount());
        // No player may exist yet: the sound is meant only for a bid that arrives while the screen
        // is open, not for the bids loaded with it.
        assertTrue(players.isEmpty());

        // Posts a maximum bid of 2000.0 on item 1001 under another account's credentials, so the
        // next poll of AuctionActivity brings a bid the user didn't place.
        standInAs("erik@example.com", "erik1234", "POST", "items/1001/max_bids", "amount", "2000.0");
        AndroidHost.waitUntil("the other bidder's bid shows", () -> AndroidHost.screenTexts(auction).contains("SEK1,700"), 15000);
        assertEquals(6, bidList.getAdapter().getCount());
        // screenTexts puts every text on a line of its own, so the surrounding newlines make this
        // match a whole TextView reading 23, not a part of another text.
        assertTrue(AndroidHost.screenTexts(auction).contains("\n23\n"));
        assertFalse(players.isEmpty());
        // A player still in PREPARED was never started; the next wait then needs it to reach END,
        // the state a released MediaPlayer is in.
        assertNotEquals(ShadowMediaPlayer.State.PREPARED, players.get(0).getState());
        AndroidHost.waitUntil("the played sound's player is released", () -> players.get(0).getState() == ShadowMediaPlayer.State.END, 5000);

        // Home must not show the new price before the auction screen finishes; only the result
        // handed back by returnResult lets it refresh.
        assertFalse(AndroidHost.screenTexts(main).contains("SEK1,700"));
        auction.onBackPressed();
        AndroidHost.returnResult(main, auction);
        AndroidHost.waitUntil("home shows the auction's new bid", () -> AndroidHost.screenTexts(main).contains("SEK1,700"), 5000);
    }

    @Test
    public void aFailedUpdateShowsTheUpdateErrorNoticeUntilUpdatesResume() throws Exception {
        final AuctionActivity auction = openFromHighlights(startAtHome(), "Oak armchair, 1920s");
        final View notice = auction.findViewById(R.id.auction_update_error_notification_view);
        // One second of normal polling must leave the notice hidden, so a notice seen later is
        // caused by the forced status.
        AndroidHost.run(1000);
        assertFalse(notice.isShown());

        server.setForcedStatus(500);
        AndroidHost.waitUntil("the update error notice shows", notice::isShown, 15000);
        assertTrue(AndroidHost.screenTexts(auction).contains(auction.getString(R.string.layout_update_error_notification)));
        // Setting the forced status back to 0 must let the next updates succeed, which the wait
        // below requires before it passes.
        server.setForcedStatus(0);
        AndroidHost.waitUntil("the notice goes once updates resume", () -> !notice.isShown(), 15000);
    }

    @Test
    public void placingABidAsksToSignInThenConfirmsTheTotalAndShowsTheBidderOutbid() throws Exception {
        final AuctionActivity auction = openFromHighlights(startAtHome(), "Walnut sideboard");
        auction.findViewById(R.id.auction_bid_bar_bid_placement_button).performClick();
        final BidPlacementActivity bidScreen = signInWhenAsked(auction, R.string.dialog_not_authenticated_bid_placement_message);
        // The field starts at the lowest allowed bid, formatted with a thousands separator.
        assertEquals("2,600", amountField(bidScreen).getText().toString());
        assertTrue(AndroidHost.screenTexts(bidScreen).contains("Lowest bid: SEK2,600"));

        bidScreen.findViewById(R.id.bid_placement_placement_button).performClick();
        final Dialog confirmation = confirmation(bidScreen);
        assertEquals("Bid SEK2,600", textOf(confirmation, R.id.bid_confirmation_confirmation_button));
        assertEquals("The item is in Göteborg", textOf(confirmation, R.id.bid_confirmation_location_text_view));
        // The total comes from the server after the dialog opens, so the test waits for it rather
        // than reading it at once.
        AndroidHost.waitUntil("the total shows", () -> textOf(confirmation, R.id.bid_confirmation_total_price_text_view)
                .equals("Total incl. fees SEK3,250 for a bid of SEK2,600"), 15000);
        confirm(auction, bidScreen, confirmation);

        AndroidHost.waitUntil("the screen shows the bidder outbid", () -> AndroidHost.screenTexts(auction).contains("You have been outbid"), 15000);
        assertTrue(AndroidHost.screenTexts(auction).contains("SEK2,700"));
        // The item's second bid entry must be the user's, marked your_bid with a maximum of 2600,
        // while the screen above shows the price at SEK2,700.
        final JsonNode yourBid = standInItem(1014).get("bids").get(1);
        assertTrue(yourBid.get("your_bid").asBoolean());
        assertEquals(2600, yourBid.get("your_max_bid").asDouble(), 0);
    }

    @Test
    public void aTypedBidAboveTheOtherBiddersMaximumLeads() throws Exception {
        final AuctionActivity auction = openFromHighlights(startAtHome(), "Walnut sideboard");
        auction.findViewById(R.id.auction_bid_bar_bid_placement_button).performClick();
        final BidPlacementActivity bidScreen = signInWhenAsked(auction, R.string.dialog_not_authenticated_bid_placement_message);
        // Typing one character at a time lets the field's formatting react to each keystroke, as
        // it would to a keyboard.
        type(amountField(bidScreen), "1234");
        amountField(bidScreen).setSelection(1);
        // With grouping the field holds "1,234"; deleting the leading digit leaves ",234", which
        // must come back as plain "234" rather than keeping the stray separator.
        amountField(bidScreen).getText().delete(0, 1);
        assertEquals("234", amountField(bidScreen).getText().toString());
        amountField(bidScreen).getText().clear();
        type(amountField(bidScreen), "5000");
        // Clearing and typing again must give the grouped "5,000", showing that the earlier edit
        // left the formatting working.
        assertEquals("5,000", amountField(bidScreen).getText().toString());

        bidScreen.findViewById(R.id.bid_placement_placement_button).performClick();
        final Dialog confirmation = confirmation(bidScreen);
        AndroidHost.waitUntil("the total for the typed amount shows", () -> textOf(confirmation, R.id.bid_confirmation_total_price_text_view)
                .equals("Total incl. fees SEK6,250 for a bid of SEK5,000"), 15000);
        confirm(auction, bidScreen, confirmation);

        AndroidHost.waitUntil("the screen shows the bidder leading", () -> AndroidHost.screenTexts(auction).contains("You lead, max bid SEK5,000"), 15000);
        // The bidder leads with a maximum of SEK5,000 while the shown price is only SEK3,100.
        assertTrue(AndroidHost.screenTexts(auction).contains("SEK3,100"));
    }

    @Test
    public void amountsBelowTheNextBidOrNotAboveZeroAreRefusedOnTheBidScreen() throws Exception {
        final AuctionActivity auction = openFromHighlights(startAtHome(), "Walnut sideboard");
        auction.findViewById(R.id.auction_bid_bar_bid_placement_button).performClick();
        final BidPlacementActivity bidScreen = signInWhenAsked(auction, R.string.dialog_not_authenticated_bid_placement_message);
        // The dialog that was latest before the loop; since each refused amount must open no
        // confirmation, the latest dialog must stay this same object.
        final Dialog lastDialog = ShadowDialog.getLatestDialog();
        for (String amount : new String[] {"2599", "0", ""}) {
            amountField(bidScreen).setText(amount);
            bidScreen.findViewById(R.id.bid_placement_placement_button).performClick();
            AndroidHost.run(300);
            // The first argument is only the failure message; "2599" is one below the lowest bid
            // of 2600 and gets the lowest-bid text, while "0" and "" both get the invalid-amount
            // text.
            assertEquals(amount, amount.equals("2599") ? "The lowest bid you can place is SEK2,600." : "Enter a valid amount.", ShadowToast.getTextOfLatestToast());
            // Each refused amount must also empty the field before the next one is tried.
            assertEquals("", amountField(bidScreen).getText().toString());
            assertTrue(ShadowDialog.getLatestDialog() == lastDialog);
        }
        assertFalse(bidScreen.isFinishing());
        // Nothing was sent: the item's first bid entry is still not the user's.
        assertFalse(standInItem(1014).get("bids").get(0).get("your_bid").asBoolean());
    }

    @Test
    public void aBidTheStandInRefusesShowsItsErrorTextInADialog() throws Exception {
        final AuctionActivity auction = openFromHighlights(startAtHome(), "Walnut sideboard");
        auction.findViewById(R.id.auction_bid_bar_bid_placement_button).performClick();
        final BidPlacementActivity bidScreen = signInWhenAsked(auction, R.string.dialog_not_authenticated_bid_placement_message);
        bidScreen.findViewById(R.id.bid_placement_placement_button).performClick();
        final Dialog confirmation = confirmation(bidScreen);
        // Another account raises its maximum to 3500.0 after the confirmation has opened but
        // before it is confirmed, so the confirmed bid of 2600 is now below what the server
        // accepts.
        standInAs("erik@example.com", "erik1234", "POST", "items/1014/max_bids", "amount", "3500.0");
        confirm(auction, bidScreen, confirmation);

        AndroidHost.waitUntil("the refusal shows in a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 15000);
        // The message is the server's own error text, shown as it came, with its space-grouped
        // amount.
        assertEquals("Your bid must be at least 3 200 SEK", textOf(ShadowDialog.getLatestDialog(), android.R.id.message));
        assertFalse(standInItem(1014).get("bids").get(0).get("your_bid").asBoolean());
    }

    @Test
    public void watchingAnAuctionAsksToSignInThenAddsItToTheWatchlist() throws Exception {
        final AuctionActivity auction = openFromHighlights(startAtHome(), "Walnut sideboard");
        // The watchlist action follows the same sign-in question and sign-in as signInWhenAsked,
        // but no further screen follows it, so the steps are written out here.
        shadowOf(auction).clickMenuItem(R.id.auction_watchlist_action);
        AndroidHost.run(300);
        final AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(auction.getString(R.string.dialog_not_authenticated_add_to_watchlist_message), textOf(prompt, android.R.id.message));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidHost.run(300);
        signIn(auction, AndroidHost.launchStarted(auction));

        AndroidHost.waitUntil("a toast confirms it", () -> "Added to your watchlist.".equals(ShadowToast.getTextOfLatestToast()), 15000);
        // Reads the watchlist back from the server and collects its item IDs, so the test checks
        // that the app added the item, not only that the toast appeared.
        final JsonNode watchlist = standIn("GET", "watchlist/active.json");
        final List<Long> watched = new ArrayList<>();
        watchlist.get("items").forEach(item -> watched.add(item.get("id").asLong()));
        assertTrue(watched.toString(), watched.contains(1014L));
    }

    @Test
    public void sharingAnAuctionSendsItsTitleAndURL() throws Exception {
        final AuctionActivity auction = openFromHighlights(startAtHome(), "Walnut sideboard");
        shadowOf(auction).clickMenuItem(R.id.auction_share_action);
        // The share action starts a chooser whose EXTRA_INTENT carries the ACTION_SEND intent
        // holding the subject and text.
        final Intent chooser = shadowOf(auction).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Walnut sideboard", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Look at this auction: " + server.getBaseURL() + "/items/1014", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tappingTheImagesOpensTheGalleryAtThatImage() throws Exception {
        final AuctionActivity auction = openFromHighlights(startAtHome(), "Walnut sideboard");
        final ViewPager pager = auction.findViewById(R.id.image_gallery_view_pager);
        pager.setCurrentItem(1, false);
        // Pages are as wide as the pager, so the second page is in view once the scroll offset
        // equals one pager width.
        AndroidHost.waitUntil("the second image is in view", () -> pager.getScrollX() == pager.getWidth(), 5000);
        // ViewPager children are not kept in page order, so the page in view is found as the child
        // whose left edge lies at the scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        final ImmersiveImageGalleryActivity gallery = AndroidHost.launchStarted(auction);
        final ViewPager galleryPager = gallery.findViewById(R.id.image_gallery_view_pager);
        // The gallery opens at the tapped page, index 1, and its title counts from one, giving "2
        // of 2".
        assertEquals(1, galleryPager.getCurrentItem());
        assertEquals("2 of 2", gallery.getSupportActionBar().getTitle().toString());
        galleryPager.setCurrentItem(0, false);
        AndroidHost.run(500);
        assertEquals("1 of 2", gallery.getSupportActionBar().getTitle().toString());
        // The full-size image loads only after the page is shown, so the wait checks that the
        // page's image view exists and has a drawable.
        AndroidHost.waitUntil("the HD image shows", () -> galleryPager.getChildAt(0).findViewById(R.id.image_page_image_view) != null
                && ((ImageView) galleryPager.getChildAt(0).findViewById(R.id.image_page_image_view)).getDrawable() != null, 30000);
    }

    @Test
    public void theBiddersStatusFollowsTheBidsTheReserveAndTheEnd() throws Exception {
        assertEquals(AuctionStatus.LEADING_BID, parse(standInItem(1002)).getStatus());
        assertEquals(AuctionStatus.OVER_BID, parse(standInItem(1001)).getStatus());
        assertEquals(AuctionStatus.RESERVE_NOT_MET, parse(standInItem(1006)).getStatus());
        assertEquals(AuctionStatus.NO_ACTIVITY, parse(standInItem(1014)).getStatus());
        assertEquals(AuctionStatus.WON, parse(standInItem(1008)).getStatus());
        assertEquals(AuctionStatus.LOST, parse(standInItem(1009)).getStatus());
        // Changing only the state field turns the won item 1008 into LOST when withdrawn and the
        // lost item 1009 into FINALIZING when published.
        assertEquals(AuctionStatus.LOST, parse(((ObjectNode) standInItem(1008)).put("state", "withdrawn")).getStatus());
        assertEquals(AuctionStatus.FINALIZING, parse(((ObjectNode) standInItem(1009)).put("state", "published")).getStatus());
        final Auction liveHallItem = parse(standInItem(1007));
        assertEquals(AuctionStatus.NOT_AVAILABLE, liveHallItem.getStatus());
        // Item 1007 must read as NOT_AVAILABLE and also be closed for bids.
        assertFalse(liveHallItem.isOpenForBids());
    }

    @Test
    public void anUpdateAskedForWhileAPollIsUnderwayKeepsOnePollEveryFiveSeconds() throws Exception {
        final AuctionActivity auction = openFromHighlights(startAtHome(), "Oak armchair, 1920s");
        final List<Auction> updates = new ArrayList<>();
        // Other auctions may be updated too, so only broadcasts carrying auction 1001 are counted.
        LocalBroadcastManager.getInstance(auction).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final Auction updated = intent.getParcelableExtra(AuctionUpdatingService.AUCTION_KEY);
                if (updated.getID() == 1001) {
                    updates.add(updated);
                }
            }
        }, new IntentFilter(AuctionUpdatingService.AUCTION_UPDATE_NOTIFICATION));
        // Waits for the first regular poll so that the schedule is already running before the
        // extra requests are made.
        AndroidHost.waitUntil("a poll has updated the auction", () -> !updates.isEmpty(), 15000);

        final AuctionUpdatingService service = AndroidHost.boundService(AuctionUpdatingService.class);
        // Two update requests in a row; the first poll plus one answer to each makes the three
        // updates waited for below.
        service.externalUpdateRequest(updates.get(0));
        service.externalUpdateRequest(updates.get(0));
        AndroidHost.waitUntil("both updates have come back", () -> updates.size() >= 3, 5000);
        updates.clear();
        // After clearing, 12.5 s on the looper's clock at one poll every five seconds must bring
        // exactly two broadcasts; had the extra requests added a second poll schedule, more would
        // arrive.
        final long end = SystemClock.uptimeMillis() + 12500;
        // The wall-clock timeout is far longer than 12.5 s because AndroidHost.run advances the
        // looper's clock in small steps while also sleeping.
        AndroidHost.waitUntil("12.5 s have passed", () -> SystemClock.uptimeMillis() >= end, 60000);
        assertEquals(2, updates.size());
    }

    @Test
    public void anItemWithoutImagesOrWithoutAThumbnailIsReadWithoutOne() throws Exception {
        final ObjectNode withoutImages = (ObjectNode) standInItem(1014);
        withoutImages.putArray("images");
        // An empty images array gives no thumbnail URL.
        assertNull(parse(withoutImages).getThumbnailURL());
        final ObjectNode withoutThumbnail = (ObjectNode) standInItem(1014);
        // An image with only a medium URL also gives no thumbnail URL.
        withoutThumbnail.putArray("images").addObject().put("medium", server.getBaseURL() + "/images/1014-1-medium.png");
        assertNull(parse(withoutThumbnail).getThumbnailURL());
        // With the images key gone altogether, the item must still parse, with no image sets and
        // no default set.
        withoutImages.remove("images");
        assertTrue(parse(withoutImages).getImageSets().isEmpty());
        assertNull(parse(withoutImages).getDefaultImageSet());
    }

    @Test
    public void theLocalEndedSortKeepsTheEndedAuctionsAndADAOLookupThatFailsLeavesTheDatabaseOpen() throws Exception {
        final Database database = new Database(RuntimeEnvironment.getApplication());
        // Item 1008 has ended and item 1014 is still running, so the sort below must keep only
        // 1008.
        final Auction ended = parse(standInItem(1008)), running = parse(standInItem(1014));
        database.transact(() -> {
            database.getAuctionDAO().createOrUpdate(ended);
            database.getAuctionDAO().createOrUpdate(running);
            return null;
        });
        final QueryBuilder<Auction, Long> query = (QueryBuilder<Auction, Long>) database.createQueryBuilder(Auction.class);
        // SortFilter both orders the query and adds its condition to the query's where clause.
        new SortFilter(SortType.ENDED_DESCENDING).apply(query, query.where());
        final List<Long> found = new ArrayList<>();
        query.query().forEach(auction -> found.add(auction.getID()));
        assertEquals(Collections.singletonList(ended.getID()), found);

        try {
            // AbstractDataObject has no DAO, so the lookup must throw IllegalArgumentException
            // rather than return a builder.
            database.createQueryBuilder(AbstractDataObject.class);
            fail("no DAO for " + AbstractDataObject.class);
        } catch (IllegalArgumentException expected) {
        }
        final ExecutorService otherThread = Executors.newSingleThreadExecutor();
        // A lookup from another thread after the failed one must still return a builder within
        // five seconds, showing the database is still open and usable.
        assertNotNull(otherThread.submit(() -> database.createDeleteBuilder(Auction.class)).get(5, TimeUnit.SECONDS));
        otherThread.shutdown();
        database.close();
    }

    // The user's way there

    private static AuctionActivity openFromHighlights(MainActivity main, String title) throws Exception {
        // The highlights row fills asynchronously, so the test waits until its adapter holds the
        // title before using the position.
        final RecyclerView row = main.findViewById(R.id.home_highlighted_auctions_fragment_container).findViewById(R.id.horizontal_auctions_recycler_view);
        AndroidHost.waitUntil("the highlights row holds " + title, () -> position(row, title) >= 0, 30000);
        final int position = position(row, title);
        row.scrollToPosition(position);
        // RecyclerView creates view holders only for positions it has laid out, so after scrolling
        // the test waits for the holder before clicking it.
        AndroidHost.waitUntil("the row shows " + title, () -> row.findViewHolderForAdapterPosition(position) != null, 5000);
        row.findViewHolderForAdapterPosition(position).itemView.performClick();
        final AuctionActivity auction = AndroidHost.launchStarted(main);
        AndroidHost.waitUntil("the auction shows", () -> AndroidHost.screenTexts(auction).contains(title), 10000);
        return auction;
    }

    /**
     * Returns the adapter position of the first auction whose title equals the given one, or -1
     * when there is none yet.
     */
    private static int position(RecyclerView row, String title) {
        final AuctionRecyclerAdapter adapter = (AuctionRecyclerAdapter) row.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getAuction(i).getTitle().equals(title)) {
                return i;
            }
        }
        return -1;
    }

    /** Answers the sign-in question with Sign in, signs in as Anna, and returns the screen that follows. */
    private static <T extends Activity> T signInWhenAsked(AuctionActivity auction, int questionID) throws Exception {
        // The short runs let the dialog appear, and later let the click start
        // AuthenticationActivity before launchStarted reads it.
        AndroidHost.run(300);
        final AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(auction.getString(questionID), textOf(question, android.R.id.message));
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidHost.run(300);
        signIn(auction, AndroidHost.launchStarted(auction));
        // After sign-in returns its result, AuctionActivity starts the screen that was asked for,
        // which is launched here as the generic type the caller expects.
        final T next = AndroidHost.launchStarted(auction);
        AndroidHost.run(500);
        return next;
    }

    private static void signIn(Activity caller, AuthenticationActivity authentication) {
        ((EditText) authentication.findViewById(R.id.authentication_email_edit_text)).setText("anna@example.com");
        ((EditText) authentication.findViewById(R.id.authentication_password_edit_text)).setText("anna1234");
        authentication.findViewById(R.id.authentication_authenticate_button).performClick();
        // Finishing is the sign in's only sign of success, and only then does it have a result to
        // hand back to the caller.
        AndroidHost.waitUntil("the sign-in went through", authentication::isFinishing, 30000);
        AndroidHost.returnResult(caller, authentication);
    }

    private static EditText amountField(BidPlacementActivity bidScreen) {
        return bidScreen.findViewById(R.id.bid_placement_amount_edit_text);
    }

    /**
     * Appending one character at a time lets the field's formatting react to each keystroke, as it
     * would with a keyboard.
     */
    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.getText().append(c);
        }
    }

    private static Dialog confirmation(BidPlacementActivity bidScreen) {
        // The latest dialog may still be the sign-in question, so the wait also needs the
        // confirmation button inside it.
        AndroidHost.waitUntil("the confirmation shows", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.bid_confirmation_confirmation_button) != null, 5000);
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm(AuctionActivity auction, BidPlacementActivity bidScreen, Dialog confirmation) {
        confirmation.findViewById(R.id.bid_confirmation_confirmation_button).performClick();
        // Confirming must finish the bid screen at once, before the looper runs, so that its
        // result can be handed back right away.
        assertTrue(bidScreen.isFinishing());
        AndroidHost.returnResult(auction, bidScreen);
    }

    private static String textOf(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // The stand-in, as another bidder or the signed-in user sees it over its API

    private JsonNode standInItem(long itemID) {
        // Fetches the item's JSON with a GET on items/<id>.json and returns only its item node.
        return standIn("GET", "items/" + itemID + ".json").get("item");
    }

    /** Reads an item as the app's AuctionRequest does. */
    private static Auction parse(JsonNode item) throws IOException {
        // Wraps the node under an item key, the shape AuctionResponse reads, then parses the text
        // with a new ObjectMapper.
        final ObjectNode body = new ObjectMapper().createObjectNode();
        body.set("item", item);
        return new ObjectMapper().readValue(body.toString(), AuctionResponse.class).getAuction();
    }
}
