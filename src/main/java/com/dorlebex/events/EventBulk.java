package com.dorlebex.events;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A bulk of logged events for one sync. toString gives them as a JSON array, in the order they
 * were added.
 */
public class EventBulk {

    private final JSONArray events = new JSONArray();

    public void addEvent(JSONObject event) {
        events.put(event);
    }

    @Override
    public String toString() {
        return events.toString();
    }
}
