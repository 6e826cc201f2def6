/*
 * Names two ways a list item can be bound, STATIC or DYNAMIC.
 */
package com.melvatro.android.melvatro.adapter;

public enum ListItemBindType {
    STATIC,
    DYNAMIC
}
