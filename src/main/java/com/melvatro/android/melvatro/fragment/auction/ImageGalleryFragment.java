/*
 * Shows the images of a collection from the arguments in a swipeable pager and reports taps on
 * them to a listener. onCreate reads the collection, and onCreateView binds it to the pager
 * through an adapter, showing a circle page indicator only when there is more than one image. A
 * tap on any item goes through one cached click listener that reads the pager's current page and
 * forwards it to an IImageGalleryListener found via getListener.
 */
package com.melvatro.android.melvatro.fragment.auction;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.adapter.gallery.ImageGalleryAdapter;
import com.melvatro.android.melvatro.misc.IImageCollection;
import com.viewpagerindicator.CirclePageIndicator;

import se.sylemex.foundation.APAbstractFragment;

public class ImageGalleryFragment extends APAbstractFragment {

    public static final String IMAGE_COLLECTION_KEY = "image_collection";
    private IImageCollection    imageCollection;
    private ViewPager           viewPager;
    private View.OnClickListener _itemClickListener;

    /**
     * putParcelable requires the collection to be Parcelable; onCreate throws if the fragment is
     * made without these arguments.
     */
    public static ImageGalleryFragment newInstance(IImageCollection imageCollection) {
        ImageGalleryFragment fragment = new ImageGalleryFragment();

        Bundle args = new Bundle();
        args.putParcelable(IMAGE_COLLECTION_KEY, imageCollection);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Found no arguments in ImageGalleryFragment onCreate()!");
        }

        if (!args.containsKey(IMAGE_COLLECTION_KEY)) {
            throw new IllegalArgumentException("ImageGalleryFragment has to have an IImageCollection in its arguments for the IMAGE_COLLECTION_KEY (" + IMAGE_COLLECTION_KEY + ") key!");
        }

        imageCollection = args.getParcelable(IMAGE_COLLECTION_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        View                v = inflater.inflate(R.layout.fragment_image_gallery, container, false);

        viewPager = (ViewPager)v.findViewById(R.id.image_gallery_view_pager);
        ImageGalleryAdapter adapter = new ImageGalleryAdapter(getActivity(), imageCollection);
        adapter.setItemClickListener(getItemClickListener());

        viewPager.setAdapter(adapter);

        CirclePageIndicator indicator = (CirclePageIndicator)v.findViewById(R.id.image_gallery_page_indicator);
        // With zero or one image the indicator is removed from layout (GONE) rather than bound to
        // the pager.
        if (imageCollection.getImageCount() > 1) {
            indicator.setViewPager(viewPager);
        } else {
            indicator.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Created once and reused, so a recreated view gets the same listener instance.
     */
    private View.OnClickListener getItemClickListener() {
        if (_itemClickListener == null) {
            _itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewPager == null) {
                        return;
                    }

                    // The page reported is the pager's current item, a zero-based index, not one
                    // taken from the clicked view.
                    int page = viewPager.getCurrentItem();
                    clickedPage(page);
                }
            };
        }

        return _itemClickListener;
    }

    private void clickedPage(int page) {
        IImageGalleryListener listener = getListener(IImageGalleryListener.class);
        // With no listener available the click is dropped silently.
        if (listener == null) {
            return;
        }

        listener.clickedPage(this, page);
    }

    /**
     * Implemented by whichever host getListener resolves; receives the fragment and the zero-based
     * page that was tapped.
     */
    public interface IImageGalleryListener {
        void clickedPage(ImageGalleryFragment imageGalleryFragment, int page);
    }

}
