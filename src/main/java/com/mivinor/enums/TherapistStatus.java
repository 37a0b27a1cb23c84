/*
 * Maps whether a user has a therapist to the string values used in JSON, and parses them back.
 */
package com.mivinor.enums;

public enum TherapistStatus {
    HAS_THERAPIST("yes"),
    NO_THERAPIST("no"),
    DECLINED("prefer_not_to_say");

    private String jsonValue;

    TherapistStatus(String jsonValue){
        this.jsonValue = jsonValue;
    }

    public String getJsonValue() {
        return this.jsonValue;
    }

    /**
     * Matches case-insensitively, so "Prefer_Not_To_Say" gives DECLINED; unknown or null input
     * returns null, so callers must check.
     */
    public static TherapistStatus fromString(String jsonValue){
        for(TherapistStatus value: values()){
            if(value.jsonValue.equalsIgnoreCase(jsonValue)){
                return value;
            }
        }
        return null;
    }
}
