/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served by any registry):
 * the members the app calls, written from its callers.
 */
package com.chad.library.adapter.base.entity;

/** A row of a multi-type list: its view type. */
public interface MultiItemEntity {
    int getItemType();
}
