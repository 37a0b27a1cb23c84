/*
 * Pairs each of two variants with a lowercase raw string returned by getRawValue.
 */
package com.mivinor.enums;

public enum ABTest {
    A("a"),
    B("b");

    private String rawValue;

    ABTest(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
