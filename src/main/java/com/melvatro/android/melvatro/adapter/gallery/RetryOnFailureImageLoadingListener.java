/*
 * Loading listener that acts only on failures of type out of memory, passing the URI and view to a
 * handler that starts another load. The handler is held weakly, so if it has been collected the
 * failure is ignored. Every other callback does nothing.
 */
package com.melvatro.android.melvatro.adapter.gallery;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;

public class RetryOnFailureImageLoadingListener implements ImageLoadingListener {
	
	/**
	 * The implementer starts the new load itself, given the same URI and view.
	 */
	public interface IRetryHandler {
		public void retryImageLoad(String imageURI, ImageView imageView);
	}
	
	/**
	 * A weak reference, so this listener does not keep the handler alive.
	 */
	private final WeakReference<IRetryHandler> retryHandler;
	
	public RetryOnFailureImageLoadingListener(IRetryHandler retryHandler) {
		// Rejected at construction, so every later lookup starts from a real handler.
		if (retryHandler == null) throw new IllegalArgumentException("retryHandler cannot be null!");
		this.retryHandler = new WeakReference<IRetryHandler>(retryHandler);
	}
	
	@Override
	public void onLoadingCancelled(String imageURI, View view) {
	}

	@Override
	public void onLoadingComplete(String imageURI, View view, Bitmap bitmap) {
	}

	// Retry image if loading failed due to an out of memory problem.
	@Override
	public void onLoadingFailed(String imageURI, View view, FailReason failReason) {
		if (failReason.getType() != FailReason.FailType.OUT_OF_MEMORY) return;
		// Without a view there is nothing to load into again.
		if (view == null) return;
		IRetryHandler handler = this.retryHandler.get();
		if (handler == null) return;
		
		// The cast requires the loader to have been given an ImageView.
		handler.retryImageLoad(imageURI, (ImageView)view);
	}

	@Override
	public void onLoadingStarted(String imageURI, View view) {
	}

}
