// Stand-in for com.rudderstack.android.sdk.core.RudderClient of the RudderStack SDK (no registry serves
// it): an analytics client that keeps the user it identifies and the events it tracks; nothing is sent.
package com.rudderstack.android.sdk.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RudderClient {
    private final List<TrackedEvent> trackedEvents = new ArrayList<>();
    private String userId;

    private RudderClient() {
    }

    public static RudderClient getInstance(Context context, String writeKey) {
        return new RudderClient();
    }

    public synchronized void track(String event, RudderProperty property) {
        trackedEvents.add(new TrackedEvent(event, property));
    }

    public synchronized void identify(String userId) {
        this.userId = userId;
    }

    public synchronized List<TrackedEvent> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }

    public synchronized String getUserId() {
        return userId;
    }

    public static final class TrackedEvent {
        public final String event;
        public final RudderProperty property;

        TrackedEvent(String event, RudderProperty property) {
            this.event = event;
            this.property = property;
        }
    }
}
