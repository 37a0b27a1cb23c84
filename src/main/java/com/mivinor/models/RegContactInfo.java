/*
 * Holds a raw contact_info string and a nullable registration flag.
 */
package com.mivinor.models;

import com.mivinor.enums.ContactInfoType;

public class RegContactInfo {
    private String contact_info;

    /**
     * The setter stores a String, but the getter returns ContactInfoType.fromString of it,
     * converting again on every call.
     */
    public ContactInfoType getContact_info() {
        return ContactInfoType.fromString(contact_info);
    }

    public void setContact_info(String contact_info) {
        this.contact_info = contact_info;
    }

    private Boolean has_registered;

    public Boolean getHas_registered() { return has_registered; }

    public void setHas_registered(Boolean has_registered) {
        this.has_registered = has_registered;
    }
}
