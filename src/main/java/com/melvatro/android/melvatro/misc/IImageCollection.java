/*
 * Parcelable list of images read by count and URI per index.
 */
package com.melvatro.android.melvatro.misc;

import android.os.Parcelable;

public interface IImageCollection extends Parcelable {

	// Interface
	public int getImageCount();
	public String getImageURI(int index);
}
