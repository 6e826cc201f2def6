/*
 * Checks auction search from home and then the query rules beneath it. The first test fills the
 * search form, picks sort, category and house on picker screens, and compares the results with the
 * titles the server gives for an explicit query string, so any wrong filter would show. It then
 * reopens search from the results and expects the same choices. The second test reads a result of
 * exactly one page to its up-to-date end, then an empty result. The third test covers
 * AuctionQueryBuilder.set and the query identifier, which ignores filter order.
 */
package com.melvatro.android.melvatro;

import static com.melvatro.android.melvatro.BrowsingJobsTest.auctions;
import static com.melvatro.android.melvatro.BrowsingJobsTest.rowTexts;
import static com.melvatro.android.melvatro.BrowsingJobsTest.shownAuctions;
import static com.melvatro.android.melvatro.BrowsingJobsTest.standInTitles;
import static com.melvatro.android.melvatro.BrowsingJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvatro.android.melvatro.activity.AuctionSearchActivity;
import com.melvatro.android.melvatro.activity.MainActivity;
import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;
import com.melvatro.android.melvatro.remote.request.auction.DefaultAuctionQuery;
import com.melvatro.android.melvatro.remote.request.auction.IAuctionFilter;
import com.melvatro.android.melvatro.remote.request.auction.IAuctionQuery;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/**
 * The search job as a user runs it from home against the stand-in, then the rules it rests on: the
 * query builder's filters and their local group, and how a result list ends.
 */
public class SearchJobsTest extends AbstractAppTest {

    @Test
    public void searchBuildsItsQueryFromTheFormAndPickersAndAResultsSearchActionHoldsItsFilters() throws Exception {
        final MainActivity main = startAtHome();
        final AuctionSearchActivity search = openSearch(main);
        // With no search text the sort picker must not offer Relevance, and a null pick only reads
        // the picker's rows and backs out.
        assertFalse(pick(search, R.id.auction_search_sort_type_view, null).contains("Relevance"));
        // Once text is typed, the sort row shows Relevance without any pick, and the sort picker
        // then lists it.
        type(search, "chair");
        assertEquals("Relevance", text(search, R.id.auction_search_sort_type_text_view));
        assertTrue(pick(search, R.id.auction_search_sort_type_view, "Recently added").contains("Relevance"));
        pick(search, R.id.auction_search_category_view, "Chairs");
        pick(search, R.id.auction_search_auction_house_view, "Norrby Auktioner");
        // Tapping the highlighted row must tick its check box, as the reopened search checks
        // below.
        search.findViewById(R.id.auction_search_highlighted_view).performClick();
        // The category row shows the picked category after its parent, joined by a slash.
        assertEquals(Arrays.asList("Recently added", "Furniture / Chairs", "Norrby Auktioner"), Arrays.asList(text(search, R.id.auction_search_sort_type_text_view),
                text(search, R.id.auction_search_category_text_view), text(search, R.id.auction_search_auction_house_text_view)));

        search.findViewById(R.id.auction_search_search_button).performClick();
        final List<String> results = shownAuctions(search);
        // Equality with the titles for this exact query string means the app sent the same
        // filters, with category 11 and company 3 for the picked rows and 20 per page.
        assertEquals(standInTitles(server, "q=chair&category_id=11&company_id=3&highlights=true&order=recent&per_page=20"), results);
        assertEquals(Arrays.asList("Oak armchair, 1920s", "Pair of Gustavian chairs"), results);

        // Search is opened from the results screen, and it must start prefilled with the earlier
        // text, sort and highlight choice.
        final AuctionSearchActivity again = openSearch(search);
        assertEquals("chair", text(again, R.id.auction_search_string_edit_text));
        assertEquals("Recently added", text(again, R.id.auction_search_sort_type_text_view));
        assertTrue(((CheckBox) again.findViewById(R.id.auction_search_highlighted_check_box)).isChecked());
        again.findViewById(R.id.auction_search_search_button).performClick();
        assertEquals(results, shownAuctions(again));
    }

    @Test
    public void aResultOfExactlyOnePageEndsOnAnEmptyNextPageAndNoResultShowsTheNoContentRow() throws Exception {
        final AuctionSearchActivity search = openSearch(startAtHome());
        // The single letter is expected to match exactly 20 auctions, one full page, as the next
        // assertions check, so the app can learn the end only from an empty next page.
        type(search, "w");
        search.findViewById(R.id.auction_search_search_button).performClick();
        final List<String> page = standInTitles(server, "q=w&order=relevance&per_page=20");
        assertEquals(20, page.size());
        assertEquals(page, shownAuctions(search));
        final ListView list = search.findViewById(R.id.data_list_view);
        // Each poll selects the last row so the list scrolls to its end, which lets the pagination
        // ask for the next page, and the wait ends once the up-to-date row shows.
        AndroidHost.waitUntil("the list ends with its up-to-date row", () -> {
            list.setSelection(list.getCount() - 1);
            return AndroidHost.screenTexts(search).contains(search.getString(R.string.layout_up_to_date));
        }, 30000);
        // The next page added no auctions, so the list still holds the same 20 titles in order.
        assertEquals(page, BrowsingJobsTest.titles(auctions(list)));

        // Going back from the results shows the form of the same activity again, which is why the
        // same instance is typed into.
        search.onBackPressed();
        type(search, "unicorn");
        search.findViewById(R.id.auction_search_search_button).performClick();
        // The list is looked up on every poll because the results view may not exist yet after the
        // new search, and an empty result must be exactly one row with the no-content text.
        AndroidHost.waitUntil("the list shows its no-content row", () -> search.findViewById(R.id.data_list_view) != null
                && rowTexts(search.findViewById(R.id.data_list_view)).equals(Collections.singletonList(search.getString(R.string.layout_no_auctions))), 30000);
    }

