/*
 * Shows an auction house's logo, name and address, looked up by the ID in the arguments, and
 * reports taps to the host's IAuctionHouseInformationClickListener. Data arrives through the
 * AbstractConstantDataFragment hooks. createQuery looks the house up by ID, and createRequest asks
 * for all auction houses, and the response is then searched for the ID. Both data paths end in
 * setAuctionHouse, which stores the house, fills the views and attaches the click listener.
 * onCreateView repeats the filling and listener steps for a house that is already stored.
 */
package com.melvatro.android.melvatro.fragment.auction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.DataQueryFactory;
import com.melvatro.android.melvatro.data.IDataObject;
import com.melvatro.android.melvatro.data.IDataQuery;
import com.melvatro.android.melvatro.data.model.AuctionHouse;
import com.melvatro.android.melvatro.data.model.ImageSet;
import com.melvatro.android.melvatro.data.model.ImageSetEntryType;
import com.melvatro.android.melvatro.fragment.AbstractConstantDataFragment;
import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestFactory;
import com.melvatro.android.melvatro.remote.IRequestResponse;
import com.melvatro.android.melvatro.remote.request.response.AuctionHousesResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import se.sylemex.foundation.util.APCollectionUtilities;

public class AuctionHouseInformationFragment extends AbstractConstantDataFragment {

	public static final String AUCTION_HOUSE_ID_KEY = "auction_house_id";

	/**
	 * Read from the arguments in onCreate; auctionHouse stays null until a query or response
	 * supplies a match.
	 */
	private long auctionHouseID;
	private AuctionHouse auctionHouse;
	private ImageView logoImageView;
	private TextView nameTextView;
	private TextView addressTextView;
	/**
	 * Created once on first use and reused each time the listener is attached.
	 */
	private View.OnClickListener _clickListener;

	public static AuctionHouseInformationFragment newInstance(long auctionHouseID) {
		AuctionHouseInformationFragment fragment = new AuctionHouseInformationFragment();
		Bundle arguments = new Bundle();
		arguments.putLong(AUCTION_HOUSE_ID_KEY, auctionHouseID);
		fragment.setArguments(arguments);
		return fragment;
	}

	public AuctionHouseInformationFragment() {
		// do nothing
	}

	@Override public void onCreate(Bundle savedInstanceState) {

		// Initializing

		Bundle arguments = getArguments();

		// Same argument checks as in AuctionFragment: they throw before the superclass's onCreate
		// when the fragment was not built through newInstance.
		if (arguments == null) {
			throw new IllegalArgumentException("Found no arguments in AuctionHouseInformationFragment onCreate()!");
		}

		if (!arguments.containsKey(AUCTION_HOUSE_ID_KEY)) {
			throw new IllegalArgumentException(
				"AuctionHouseInformationFragment has to have a long in its arguments for the AUCTION_HOUSE_ID_KEY (" + AUCTION_HOUSE_ID_KEY + ") key!");
		}

		auctionHouseID = arguments.getLong(AUCTION_HOUSE_ID_KEY);

		super.onCreate(savedInstanceState);
    }

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_auction_auction_house_information, container, false);

		logoImageView = (ImageView)view.findViewById(R.id.auction_auction_house_information_logo_image_view);
		nameTextView = (TextView)view.findViewById(R.id.auction_auction_house_information_name_text_view);
		addressTextView = (TextView)view.findViewById(R.id.auction_auction_house_information_address_text_view);

		// Both calls return early while no house is loaded; a house that arrives later repeats
		// them through setAuctionHouse.
		applyAuctionHouse();

		setupClickListener(view);

        return view;
    }

	// Data fragment overrides

	@Override protected Class<?> getConstantDataClass() {
		return AuctionHouse.class;
	}

	@Override protected boolean applyDataFromResponse(IRequestResponse requestResponse) {
		return true;
	}

	@Override protected IRequest<?> createRequest(IRequestFactory requestFactory) {
		return requestFactory.createAuctionHousesRequest();
	}

	@Override protected IDataQuery createQuery() {
		return DataQueryFactory.findAuctionHouseByID(auctionHouseID);
	}

	@Override protected void applyData(IRequestResponse requestResponse) {
		// The response holds every auction house, so findByID picks this one; a null result is
		// ignored by setAuctionHouse.
		setAuctionHouse(
			AuctionHouse.findByID(((AuctionHousesResponse) requestResponse).getAuctionHouses(), auctionHouseID)
		);
	}

	@Override protected void applyData(List<? extends IDataObject> data) {

		// With no content, the stored house and the views stay unchanged; otherwise the single
		// object in the list is used as the house.
		if (!APCollectionUtilities.hasContent(data)) {
			return;
		}

		setAuctionHouse((AuctionHouse)APCollectionUtilities.getOnlyObject(data));
	}

	// Auction house

	private void setAuctionHouse(AuctionHouse auctionHouse) {

		// A null house is ignored, so an earlier house and its views stay in place.
		if (auctionHouse == null) {
			return;
		}

		this.auctionHouse = auctionHouse;

		applyAuctionHouse();
		setupClickListener();
	}

	private void applyAuctionHouse() {

		if (auctionHouse == null) {
			return;
		}

		setupLogoImageView();
		setupNameTextView();
		setupAddressTextView();
	}

	private void setupLogoImageView() {
		// A house without a logo loads no image.
		ImageSet imageSet = auctionHouse.getImageSet();
		// With no image set, a null URL is passed, so no logo is loaded.
		ImageLoader.getInstance().displayImage((imageSet == null) ? null : imageSet.getURL(ImageSetEntryType.MEDIUM), logoImageView);
	}

	private void setupNameTextView() {
		nameTextView.setText(auctionHouse.getName());
	}

	private void setupAddressTextView() {
		addressTextView.setText(auctionHouse.getAddress());
	}

	// Click listener

	private void setupClickListener() {
		// Attaches the listener to the current view; it does nothing when no view exists yet.
		setupClickListener(getView());
	}

	private void setupClickListener(View view) {
		if (view == null) {
			return;
		}

		if (auctionHouse == null) {
			return;
		}

		// The whole root view becomes clickable, and only once a house is known.
		view.setOnClickListener(getClickListener());
	}

	private View.OnClickListener getClickListener() {
		if (_clickListener == null) {
			_clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickedView();
				}
			};
		}
		return _clickListener;
	}

	private void clickedView() {
		IAuctionHouseInformationClickListener listener = getListener(IAuctionHouseInformationClickListener.class);
		// Taps are ignored when the host implements no listener.
		if (listener == null) {
			return;
		}
		listener.clicked(this, auctionHouse);
	}

	// Listener

	public interface IAuctionHouseInformationClickListener {
		/**
		 * Receives the loaded house; it is never null, because the click listener is attached only
		 * after a house is set.
		 */
		public void clicked(AuctionHouseInformationFragment auctionHouseInformationFragment, AuctionHouse auctionHouse);
	}
}
