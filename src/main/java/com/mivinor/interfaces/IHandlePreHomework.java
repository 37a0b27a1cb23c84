/*
 * Callbacks for close, begin and a don't-show-again toggle before homework.
 */
package com.mivinor.interfaces;

public interface IHandlePreHomework {
    void closeTapped();
    void beginTapped();
    void dontShowEnabled(boolean enabled);
}
