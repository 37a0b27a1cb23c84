/*
 * Wraps one body temperature reading with the name of its peripheral and builds a nested JSON
 * object from them.
 */
package com.mivinor.models;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyTemperature extends DeviceMetric {

    private Double bodyTemperature;

    public BodyTemperature(Double bodyTemperature, String peripheralName) {
        super(peripheralName);
        this.bodyTemperature = bodyTemperature;
    }

    public Double getBodyTemperature() {
        return bodyTemperature;
    }

    /**
     * Returns {"bt": {"bt": value, "time": current epoch ms, "dev": id}}, so "time" is when this
     * method runs, not when the reading was taken. "dev" comes from getDeviceTypeIdFromName.
     * org.json drops a key whose value is null, so "dev" is absent for unmatched names. A NaN or
     * infinite reading makes put throw; the trace is printed and an empty object is returned.
     */
    public JSONObject bodyTempJson() {
        JSONObject json = new JSONObject();
        JSONObject body = new JSONObject();
        {
            try {
                body.put("bt", bodyTemperature);
                body.put("time", System.currentTimeMillis());
                if(peripheralName != null)
                    body.put("dev",getDeviceTypeIdFromName());
                json.put("bt", body);
            } catch (JSONException error) {
                error.printStackTrace();
            }
        }
        return json;
    }

}
