// Stand-in for com.rudderstack.android.sdk.core.RudderProperty of the RudderStack SDK (no registry serves
// it): the properties of one tracked event.
package com.rudderstack.android.sdk.core;

import java.util.HashMap;
import java.util.Map;

public class RudderProperty {
    private final Map<String, Object> map = new HashMap<>();

    public RudderProperty putValue(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
