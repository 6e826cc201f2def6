package com.melvatro.android.melvatro.remote.request.auction.filter;

import se.sylemex.foundation.util.APStringUtilities;

/**
 * Defines the different sort types.
 *
 */
public enum SortType {
  /**
   * The numbers are written to parcels and must stay unique and unchanged. The strings are the
   * values sent for the "order" parameter. A new constant also needs a case in fromIdentifier.
   */
  END_DATE(0, "ending"),
  RECENT(1, "recent"),
  BID_DATE(2, "bid_on"),
  ENDED_ASCENDING(3, "end_asc"),
  ENDED_DESCENDING(4, "end_desc"),
  CATALOG_ASCENDING(5, "catalog_asc"),
  CATALOG_DESCENDING(6, "catalog_desc"),
  BID_COUNT_ASCENDING(7, "bids_count_asc"),
  BID_COUNT_DESCENDING(8, "bids_count_desc"),
  BID_AMOUNT_ASCENDING(9, "bid_asc"),
  BID_AMOUNT_DESCENDING(10, "bid_desc"),
  RELEVANCE(11, "relevance");

  private int identifier;
  private String remoteRepresentation;

  /**
   * Creates a new sort type.
   *
   * @param identifier the unique identifier
   * @param remoteRepresentation the remote representation identifier
   */
  SortType(int identifier, String remoteRepresentation) {
    this.identifier = identifier;
    this.remoteRepresentation = remoteRepresentation;
  }

  /*
   * Accessors
   */

  /**
   * Returns the unique identifier.
   */
  public int getIdentifier() {
    return identifier;
  }

  /**
   * Returns the identifier used in requests of this sort type.
   */
  public String getRemoteRepresentation() {
    return remoteRepresentation;
  }

  /**
   * Returns the sort type associated with the given identifier.
   *
   * @param identifier the identifier
   * @return the associated sort type
   */
  public static SortType fromIdentifier(int identifier) {
    // This is the inverse of getIdentifier and must list every constant. An unknown number throws
    // instead of falling back to a default.
    switch (identifier) {
      case 0:
        return END_DATE;
      case 1:
        return RECENT;
      case 2:
        return BID_DATE;
      case 3:
        return ENDED_ASCENDING;
      case 4:
        return ENDED_DESCENDING;
      case 5:
        return CATALOG_ASCENDING;
      case 6:
          return CATALOG_DESCENDING;
      case 7:
        return BID_COUNT_ASCENDING;
      case 8:
        return BID_COUNT_DESCENDING;
      case 9:
        return BID_AMOUNT_ASCENDING;
      case 10:
        return BID_AMOUNT_DESCENDING;
      case 11:
        return RELEVANCE;
      default:
        throw new IllegalArgumentException("Unknown identifier: " + identifier);
    }
  }

  /**
   * Returns the sort type associated with the given remote identifier.
   *
   * @param remoteRepresentation the remote identifier
   * @return the associated sort type
   */
  public static SortType fromRemoteRepresentation(String remoteRepresentation) {
    // Returns null for input that hasContent rejects, and also when nothing matches, so callers
    // must handle null.
    if (!APStringUtilities.hasContent(remoteRepresentation)) { return null; }

    for (SortType sortType : values()) {
      // Matching is exact and case-sensitive.
      if (remoteRepresentation.equals(sortType.getRemoteRepresentation())) { return sortType; }
    }

    return null;
  }
}
