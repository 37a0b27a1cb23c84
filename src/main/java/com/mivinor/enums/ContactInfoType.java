/*
 * Maps contact-information kinds to the string codes that identify them, and converts a code back
 * to its constant.
 */
package com.mivinor.enums;

public enum ContactInfoType {
    PHONE("phone_number"),
    EMAIL("email"),
    BOTH("both"),
    REQUIRES_WORK_EMAIL("requires_work_email");

    private String type;

    ContactInfoType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Compares the code case-insensitively against each constant in declaration order, so "EMAIL"
     * gives EMAIL; an unmatched or null input returns null, because equalsIgnoreCase(null) is
     * false.
     */
    public static ContactInfoType fromString(String type){
        for(ContactInfoType value: values()){
            if(value.type.equalsIgnoreCase(type)){
                return value;
            }
        }
        return null;
    }
}
