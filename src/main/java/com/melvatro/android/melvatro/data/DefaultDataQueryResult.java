/*
 * Parcelable outcome of a data query: a success flag and a list of objects. Objects are written to
 * the parcel only when the result is successful, so an unsuccessful result arrives with a null
 * list. getObjects reports a null list as empty.
 */
package com.melvatro.android.melvatro.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import se.sylemex.foundation.util.APParcelUtilities;

public class DefaultDataQueryResult implements IDataQueryResult
{
    private final List<? extends IDataObject> objects;
    private final boolean successful;

    /**
     * objects may be null and is stored as given, without copying.
     */
    public DefaultDataQueryResult (boolean successful, List<? extends IDataObject> objects)
    {
        this.successful = successful;
        this.objects = objects;
    }

    public DefaultDataQueryResult (Parcel parcel)
    {
        // The flag is read first, matching writeToParcel, because it decides whether an array
        // follows.
        this.successful = APParcelUtilities.readBoolean (parcel);
        if (this.successful)
        {
            Parcelable[] objectsParcelables = parcel.readParcelableArray (DefaultDataQueryResult.class.getClassLoader ());

            IDataObject[] objectsArray = new IDataObject[objectsParcelables.length];
            System.arraycopy (objectsParcelables, 0, objectsArray, 0, objectsParcelables.length);

            // Arrays.asList yields a fixed-size list backed by the copied array.
            this.objects = Arrays.asList (objectsArray);
        }

        else
        {
            this.objects = null;
        }
    }

    @Override
    public boolean isSuccessful ()
    {
        return this.successful;
    }

    @Override
    public List<? extends IDataObject> getObjects ()
    {
        // Callers always receive a list; a null list, as on every unsuccessful parcelled result,
        // becomes an empty one.
        return (this.objects == null) ? Collections.<IDataObject> emptyList () : this.objects;
    }

    @Override
    public int describeContents ()
    {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel parcel, int flags)
    {
        APParcelUtilities.writeBoolean (parcel, this.successful);
        if (this.successful)
        {
            // A successful result with a null list is written as an empty array, so it reads back
            // as an empty list.
            parcel.writeParcelableArray ((this.objects == null) ? new IDataObject[0]
                    : this.objects.toArray (new IDataObject[0]), flags);
        }
    }

    public static final Parcelable.Creator<DefaultDataQueryResult> CREATOR = new Parcelable.Creator<DefaultDataQueryResult> ()
            {
                @Override
                public DefaultDataQueryResult createFromParcel (Parcel in)
                {
                    return new DefaultDataQueryResult (in);
                }

                @Override
                public DefaultDataQueryResult[] newArray (int size)
                {
                    return new DefaultDataQueryResult[size];
                }
            };
}
