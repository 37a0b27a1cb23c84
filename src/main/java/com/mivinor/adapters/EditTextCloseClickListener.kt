/*
 * Single-callback contract; implementers decide what happens when onClearSearch is invoked.
 */
package com.mivinor.adapters

interface EditTextCloseClickListener {
    fun onClearSearch()
}
