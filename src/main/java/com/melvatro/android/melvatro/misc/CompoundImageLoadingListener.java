/*
 * Fans out image loading callbacks: each of the four ImageLoadingListener methods forwards its
 * arguments to every held listener, in the order they were passed to the constructor.
 */
package com.melvatro.android.melvatro.misc;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Image loading listener with multiple listeners. Takes multiple listeners and notifies them all
 * as image loading progresses.
 */
public class CompoundImageLoadingListener implements ImageLoadingListener {
    
    // Members
    private final ImageLoadingListener[] listeners;
    
    // Construction
    public CompoundImageLoadingListener(ImageLoadingListener... listeners) {
        super();
        // A null varargs array becomes empty so the loops need no null check; a non-null array is
        // kept as passed, not copied.
        this.listeners = (listeners == null) ? new ImageLoadingListener[]{} : listeners;
    }
    
    // ImageLoadingListener Members
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // A null element or a listener that throws ends the loop with that exception, and the
        // listeners after it miss the callback.
        for (final ImageLoadingListener listener : this.listeners) {
            listener.onLoadingStarted(imageUri, view);
        }
    }
    
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        for (final ImageLoadingListener listener : this.listeners) {
            listener.onLoadingFailed(imageUri, view, failReason);
        }
    }
    
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        for (final ImageLoadingListener listener : this.listeners) {
            listener.onLoadingComplete(imageUri, view, loadedImage);
        }
    }
    
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        for (final ImageLoadingListener listener : this.listeners) {
            listener.onLoadingCancelled(imageUri, view);
        }
    }
}
