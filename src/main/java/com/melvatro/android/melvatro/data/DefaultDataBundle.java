/*
 * Parcelable container for an array of bundle entries, so a set of entries can travel in an
 * Intent. A null entry array becomes an empty one, so hasEntries and toString never see null. The
 * parcel constructor reads what writeToParcel writes.
 */
package com.melvatro.android.melvatro.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultDataBundle implements IDataBundle
{
    private final IDataBundleEntry[] entries;

    public DefaultDataBundle ()
    {
        this ((IDataBundleEntry[]) null);
    }

    public DefaultDataBundle (IDataBundleEntry... entries)
    {
        // The array is kept as passed, not copied, and getEntries returns that same array.
        this.entries = (entries == null) ? new IDataBundleEntry[0] : entries;
    }

    public DefaultDataBundle (Parcel parcel)
    {
        // Uses this class's loader to rebuild the entries. The result is copied into an
        // IDataBundleEntry array because readParcelableArray returns Parcelable[].
        Parcelable[] entryParcelables = parcel.readParcelableArray (
                DefaultDataBundle.class.getClassLoader ());

        this.entries = new IDataBundleEntry[entryParcelables.length];
        System.arraycopy (entryParcelables, 0, this.entries, 0, entryParcelables.length);
    }

    @Override
    public boolean hasEntries ()
    {
        return (this.entries.length > 0);
    }

    @Override
    public IDataBundleEntry[] getEntries ()
    {
        return this.entries;
    }

    @Override
    public int describeContents ()
    {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel parcel, int flags)
    {
        parcel.writeParcelableArray (this.entries, flags);
    }

    public static final Parcelable.Creator<DefaultDataBundle> CREATOR = new Parcelable.Creator<DefaultDataBundle> ()
            {
                @Override
                public DefaultDataBundle createFromParcel (Parcel parcel)
                {
                    return new DefaultDataBundle (parcel);
                }

                @Override
                public DefaultDataBundle[] newArray (int length)
                {
                    return new DefaultDataBundle[length];
                }
            };

    @Override
    public String toString ()
    {
        // For two entries this gives "Data bundle; entries (count = 2):", then each entry's
        // toString on its own line.
        StringBuilder stringBuilder = new StringBuilder (512);

        stringBuilder.append ("Data bundle; entries (count = ");
        stringBuilder.append (this.entries.length);
        stringBuilder.append ("):");

        for (IDataBundleEntry entry : this.entries)
        {
            stringBuilder.append ("\n");
            stringBuilder.append (entry);
        }

        return stringBuilder.toString ();
    }
}
