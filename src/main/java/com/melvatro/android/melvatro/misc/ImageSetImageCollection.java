/*
 * Presents an array of image sets as an image collection, returning for each index the URL of one
 * chosen entry type of that set. The array and entry type can be written to a Parcel and read back
 * through CREATOR; writeToParcel and the Parcel constructor must keep the same order, the array
 * first and the entry identifier second.
 */
package com.melvatro.android.melvatro.misc;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.model.ImageSet;
import com.melvatro.android.melvatro.data.model.ImageSetEntryType;

import java.util.List;

public class ImageSetImageCollection implements IImageCollection {

	// Members
	private final ImageSet[] imageSets;
	private final ImageSetEntryType targetEntry;
	
	// Construction
	public ImageSetImageCollection(Parcel parcel) {
		super();
		// Read image sets
		final Parcelable[] imageSetsRaw = parcel.readParcelableArray(ImageSetImageCollection.class.getClassLoader());
		this.imageSets = new ImageSet[imageSetsRaw.length];
		// arraycopy checks each element's type, so a parcel holding anything but ImageSet objects
		// throws ArrayStoreException.
		System.arraycopy(imageSetsRaw, 0, this.imageSets, 0, imageSetsRaw.length);
		// Read target entry
		this.targetEntry = ImageSetEntryType.fromIdentifier(parcel.readInt());
	}
	
	public ImageSetImageCollection(List<ImageSet> imageSets, ImageSetEntryType targetEntry) {
		// A null list throws NullPointerException here, before the null defaults below apply.
		this(
				imageSets.toArray(new ImageSet[imageSets.size()]),
				targetEntry);
	}
	
	public ImageSetImageCollection(ImageSet imageSet, ImageSetEntryType targetEntry) {
		// A null imageSet still makes a one-element array, so the count is 1.
		this(
				new ImageSet[] {imageSet},
				targetEntry);
	}
	
	public ImageSetImageCollection(ImageSet[] imageSets, ImageSetEntryType targetEntry) {
		super();
		// Check image sets
		imageSets = (imageSets == null) ? new ImageSet[]{} : imageSets;
		// Check target entry
		targetEntry = (targetEntry == null) ? ImageSetEntryType.MEDIUM : targetEntry;
		// Assign
		this.imageSets = imageSets;
		this.targetEntry = targetEntry;
	}
	
	// IImageCollection Members
	@Override
	public int getImageCount() {
		return this.imageSets.length;
	}

	@Override
	public String getImageURI(int index) {
		// An index outside 0 to getImageCount() minus 1 throws ArrayIndexOutOfBoundsException.
		return this.imageSets[index].getURL(this.targetEntry);
	}
	
	// Parcelable Members
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeParcelableArray(this.imageSets, flags);
		parcel.writeInt(this.targetEntry.getIdentifier());
	}
	
	// Creator
	public static final Parcelable.Creator<ImageSetImageCollection> CREATOR = new Parcelable.Creator<ImageSetImageCollection>() {
		public ImageSetImageCollection createFromParcel(Parcel parcel) {
			return new ImageSetImageCollection(parcel);
		}

		public ImageSetImageCollection[] newArray(int size) {
			return new ImageSetImageCollection[size];
		}
	};
}
