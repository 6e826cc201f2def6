/*
 * Base for persisted data objects that carry a single long id, which Jackson maps from JSON,
 * OrmLite uses as the primary key and the Parcel constructor and writeToParcel carry as the first
 * long. Subclasses get no relationships and an empty onRetrieved hook unless they override them.
 */
package com.melvatro.android.melvatro.data;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

import java.util.List;

import se.sylemex.foundation.util.APCollectionUtilities;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AbstractDataObject implements IDataObject {

  public static final String ID_COLUMN_NAME = "id";


  @JsonProperty
  @DatabaseField(id = true)
  private long id;

  /**
   * Reads the id first, matching writeToParcel; subclasses must read their own fields after this
   * in the same order they write them.
   */
  protected AbstractDataObject(Parcel source) {
    this.id = source.readLong();
  }

  protected AbstractDataObject() {
  }

  protected void setID(long id) {
    this.id = id;
  }

  public long getID() {
    return this.id;
  }

  @Override
  public IDataObject[][] getRelationships() {
    return null;
  }

  @Override
  public boolean hasRelationships() {
    return false;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.id);
  }

  @Override
  public void onRetrieved() {
  }

  @Override
  public String toString() {
    return "Data object; id: " + this.id;
  }

  /**
   * Linear scan that returns the first element whose id matches, or null when the list has no
   * content or nothing matches.
   */
  public static <T extends AbstractDataObject> T findByID(List<T> dataObjects,
                                                          long id) {
    if (!APCollectionUtilities.hasContent(dataObjects))
      return null;

    for (T dataObject : dataObjects) {
      if (dataObject.getID() == id)
        return dataObject;
    }

    return null;
  }
}
