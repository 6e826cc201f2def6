/*
 * Edits an auction search held in an AuctionQueryBuilder taken from the arguments and shows its
 * values in the form fields. Picker activities update the sort type, category and auction house
 * through onActivityResult. performSearch copies the typed text and the checkbox back into the
 * builder, builds an IAuctionQuery, broadcasts it locally and stacks a result fragment. When the
 * builder has no sort type, the sort type shown and used is implied from the search text:
 * RELEVANCE if there is text, END_DATE otherwise. searchStringPresent remembers the last text
 * state, so the sort label is only refreshed when text appears or disappears.
 */
package com.melvatro.android.melvatro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melvatro.android.melvatro.AbstractContentFragment;
import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.activity.AuctionCategoryPickingActivity;
import com.melvatro.android.melvatro.activity.AuctionHousePickingActivity;
import com.melvatro.android.melvatro.activity.AuctionSortTypePickingActivity;
import com.melvatro.android.melvatro.data.model.AuctionCategory;
import com.melvatro.android.melvatro.data.model.AuctionHouse;
import com.melvatro.android.melvatro.remote.request.auction.AuctionQueryBuilder;
import com.melvatro.android.melvatro.remote.request.auction.IAuctionQuery;
import com.melvatro.android.melvatro.remote.request.auction.filter.SortType;
import com.melvatro.android.melvatro.view.MiscellaneousFormatter;

import se.sylemex.foundation.util.APStringUtilities;
import se.sylemex.foundation.view.APFocuser;
import se.sylemex.foundation.view.APViewUtilities;

/**
 * A fragment representing the search of auctions.
 */
public class AuctionSearchFragment extends AbstractContentFragment {

    // Class constants

    public final static String PERFORMING_SEARCH_NOTIFICATION = AuctionSearchFragment.class.getName() + ".PERFORMING_SEARCH";
    /**
     * Argument key for the parcelable builder; QUERY_KEY names the built query in the search
     * broadcast.
     */
    public final static String QUERY_BUILDER_KEY = "query_builder";
    public final static String QUERY_KEY = "query";

    /**
     * These three codes tell the picker results apart in onActivityResult, so they must stay
     * distinct.
     */
    private final static int SORT_TYPE_PICKING_REQUEST_CODE = 1250;
    private final static int CATEGORY_PICKING_REQUEST_CODE = 1251;
    private final static int AUCTION_HOUSE_PICKING_REQUEST_CODE = 1252;

    // Instance creation

    public static AuctionSearchFragment newInstance(AuctionQueryBuilder queryBuilder) {
        // The builder travels as a parcelable argument and is read back in onCreate.
        AuctionSearchFragment fragment = new AuctionSearchFragment();
        Bundle arguments = new Bundle();

        arguments.putParcelable(QUERY_BUILDER_KEY, queryBuilder);

        fragment.setArguments(arguments);

        return fragment;
    }

    // Instance

    private AuctionQueryBuilder queryBuilder;

    private EditText searchStringEditText;
    private TextView sortTypeTextView;
    private TextView categoryTextView;
    private TextView auctionHouseTextView;
    private CheckBox highlightedCheckbox;

    /**
     * Boxed on purpose: null means no text state has been recorded yet, so the first text change
     * always refreshes the sort label.
     */
    private Boolean searchStringPresent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read queryBuilder.
        Bundle arguments = getArguments();

