/*
 * Holds the single repeat schedule for homework with its string code, plus a case-insensitive
 * reverse lookup.
 */
package com.mivinor.enums;

public enum HomeworkRepeatingType {
    DAILY("daily");

    private String type;

    HomeworkRepeatingType(String type){
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * With one constant, only "daily" in any letter case gives DAILY; every other input, null
     * included, gives null.
     */
    public static HomeworkRepeatingType fromString(String type){
        for(HomeworkRepeatingType value: values()){
            if(value.type.equalsIgnoreCase(type)){
                return value;
            }
        }
        return null;
    }
}
