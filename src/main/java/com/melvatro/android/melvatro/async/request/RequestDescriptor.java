/*
 * Parcelable envelope for a remote request and how its result should be handled: a flag for
 * persisting the response data, an optional post processor and an int identifier echoed back to
 * the caller. It travels in a bundle to the request service and back. The Parcel constructor must
 * therefore read the fields in exactly the order that writeToParcel writes them.
 */
package com.melvatro.android.melvatro.async.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.remote.IRequest;
import com.melvatro.android.melvatro.remote.IRequestPostProcessor;

import se.sylemex.foundation.util.APParcelUtilities;

public class RequestDescriptor implements Parcelable {
    /**
     * Identifier used when the caller gives none.
     */
    public static final int NULL_IDENTIFIER = -1;

    public static final Creator<RequestDescriptor> CREATOR = new Creator<RequestDescriptor>() {
        @Override
        public RequestDescriptor createFromParcel(Parcel source) {
            return new RequestDescriptor(source);
        }

        @Override
        public RequestDescriptor[] newArray(int size) {
            return new RequestDescriptor[size];
        }
    };
    private final IRequest<?> request;
    private final boolean persistData;
    private final int identifier;

    /**
     * Not final, since only the post-processor constructors and the Parcel constructor assign it;
     * the other constructors leave it null.
     */
    private IRequestPostProcessor postProcessor;

    public RequestDescriptor(Parcel in) {
        this.request = in.readParcelable(RequestDescriptor.class.getClassLoader());
        this.persistData = APParcelUtilities.readBoolean(in);
        this.identifier = in.readInt();
        // Read last, to match writeToParcel; it may be null because it is written null-safely.
        this.postProcessor = APParcelUtilities.readNullSafeParcelable(in, RequestDescriptor.class);
    }

    public RequestDescriptor(IRequest<?> request) {
        // Defaults: persist is true and the identifier is -1.
        this(request, true, NULL_IDENTIFIER);
    }

    public RequestDescriptor(IRequest<?> request, boolean persistData) {
        this(request, persistData, NULL_IDENTIFIER);
    }

    public RequestDescriptor(IRequest<?> request, int identifier) {
        this(request, true, identifier);
    }

    public RequestDescriptor(IRequest<?> request, boolean persistData, int identifier) {
        this.request = request;
        this.persistData = persistData;
        this.identifier = identifier;
    }

    public RequestDescriptor(IRequest<?> request, IRequestPostProcessor postProcessor) {
        this(request, postProcessor , NULL_IDENTIFIER);
    }

    public RequestDescriptor(IRequest<?> request, IRequestPostProcessor postProcessor, int identifier) {
        this.request = request;
        this.postProcessor = postProcessor;
        this.identifier = identifier;

        // Take post processor instead
        this.persistData = false;
    }


    public IRequest<?> getRequest() {
        return request;
    }

    public boolean shouldPersistData() {
        return persistData;
    }

    public int getIdentifier() {
        return identifier;
    }


    public IRequestPostProcessor getPostProcessor() {
        return postProcessor;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract for the Parcel constructor: request, persist flag,
        // identifier, then the nullable post processor.
        dest.writeParcelable(this.request, flags);
        APParcelUtilities.writeBoolean(dest, persistData);
        dest.writeInt(identifier);
        APParcelUtilities.writeNullSafeParcelable(dest, postProcessor, flags);
    }
}
