/*
 * Parcelable group of data objects sharing one runtime type, plus a flag saying whether the group
 * is the full data set. Every non-parcel constructor ends in the array constructor, which turns
 * null into an empty array and rejects mixed types. writeToParcel writes the array then the flag,
 * and the parcel constructor reads them in that order. getDataClass reports the type from the
 * first element.
 */
package com.melvatro.android.melvatro.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;

import se.sylemex.foundation.util.APArrayUtilities;
import se.sylemex.foundation.util.APParcelUtilities;

public class DefaultDataBundleEntry implements IDataBundleEntry
{
    private final IDataObject[] objects;
    /**
     * Set from the full argument; defaults to false in the constructors that omit it.
     */
    private final boolean describesEveryObject;

    public DefaultDataBundleEntry ()
    {
        this ((IDataObject[]) null);
    }

    public DefaultDataBundleEntry (IDataObject object)
    {
        this (object, false);
    }

    /**
     * A single object becomes a one-element array, so a null object yields one null element rather
     * than an empty entry.
     */
    public DefaultDataBundleEntry (IDataObject object, boolean full)
    {
        this (new IDataObject[]
        { object }, full);
    }

    public DefaultDataBundleEntry (Collection<? extends IDataObject> objects)
    {
        this (objects, false);
    }

    public DefaultDataBundleEntry (Collection<? extends IDataObject> objects, boolean full)
    {
        // A null collection is passed on as a null array, which the array constructor turns into
        // an empty one.
        this (objects == null ? null : objects.toArray (new IDataObject[objects.size ()]), full);
    }

    public DefaultDataBundleEntry (IDataObject[] objects)
    {
        this (objects, false);
    }

    public DefaultDataBundleEntry (IDataObject[] objects, boolean full)
    {
        if (objects == null)
        {
            // Empty entry: hasData is false and getDataClass returns null.
            objects = new AbstractDataObject[0];
        }

        else
        {
            // Arrays that fail APArrayUtilities.isSingleTyped are rejected, so the first element's
            // class in getDataClass holds for the whole entry.
            if (!APArrayUtilities.isSingleTyped (objects))
            {
                throw new IllegalArgumentException (
                        "A DataBundleEntry should only contain objects of the same type!");
            }
        }

        this.objects = objects;
        this.describesEveryObject = full;
    }

    public DefaultDataBundleEntry (Parcel parcel)
    {
        // This path skips the single-type check and relies on the sender having passed it.
        Parcelable[] objectsParcelables = parcel.readParcelableArray (DefaultDataBundleEntry.class.getClassLoader ());

        this.objects = new IDataObject[objectsParcelables.length];
        System.arraycopy (objectsParcelables, 0, this.objects, 0, objectsParcelables.length);

        this.describesEveryObject = APParcelUtilities.readBoolean (parcel);
    }

    @Override
    public boolean hasData ()
    {
        return (this.objects.length > 0);
    }

    @Override
    public Class<? extends IDataObject> getDataClass ()
    {
        if (!this.hasData ())
        {
            return null;
        }

        // Runtime class of the first object; an entry of Bid objects reports Bid.class.
        return this.objects[0].getClass ();
    }

    @Override
    public IDataObject[] getData ()
    {
        return this.objects;
    }

    @Override
    public boolean isFullDataSet ()
    {
        return this.describesEveryObject;
    }

    @Override
    public int describeContents ()
    {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        // Order must match the Parcel constructor: the array first, then the boolean.
        dest.writeParcelableArray (this.objects, flags);
        APParcelUtilities.writeBoolean (dest, this.describesEveryObject);
    }

    public static final Parcelable.Creator<DefaultDataBundleEntry> CREATOR = new Parcelable.Creator<DefaultDataBundleEntry> ()
            {
                @Override
                public DefaultDataBundleEntry createFromParcel (Parcel in)
                {
                    return new DefaultDataBundleEntry (in);
                }

                @Override
                public DefaultDataBundleEntry[] newArray (int size)
                {
                    return new DefaultDataBundleEntry[size];
                }
            };

    @Override
    public String toString ()
    {
        StringBuilder stringBuilder = new StringBuilder (512);

        stringBuilder.append ("Data bundle entry; objects (count = ");
        stringBuilder.append (this.objects.length);
        stringBuilder.append ("):");

        for (IDataObject object : this.objects)
        {
            stringBuilder.append ("\n");
            stringBuilder.append (object);
        }

        return stringBuilder.toString ();
    }
}
