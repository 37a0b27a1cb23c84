package com.mivinor.models;

/**
 * Holds a single integer version value, which is 0 when never set.
 */
public class SoftVersion {
    public int soft_version;
}
