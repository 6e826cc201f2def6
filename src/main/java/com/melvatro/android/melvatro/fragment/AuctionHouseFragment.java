/*
 * Detail screen for one auction house passed in the fragment arguments. It shows the house's logo
 * and description and wires four buttons. Each button first broadcasts a local notification named
 * after the action and then performs the action: dialing the phone number, composing an email,
 * opening the website, or stacking the house's auction list. Notification names are built from
 * this class's name, so other code can listen for these exact strings.
 */
package com.melvatro.android.melvatro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvatro.android.melvatro.AbstractContentFragment;
import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.AuctionHouse;
import com.melvatro.android.melvatro.data.model.ImageSet;
import com.melvatro.android.melvatro.data.model.ImageSetEntryType;
import com.nostra13.universalimageloader.core.ImageLoader;

import se.sylemex.foundation.util.APIntentUtilities;
import se.sylemex.foundation.util.APNotificationUtilities;

public class AuctionHouseFragment extends AbstractContentFragment
{
    /**
     * Key under which newInstance stores the house and onCreate reads it back.
     */
    public static final String AUCTION_HOUSE_KEY = "auction_house";

    //region Notifications
    public static final String CALLED_AUCTION_HOUSE_NOTIFICATION           = AuctionHouseFragment.class.getName() + ".CALLED_AUCTION_HOUSE";
    /**
     * Each name is the fully qualified class name plus a suffix, for example
     * ...fragment.AuctionHouseFragment.MAILED_AUCTION_HOUSE.
     */
    public static final String MAILED_AUCTION_HOUSE_NOTIFICATION           = AuctionHouseFragment.class.getName() + ".MAILED_AUCTION_HOUSE";
    public static final String VISITED_AUCTION_HOUSE_WEBSITE_NOTIFICATION  = AuctionHouseFragment.class.getName() + ".VISITED_AUCTION_HOUSE_WEBSITE";
    public static final String VIEWED_AUCTION_HOUSE_AUCTIONS_NOTIFICATION  = AuctionHouseFragment.class.getName() + ".VIEWED_AUCTION_HOUSE_AUCTIONS";
    //endregion

    private AuctionHouse auctionHouse;

    public static AuctionHouseFragment newInstance(AuctionHouse auctionHouse)
    {
        AuctionHouseFragment fragment = new AuctionHouseFragment();

        Bundle args = new Bundle();
        args.putParcelable(AUCTION_HOUSE_KEY, auctionHouse);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Bundle arguments = getArguments();
        // Throws if the arguments or the house are missing, before the superclass runs.
        if (arguments == null) {
            throw new IllegalArgumentException("Found no arguments in AuctionHouseFragment onCreate()!");
        } else if (!arguments.containsKey(AUCTION_HOUSE_KEY)) {
            throw new IllegalArgumentException("AuctionHouseFragment has to have an AuctionHouse in its arguments for the AUCTION_HOUSE_KEY (" + AUCTION_HOUSE_KEY + ") key!");
        }

        // Assigned before super.onCreate so the title and view setup can use it.
        auctionHouse = arguments.getParcelable(AUCTION_HOUSE_KEY);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public ActionBarTitle getActionBarTitle()
    {
        return new ActionBarTitle(auctionHouse.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching to the container; the framework attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_auction_house, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.auction_house_logo_image_view);
        // Loads the MEDIUM logo from the house's image set into the view through the Universal
        // Image Loader; a house without a logo loads no image.
        ImageSet imageSet = auctionHouse.getImageSet();
        ImageLoader.getInstance().displayImage((imageSet == null) ? null : imageSet.getURL(ImageSetEntryType.MEDIUM), imageView);

        TextView tv = (TextView) view.findViewById(R.id.auction_house_description_text_view);
        tv.setText(auctionHouse.getDescription());

        // One local variable is reused for all four buttons, and each is given its own listener in
        // turn.
        Button button = (Button) view.findViewById(R.id.auction_house_call_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call();
            }
        });

        button = (Button) view.findViewById(R.id.auction_house_mail_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mail();
            }
        });

        button = (Button) view.findViewById(R.id.auction_house_visit_website_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                visitWebsite();
            }
        });

        button = (Button) view.findViewById(R.id.auction_house_view_auctions_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewAuctions();
            }
        });

        return view;
    }

    private void call()
    {
        FragmentActivity activity = getActivity();
        // The notification is broadcast before the dialer is started, so listeners hear of the tap
        // whatever the dialer does.
        APNotificationUtilities.broadcastLocalNotification(activity, CALLED_AUCTION_HOUSE_NOTIFICATION);
        // Uses the house's phone number as it is stored, with no checks here.
        APIntentUtilities.callNumber(activity, auctionHouse.getPhoneNumber());
    }

    private void mail()
    {
        FragmentActivity activity = getActivity();
        APNotificationUtilities.broadcastLocalNotification(activity, MAILED_AUCTION_HOUSE_NOTIFICATION);
        // Same order as call: the notification comes first, then the email compose action for the
        // house's address.
        APIntentUtilities.composeEmail(activity, auctionHouse.getEmail());
    }

    private void visitWebsite()
    {
        FragmentActivity activity = getActivity();
        APNotificationUtilities.broadcastLocalNotification(activity, VISITED_AUCTION_HOUSE_WEBSITE_NOTIFICATION);
        // Opens the house's URL after the website notification is broadcast.
        APIntentUtilities.openURL(activity, auctionHouse.getURL());
    }

    private void viewAuctions()
    {
        APNotificationUtilities.broadcastLocalNotification(getActivity(), VIEWED_AUCTION_HOUSE_AUCTIONS_NOTIFICATION);
        // Stays inside the app by stacking the house's auction list, instead of leaving through an
        // intent.
        stackFragment(AuctionHouseAuctionsFragment.newInstance(auctionHouse));
    }
}
