/*
 * Base type for list rows; each subclass reports an integer view type.
 */
package com.mivinor.fragments;

public abstract class RowItem {

    public abstract int getItemViewType();


}
