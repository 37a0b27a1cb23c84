/*
 * Account tiers, each holding the lowercase string that fromString matches against.
 */
package com.mivinor.helpers;

public enum Tier {
    PRO("pro"),
    PREMIUM("premium"),
    BHI("bhi"),
    EMPOWER("empower"),
    UNKNOWN("unknown");

    private String type;

    Tier(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public boolean isEngageBH() {
        return this == PRO || this == PREMIUM;
    }

    /**
     * Matches case-insensitively, so "Premium" gives PREMIUM. Null or unmatched text, such as
     * "gold", gives UNKNOWN instead of throwing.
     */
    public static Tier fromString(String type) {
        if (type == null) {
            return UNKNOWN;
        }
        for (Tier t : values()) {
            if (t.type.equalsIgnoreCase(type)) {
                return t;
            }
        }
        return UNKNOWN;
    }
}
