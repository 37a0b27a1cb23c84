/*
 * Contract for objects that can save themselves through a no-argument call.
 */
package com.mivinor.interfaces;

public interface ISaveMyself {
    void save();
}