    @Test
    public void aBuilderFilledFromAQueryHoldsItsFiltersInPlaceAndBuildsTheSameLocalGroup() throws Exception {
        final AuctionQueryBuilder builder = new AuctionQueryBuilder();
        builder.setAuctionHouseID(3L);
        builder.setCategoryID(11L);
        builder.setHighlighted(true);
        builder.setSearchString("chair");
        builder.setSortType(SortType.RECENT);
        final IAuctionQuery query = builder.build();

        // filled starts with its own text and category so that the test shows set() replaces
        // earlier values instead of only filling blanks.
        final AuctionQueryBuilder filled = new AuctionQueryBuilder();
        filled.setSearchString("vase");
        filled.setCategoryID(31L);
        filled.set(query);
        assertEquals(Arrays.asList(3L, 11L, true, "chair", SortType.RECENT), Arrays.asList(filled.getAuctionHouseID(), filled.getCategoryID(),
                filled.isHighlighted(), filled.getSearchString(), filled.getSortType()));
        // Both queries must give the same server parameters, and remote() gathers them in a
        // TreeMap so their order can't matter.
        assertEquals(remote(query), remote(filled.build()));
        assertEquals(query.getIdentifier(), filled.build().getIdentifier());

        // The local group ignores the filters' order and tells any other filter apart.
        final IAuctionFilter[] reversed = query.getFilters().clone();
        // Arrays.asList wraps the cloned array, so reversing the list reverses that array in place
        // while the query keeps its own order.
        Collections.reverse(Arrays.asList(reversed));
        assertEquals(query.getIdentifier(), new DefaultAuctionQuery(reversed).getIdentifier());
        // builder is reused after it built query, so changing one filter must give a different
        // identifier.
        builder.setCategoryID(12L);
        assertNotEquals(query.getIdentifier(), builder.build().getIdentifier());

        // A query without filters clears every earlier choice.
        filled.set(new DefaultAuctionQuery());
        assertEquals(Arrays.asList(null, null, false, null, null), Arrays.asList(filled.getAuctionHouseID(), filled.getCategoryID(),
                filled.isHighlighted(), filled.getSearchString(), filled.getSortType()));
        // Cleared choices must add no filters at all, not empty or default ones.
        assertEquals(0, filled.build().getFilters().length);
    }

    /** Taps the search action in the activity's action bar and opens the search screen it starts. */
    private static AuctionSearchActivity openSearch(Activity activity) throws Exception {
        // The Search item may not be laid out right after the screen starts, so the view tree is
        // searched until it shows, for up to 5 s.
        AndroidHost.waitUntil("the search action shows", () -> action(activity.getWindow().getDecorView(), "Search") != null, 5000);
        action(activity.getWindow().getDecorView(), "Search").performClick();
        return AndroidHost.launchStarted(activity);
    }

    /**
     * Searches the view tree depth first for an action bar item whose text equals the title,
     * returning the first match in child order, or null if there is none. Items are matched by
     * simple class name, so the item's package does not matter.
     */
    private static View action(View view, String title) {
        if (view.getClass().getSimpleName().equals("ActionMenuItemView") && ((TextView) view).getText().toString().equals(title)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = action(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the search form's row, which opens its picker, and taps the picker's row with the text
     * (or goes back without one). Returns the rows that the picker showed.
     */
    private static List<String> pick(AuctionSearchActivity search, int rowID, String text) throws Exception {
        search.findViewById(rowID).performClick();
        final Activity picker = AndroidHost.launchStarted(search);
        // The sort picker has its own list, while the category and house pickers share the
        // constant-data list.
        final ListView list = picker.findViewById(rowID == R.id.auction_search_sort_type_view ? R.id.auction_sort_type_picking_list_view : R.id.constant_data_list_view);
        // The wait ends at two or more rows, so a picker that shows a single row would time out
        // here.
        AndroidHost.waitUntil("the picker shows its rows", () -> rowTexts(list).size() > 1, 30000);
        final List<String> rows = rowTexts(list);
        if (text == null) {
            picker.onBackPressed();
        } else {
            tapRow(list, text);
        }
        // Whether the user backs out or taps a row, the picker must finish itself. Its result is
        // then handed back to the form by hand, and the looper runs briefly so the form shows the
        // choice.
        assertTrue(picker.isFinishing());
        AndroidHost.returnResult(search, picker);
        AndroidHost.run(200);
        return rows;
    }

    private static void type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.auction_search_string_edit_text)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Collects the parameters a query would send, keyed in sorted order, so that two queries can
     * be compared as maps.
     */
    private static Map<String, Object> remote(IAuctionQuery query) throws Exception {
        final Map<String, Object> parameters = new TreeMap<>();
        query.remoteRepresentation(parameters::put);
        return parameters;
    }
}
