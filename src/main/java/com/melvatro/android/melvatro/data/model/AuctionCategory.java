/*
 * Models an auction category that is read from JSON, stored through ORMLite and passed in a
 * Parcel. Its children sit one level deep in a list that getChildren serves. That list is filled
 * by the JSON children setter, by the Parcel constructor, or by onRetrieved after a database load.
 * setChildren also links each child back to this category and copies this name into the child's
 * parentName. Root or child status comes only from parentID, with -1 meaning no parent.
 * extractAllCategories flattens top categories together with their direct children.
 */
package com.melvatro.android.melvatro.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvatro.android.melvatro.data.AbstractDataObject;
import com.melvatro.android.melvatro.data.IDataObject;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import se.sylemex.foundation.util.APCollectionUtilities;
import se.sylemex.foundation.util.APParcelUtilities;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "AuctionCategory")
public class AuctionCategory extends AbstractDataObject {

	/**
	 * Stored in parentID when the JSON parent_id is null; isRootCategory and isChildCategory both
	 * test against it.
	 */
	public static final long NO_PARENT_INDICATOR_ID = -1;
	public static final String PARENT_CATEGORY_ID_COLUMN_NAME = "parentCategoryID";
    public static final String PARENT_ID_COLUMN_NAME = "parentID";
    public static final String NAME_COLUMN_NAME = "name";

	public static final Creator<AuctionCategory> CREATOR = new Creator<AuctionCategory>() {
		@Override
		public AuctionCategory createFromParcel(Parcel in) {
			return new AuctionCategory(in);
		}

		@Override
		public AuctionCategory[] newArray(int size) {
			return new AuctionCategory[size];
		}
	};
	
	
	/**
	 * Eagerly loaded children, joined through the parent column of the child rows; only
	 * onRetrieved reads it.
	 */
	@ForeignCollectionField(eager = true)
	// <--- This is what we want as foreign key; the IDs of the children.
	private ForeignCollection<AuctionCategory> children;

	/**
	 * Backing list for getChildren; it stays null until filled, and getChildren turns null into an
	 * empty list.
	 */
	private List<AuctionCategory> internalChildren;

	@DatabaseField(columnName = PARENT_CATEGORY_ID_COLUMN_NAME, foreign = true)
	private AuctionCategory parent;

	@DatabaseField
	private String name;

	@DatabaseField
	private long parentID;

    @DatabaseField
    private String parentName;

	
	public AuctionCategory( final Parcel inParcel ) {
		super(inParcel);
		
		this.name = inParcel.readString();
		this.parentID = inParcel.readLong();
        this.parentName = APParcelUtilities.readNullSafeString(inParcel);
	
		Parcelable[] childrenParcelArray = inParcel.readParcelableArray(AuctionCategory.class.getClassLoader());
		// readParcelableArray returns Parcelable[], which cannot be cast to AuctionCategory[], so
		// the elements are copied into a typed array.
		AuctionCategory[] childrenArray = new AuctionCategory[childrenParcelArray.length];
		System.arraycopy(childrenParcelArray, 0, childrenArray, 0, childrenParcelArray.length);
	
		// name is read before this call, so each child's parentName is set from it.
		this.setChildren( Arrays.asList(childrenArray) );
	}
	
	public AuctionCategory() {}


	
	public String getName() {
		return this.name;
	}

	/**
	 * Jackson passes parent_id as a string, so "12" gives 12 and null gives
	 * NO_PARENT_INDICATOR_ID. A non-numeric string makes parseLong throw NumberFormatException.
	 * Without a parent_id key this is not called, and parentID stays 0, which isChildCategory
	 * treats as a child.
	 */
	@JsonProperty("parent_id")
	private void setParentID( String parentIDObject ) {
		if ( parentIDObject == null ) {
			this.parentID = NO_PARENT_INDICATOR_ID;
		} else {
			this.parentID = Long.parseLong( parentIDObject );
		}
	}

	public boolean isRootCategory() {
		return this.parentID == NO_PARENT_INDICATOR_ID;
	}
	
	public long getParentID() {
		return this.parentID;
	}

    public String getParentName() {
        return this.parentName;
    }

	@JsonProperty("children")
	private void setChildren( List<AuctionCategory> childCategories ) {
		this.internalChildren = childCategories;
		
		for ( AuctionCategory childCategory : childCategories ) {
			childCategory.setParent( this );
		}
	}

	/**
	 * Keeps parentName in step with the parent: the parent's current name, or null when the parent
	 * is null.
	 */
	private void setParent( AuctionCategory parent ) {
		this.parent = parent;
        if (parent == null) {
            this.parentName = null;
        } else {
            this.parentName = parent.getName();
        }
	}

	public boolean hasChildren() {
        return APCollectionUtilities.hasContent(this.getChildren());
	}
	
	public List<AuctionCategory> getChildren() {
		if ( this.internalChildren != null ) {
			return this.internalChildren;
		} else {
			return Collections.emptyList();
		}
	}

	public boolean isChildCategory() {
		return this.parentID != NO_PARENT_INDICATOR_ID;
	}


	// ===========
	// IDataObject

	@Override
	public boolean hasRelationships() {
		return this.hasChildren();
	}
	
	@Override
	public IDataObject[][] getRelationships() {
		// The children form the single row of the returned array; with no children that row is an
		// empty array.
		List<AuctionCategory> childrenAsList = this.getChildren();
		return new IDataObject[][] { childrenAsList.toArray( new AuctionCategory[ childrenAsList.size() ] ) };
	}

	// ===========


	// ========================
	// AbstractDataObject

	@Override
	public void onRetrieved() {
		// The eager foreign collection is copied into the list that getChildren reads, so children
		// loaded from the database are visible. A list already filled, and maybe sorted, is kept.
		if ( this.internalChildren == null ) {
			this.internalChildren = new ArrayList<AuctionCategory>( this.children );
		}
	}

	// ========================


	// ========
	// Parcelable methods

	@Override
	public void writeToParcel( Parcel outParcel, int flags ) {
		super.writeToParcel( outParcel, flags );
		
		outParcel.writeString( this.name );
		outParcel.writeLong( this.parentID );
        APParcelUtilities.writeNullSafeString(outParcel, this.parentName);

		// Children are written in getChildren order, so a category with no list writes an empty
		// array that the constructor reads back as an empty list.
		Collection<AuctionCategory> childrenCollection = this.getChildren();
		outParcel.writeParcelableArray( childrenCollection.toArray( new AuctionCategory[ childrenCollection.size() ] ),
                                        flags );
	}
	
	// --------
	
	
	@Override
	public String toString() {
		return super.toString() + " - Auction category; name: " + name;
	}

	/**
	 * Each top category is followed by its direct children only, and deeper levels are not walked.
	 * For example, A with children a1 and a2 plus B with none gives [A, a1, a2, B]. Input without
	 * content gives an immutable empty list; otherwise the result is a new LinkedList.
	 */
	public static List<AuctionCategory> extractAllCategories(final Collection<AuctionCategory> inPrimaryCategories) {

		final List<AuctionCategory> fullList;

		if (!APCollectionUtilities.hasContent(inPrimaryCategories)) {
			fullList = Collections.emptyList();
		} else {
			fullList = new LinkedList<AuctionCategory>();
			for (final AuctionCategory primaryCategory : inPrimaryCategories) {
				fullList.add(primaryCategory);
				fullList.addAll(primaryCategory.getChildren());
			}
		}

		return fullList;
	}
}
