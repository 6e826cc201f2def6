/*
 * Shows a progress bar while an image loads and hides it when the load completes or is cancelled.
 * A failure leaves the bar as it is. The bar is looked up by ID in the image view's parent, so the
 * layout must place it inside that same parent group.
 */
package com.melvatro.android.melvatro.adapter.gallery;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.melvatro.android.melvatro.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class LoadingProgressBarHandlingImageListener implements ImageLoadingListener {
	
	public LoadingProgressBarHandlingImageListener() {
	}
	
	@Override
	public void onLoadingCancelled(String imageURI, View view) {
		hideProgressBar(view);
	}

	@Override
	public void onLoadingComplete(String imageURI, View view, Bitmap bitmap) {
		hideProgressBar(view);
	}

	/**
	 * The bar stays visible after a failure.
	 */
	@Override
	public void onLoadingFailed(String imageURI, View view, FailReason reason) {
		// Do nothing.
	}

	@Override
	public void onLoadingStarted(String imageURI, View view) {
		showProgressBar(view);
	}
	
	private void showProgressBar(View imageView) {
		// Null views are skipped, since there is no parent in which to look for the bar.
		if (imageView == null) return;
		ProgressBar progressBar = findProgressBar(imageView);
		
		progressBar.setVisibility(View.VISIBLE);
	}
	
	private void hideProgressBar(View imageView) {
		if (imageView == null) return;
		ProgressBar progressBar = findProgressBar(imageView);
		
		progressBar.setVisibility(View.GONE);
	}
	
	private ProgressBar findProgressBar(View imageView) {
		// findViewById on the parent searches the parent and its descendants, which include the
		// image view's siblings.
		ViewGroup parent = (ViewGroup)imageView.getParent();
		
		return (ProgressBar)parent.findViewById(R.id.image_page_loading_progress_bar);
	}

}