        // Missing arguments, a missing key, or a stored null all lead to a fresh empty builder.
        if (arguments != null && arguments.containsKey(QUERY_BUILDER_KEY)) {
            queryBuilder = arguments.getParcelable(QUERY_BUILDER_KEY);

            if (queryBuilder == null) {
                queryBuilder = new AuctionQueryBuilder();
            }

            // Translate search sort types in queryBuilder.
            if (queryBuilder.getSortType() == SortType.END_DATE) {
                queryBuilder.setSortType(null);
            }
        } else {
            queryBuilder = new AuctionQueryBuilder();
        }
    }

    @Override
    public ActionBarTitle getActionBarTitle() {
        return new ActionBarTitle(R.string.auction_search_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate view.
        View rootView = inflater.inflate(R.layout.fragment_auction_search, container, false);

        // Resolve important views.
        this.searchStringEditText = (EditText) rootView.findViewById(R.id.auction_search_string_edit_text);
        this.sortTypeTextView = (TextView) rootView.findViewById(R.id.auction_search_sort_type_text_view);
        this.categoryTextView = (TextView) rootView.findViewById(R.id.auction_search_category_text_view);
        this.auctionHouseTextView = (TextView) rootView.findViewById(R.id.auction_search_auction_house_text_view);
        this.highlightedCheckbox = (CheckBox) rootView.findViewById(R.id.auction_search_highlighted_check_box);

        // Apply values.
        applyValues();

        // Setup behaviour.
        setupSearchStringEditText();
        setupSortTypeView(rootView);
        setupCategoryView(rootView);
        setupAuctionHouseView(rootView);
        setupHighlightedView(rootView);
        setupSearchButton(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the remembered state makes the first text change in a recreated view refresh
        // the label again.
        this.searchStringPresent = null;
    }

    private void setupSearchStringEditText() {
        this.searchStringEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Ignore.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Ignore.
            }

            @Override
            public void afterTextChanged(Editable s) {
                processTextChange();
            }
        });

        this.searchStringEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; other actions return false
                // and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();

                    return true;
                }

                return false;
            }
        });
    }

    private void processTextChange() {
        // Lazy change of sort type. No need to change it if the search string state is unchanged.
        boolean isSearchStringPresent = hasSearchString();
        Boolean previouslySearchStringPresent = this.searchStringPresent;
        // Example: previously true and now true returns early; previously null, or true turning
        // false, goes on to refresh.
        if (previouslySearchStringPresent != null && previouslySearchStringPresent == isSearchStringPresent) {
            return;
        }

        this.searchStringPresent = isSearchStringPresent;

        // The refresh only changes the label when the builder has no explicit sort type, because
        // applySortType goes through getSortType.
        applySortType();
    }

    private void setupSortTypeView(View rootView) {
        View sortTypeView = rootView.findViewById(R.id.auction_search_sort_type_view);

        sortTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentSortTypePicker();
            }
        });
    }

    private void presentSortTypePicker() {
        // Focus.
        APFocuser.relinquishFocus(this.searchStringEditText);

        // Present.
        Intent sortTypePicker = new Intent(getContext(), AuctionSortTypePickingActivity.class);
        // RELEVANCE is offered in the picker only while the field holds search text.
        sortTypePicker.putExtra(AuctionSortTypePickingFragment.INCLUDE_RELEVANCE_KEY, hasSearchString());

        startActivityForResult(sortTypePicker, SORT_TYPE_PICKING_REQUEST_CODE);
    }

    private void changeSortType(SortType sortType) {
        this.queryBuilder.setSortType(sortType);

        applySortType();
    }

    private void setupCategoryView(View rootView) {
        View categoryView = rootView.findViewById(R.id.auction_search_category_view);

        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentCategoryPicker();
            }
        });
    }

    private void presentCategoryPicker() {
        // Focus.
        APFocuser.relinquishFocus(this.searchStringEditText);

        // Present.
        Intent categoryPicker = new Intent(getContext(), AuctionCategoryPickingActivity.class);

        startActivityForResult(categoryPicker, CATEGORY_PICKING_REQUEST_CODE);
    }

    private void changeCategory(AuctionCategory category) {
        this.queryBuilder.setCategory(category);

        applyCategory();
    }

    private void setupAuctionHouseView(View rootView) {
        View auctionHouseView = rootView.findViewById(R.id.auction_search_auction_house_view);

        auctionHouseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentAuctionHousePicker();
            }
        });
    }

    private void presentAuctionHousePicker() {
        // Focus.
        APFocuser.relinquishFocus(this.searchStringEditText);

        // Present.
        Intent auctionHousePicker = new Intent(getContext(), AuctionHousePickingActivity.class);

        startActivityForResult(auctionHousePicker, AUCTION_HOUSE_PICKING_REQUEST_CODE);
    }

    private void changeAuctionHouse(AuctionHouse auctionHouse) {
        this.queryBuilder.setAuctionHouse(auctionHouse);

        applyAuctionHouse();
    }

    private void setupHighlightedView(View rootView) {
        View highlightedCheckboxView = rootView.findViewById(R.id.auction_search_highlighted_view);

        highlightedCheckboxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row toggles the checkbox; its value reaches the builder only at search
                // time, through bindHighlighted.
                highlightedCheckbox.toggle();
            }
        });
    }

    private void setupSearchButton(View rootView) {
        Button searchButton = (Button) rootView.findViewById(R.id.auction_search_search_button);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });
    }

    private void applyValues() {
        applySearchString();
        applySortType();
        applyCategory();
        applyAuctionHouse();
        applyHighlighted();
    }

    private void applySearchString() {
        // Setting the text here happens before the TextWatcher exists, so searchStringPresent
        // stays null.
        this.searchStringEditText.setText(this.queryBuilder.getSearchString());
    }

    private void applySortType() {
        // Shows getSortType's result, which may be the implied value rather than one stored in the
        // builder.
        this.sortTypeTextView.setText(MiscellaneousFormatter.getSortTypeStringID(getSortType()));
    }

    private void applyCategory() {
        AuctionCategory category = this.queryBuilder.getCategory();

        if (category != null) {
            this.categoryTextView.setText(MiscellaneousFormatter.getAuctionCategoryName(category));
        } else {
            // A null category or house means no filter and shows the "all" string.
            this.categoryTextView.setText(R.string.all);
        }
    }

    private void applyAuctionHouse() {
        AuctionHouse auctionHouse = this.queryBuilder.getAuctionHouse();

        if (auctionHouse != null) {
            this.auctionHouseTextView.setText(auctionHouse.getName());
        } else {
            this.auctionHouseTextView.setText(R.string.all);
        }
    }

    private void applyHighlighted() {
        this.highlightedCheckbox.setChecked(this.queryBuilder.isHighlighted());
    }

    private void performSearch() {
        // Relinquish focus.
        APFocuser.relinquishFocus(this.searchStringEditText);

        // Bind current values.
        bindValues();

        // Get query.
        IAuctionQuery query = queryBuilder.build();

        // Broadcast the search.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        Intent broadcast = new Intent(PERFORMING_SEARCH_NOTIFICATION);

        // The broadcast goes out before the result fragment is stacked, carrying the same query
        // instance.
        broadcast.putExtra(QUERY_KEY, query);
        broadcastManager.sendBroadcast(broadcast);

        // Stack results.
        stackFragment(AuctionSearchResultFragment.newInstance(query));
    }

    private void bindValues() {
        bindSearchString();
        bindHighlighted();

        // Writes the implied sort type into the builder, so the built query always carries one.
        // After that the builder holds an explicit sort type, so later text changes no longer
        // alter the label.
        ensureSortType();
    }

    private void bindSearchString() {
        String text = APViewUtilities.extractString(this.searchStringEditText);

        this.queryBuilder.setSearchString(text);
    }

    private void bindHighlighted() {
        this.queryBuilder.setHighlighted(this.highlightedCheckbox.isChecked());
    }

    private void ensureSortType() {
        if (this.queryBuilder.hasSortType()) {
            return;
        }

        this.queryBuilder.setSortType(getImpliedSortType());
    }

    private SortType getSortType() {
        if (this.queryBuilder.hasSortType()) {
            return this.queryBuilder.getSortType();
        }

        return getImpliedSortType();
    }

    private SortType getImpliedSortType() {
        // Example: text "lamp" gives RELEVANCE; an empty field gives END_DATE.
        return hasSearchString() ? SortType.RELEVANCE : SortType.END_DATE;
    }

    private boolean hasSearchString() {
        // Reads the live field rather than the builder, since the builder's text is only updated
        // in bindSearchString.
        String searchString = APViewUtilities.extractString(this.searchStringEditText);

        return APStringUtilities.hasContent(searchString);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Chew on result.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case SORT_TYPE_PICKING_REQUEST_CODE:
                // These extra keys must match the ones the picker activities put into their result
                // intents.
                final SortType sortType = (SortType) data.getSerializableExtra("auction_sort_type");

                // Each value is captured in a final local and applied through a Runnable passed to
                // performStateDependantAction, instead of being applied inline.
                performStateDependantAction(new Runnable() {
                    @Override
                    public void run() {
                        changeSortType(sortType);
                    }
                });

                break;

            case CATEGORY_PICKING_REQUEST_CODE:
                final AuctionCategory category = data.getParcelableExtra("auction_category");

                performStateDependantAction(new Runnable() {
                    @Override
                    public void run() {
                        changeCategory(category);
                    }
                });

                break;

            case AUCTION_HOUSE_PICKING_REQUEST_CODE:
                final AuctionHouse auctionHouse = data.getParcelableExtra("auction_house");

                performStateDependantAction(new Runnable() {
                    @Override
                    public void run() {
                        changeAuctionHouse(auctionHouse);
                    }
                });

                break;

            default:
                break;
        }
    }
}
