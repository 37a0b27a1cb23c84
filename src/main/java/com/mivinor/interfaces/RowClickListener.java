/*
 * Reports a row tap as its position plus its parent's position.
 */
package com.mivinor.interfaces;

public interface RowClickListener {
    void onItemClick(int position, int parentPosition);
}
