/*
 * Shows one pager page per image in an image collection. For each page, instantiateItem inflates a
 * layout, attaches the shared click listener, finds the image view and asks the Universal Image
 * Loader singleton to load that position's URI into it. destroyItem removes the page again.
 * Protected hooks for the layout, the image view lookup, the options builder and the display call
 * let subclasses change how pages look and load. Display options are built once, on first use, and
 * reused for every page.
 */
package com.melvatro.android.melvatro.adapter.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.misc.IImageCollection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageGalleryAdapter extends PagerAdapter {
	
	private final IImageCollection imageCollection;
	private final LayoutInflater layoutInflater;
	private final ImageLoader imageLoader;
	
	/**
	 * Read only when a page is instantiated, so a listener set later applies only to pages created
	 * after that.
	 */
	private View.OnClickListener itemClickListener;
	/**
	 * Starts null and is filled by getDisplayOptions on the first display call.
	 */
	private DisplayImageOptions _displayOptions;

	public ImageGalleryAdapter(Context context, IImageCollection imageCollection) {
		this.imageCollection = imageCollection;
		this.layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = ImageLoader.getInstance();
	}
	
	public void setItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}
	
	public View.OnClickListener getItemClickListener() {
		return this.itemClickListener;
	}
	
	@Override
	public int getCount() {
		// Asked on every call, so the page count follows the collection's current image count.
		return imageCollection.getImageCount();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = createView(layoutInflater, container);
		view.setOnClickListener(itemClickListener);
		
		ImageView imageView = findImageView(view);
		displayImage(imageCollection.getImageURI(position), imageView);
		
		// The page view itself is returned as the page key, which isViewFromObject matches by
		// identity.
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		return view;
	}
	
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		int layoutID = getLayoutID();
		
		// The container only supplies layout params here; attaching now would make inflate return
		// the container instead of the page, and instantiateItem adds the page itself.
		return inflater.inflate(layoutID, container, false);
	}
	
	protected ImageView findImageView(View pageView) {
		return (ImageView)pageView.findViewById(R.id.image_page_image_view);
	}
	
	protected void displayImage(String imageURI, ImageView imageView) {
		displayImage(imageURI, imageView, imageLoader, getDisplayOptions());
	}
	
	private DisplayImageOptions getDisplayOptions() {
		// Built once, so an overridden getDisplayOptionsBuilder is consulted only on the first
		// display.
		if (_displayOptions == null) {
			DisplayImageOptions.Builder builder = getDisplayOptionsBuilder();
			this._displayOptions = builder.build();
		}
		
		return this._displayOptions;
	}
	
	protected DisplayImageOptions.Builder getDisplayOptionsBuilder() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Downloaded images are kept in the disk cache, and the image view is cleared before each
		// load so a recycled view does not show its previous bitmap.
		builder.cacheOnDisk(true);
		builder.resetViewBeforeLoading(true);
		
		return builder;
	}
	
	protected void displayImage(String imageURI, ImageView imageView, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
		imageLoader.displayImage(imageURI, imageView, displayOptions);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view that instantiateItem returned for this position.
		container.removeView((View)object);
	}
	
	protected int getLayoutID() {
		return R.layout.page_image;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
