/*
 * Base class for device readings that maps a peripheral's name to a numeric device type id by
 * substring match.
 */
package com.mivinor.models;

public class DeviceMetric {

    protected String peripheralName;

    public DeviceMetric(String peripheralName) {
        this.peripheralName = peripheralName;
    }

    /**
     * Matching ignores case and the checks run in order, so the first hit wins: "Polar HRM" gives
     * 2, not 5. "hrm" and "android" share id 5. A null or unmatched name gives null.
     */
    protected Integer getDeviceTypeIdFromName() {
        if(peripheralName != null) {
            if(peripheralName.toLowerCase().contains("tickr")) return 1;
            if(peripheralName.toLowerCase().contains("polar")) return 2;
            if(peripheralName.toLowerCase().contains("earconnect")) return 3;
            if(peripheralName.toLowerCase().contains("ithlete")) return 4;
            if(peripheralName.toLowerCase().contains("hrm")) return 5;
            if(peripheralName.toLowerCase().contains("android")) return 5;
        }
        return null;
    }
}
