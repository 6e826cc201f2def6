/*
 * Gallery adapter that uses the immersive page layout and attaches a loading listener to every
 * display call. The listener combines a progress-bar handler with a retry-on-out-of-memory
 * handler, is built once and is shared by all pages. The adapter is itself the retry handler. A
 * retry goes back through the base displayImage, which ends in this class's override, so retried
 * loads carry the same listener.
 */
package com.melvatro.android.melvatro.adapter.gallery;

import android.content.Context;
import android.widget.ImageView;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.misc.CompoundImageLoadingListener;
import com.melvatro.android.melvatro.misc.IImageCollection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImmersiveImageGalleryAdapter extends ImageGalleryAdapter implements RetryOnFailureImageLoadingListener.IRetryHandler {
	
	private ImageLoadingListener _loadingListener;
	
	public ImmersiveImageGalleryAdapter(Context context, IImageCollection imageCollection) {
		super(context, imageCollection);
	}
	
	@Override
	protected void displayImage(String imageURI, ImageView imageView, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
		imageLoader.displayImage(imageURI, imageView, displayOptions, getLoadingListener());
	}
	
	private ImageLoadingListener getLoadingListener() {
		// One instance serves every page; the listeners it combines keep no per-load state.
		if (_loadingListener == null) {
			ImageLoadingListener progressBarListener = new LoadingProgressBarHandlingImageListener();
			ImageLoadingListener retryListener = new RetryOnFailureImageLoadingListener(this);
			
			this._loadingListener = new CompoundImageLoadingListener(progressBarListener, retryListener);
		}
		
		return this._loadingListener;
	}
	
	@Override
	public void retryImageLoad(String imageURI, ImageView imageView) {
		// Runs through the base class with the cached options. A retry that again fails with out
		// of memory triggers another retry by the same path.
		displayImage(imageURI, imageView);
	}

	@Override
	protected int getLayoutID() {
		// This layout's image view needs the progress bar inside its parent for the progress
		// listener to find it.
		return R.layout.page_immersive_image;
	}

}
