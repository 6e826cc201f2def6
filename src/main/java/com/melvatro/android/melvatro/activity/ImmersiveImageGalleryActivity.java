/*
 * Shows the images of an IImageCollection from the launching intent as swipeable pages in a
 * ViewPager, with the action bar title giving the current position out of the total count.
 * onCreate reads the collection and the starting page, sets up the adapter and registers the
 * activity itself as page listener. Each selected page rewrites the title through updateTitle, and
 * onSaveInstanceState stores the current page so a recreated activity reopens on it.
 */
package com.melvatro.android.melvatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.melvatro.android.melvatro.AbstractActivity;
import com.melvatro.android.melvatro.ActionBarTitle;
import com.melvatro.android.melvatro.ActionBarUtilities;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.adapter.gallery.ImmersiveImageGalleryAdapter;
import com.melvatro.android.melvatro.misc.IImageCollection;

public class ImmersiveImageGalleryActivity extends AbstractActivity implements ViewPager.OnPageChangeListener {
    public static final String IMAGE_COLLECTION_KEY = "image_collection";
    public static final String INITIAL_PAGE_KEY = "initial_page";

    private static final String CURRENT_PAGE_STATE_KEY = "current_page";

    private IImageCollection imageCollection;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        Intent intent = getIntent();

        // A missing collection extra stops creation with an exception, since both the adapter and
        // the title read imageCollection.
        if (!intent.hasExtra(IMAGE_COLLECTION_KEY)) {
            throw new IllegalArgumentException("ImmersiveImageGalleryActivity has to have an IImageCollection for the IMAGE_COLLECTION_KEY (image_collection) key!");
        }
        imageCollection = intent.getParcelableExtra(IMAGE_COLLECTION_KEY);

        int initialPage;
        // Saved state wins over the intent extra, so after recreation the page the user swiped to
        // is kept rather than INITIAL_PAGE_KEY; with neither, the gallery starts at page 0.
        if (savedInstanceState == null) {
            initialPage = intent.getIntExtra(INITIAL_PAGE_KEY, 0);
        } else {
            initialPage = savedInstanceState.getInt(CURRENT_PAGE_STATE_KEY);
        }

        viewPager = (ViewPager) findViewById(R.id.image_gallery_view_pager);
        ImmersiveImageGalleryAdapter adapter = new ImmersiveImageGalleryAdapter(this, imageCollection);
        viewPager.setAdapter(adapter);
        // The adapter is set first so the pager has pages to move to. The listener is attached
        // only afterwards, so this first selection never reaches onPageSelected and the title is
        // set by hand below.
        viewPager.setCurrentItem(initialPage);
        viewPager.setOnPageChangeListener(this);

        updateTitle(initialPage);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_PAGE_STATE_KEY, viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing: part of the ViewPager.OnPageChangeListener interface
    }

    @Override
    public void onPageSelected(int position) {
        updateTitle(position);
    }

    private void updateTitle(int position) {
        ActionBarUtilities.setTitle(this, getSupportActionBar(), new ActionBarTitle(getTitle(position)));
    }

    private String getTitle(int position) {
        // Positions are zero based, so the first page of a five-image collection formats the title
        // with 1 and 5.
        return getResources().getString(R.string.image_gallery_title_format, (position + 1), imageCollection.getImageCount());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing: part of the ViewPager.OnPageChangeListener interface
    }
}
