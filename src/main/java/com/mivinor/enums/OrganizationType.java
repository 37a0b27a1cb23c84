/*
 * Maps organization kinds to string codes and back, using NOT_AVAILABLE as the fallback for any
 * code it does not recognize.
 */
package com.mivinor.enums;

public enum OrganizationType {
    OBGYN("obgyn"),
    HEALTH_PLAN("health_plan"),
    MAGELLAN("magellan"),
    AFLAC("aflac"),
    NOT_AVAILABLE("not_available");

    private String type;

    OrganizationType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Unlike the sibling lookups, this never returns null: "Aflac" gives AFLAC, while "xyz" or
     * null falls through to NOT_AVAILABLE.
     */
    public static OrganizationType fromString(String type) {
        for(OrganizationType value: values()){
            if(value.type.equalsIgnoreCase(type)){
                return value;
            }
        }
        return NOT_AVAILABLE;
    }
}
