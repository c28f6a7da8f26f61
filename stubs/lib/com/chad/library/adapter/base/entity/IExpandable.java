/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served by any registry):
 * the members the app calls, written from its callers.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

/** A row that can show its sub-rows below it. */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
