/*
 * Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage.
 * Why: Firebase messaging of this API isn't served, and it needs the Play services app, which can't run
 * here. Made from the extras of the Intent that starts the FirebaseMessagingService: every String extra is
 * one entry of the data map.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data = new HashMap<String, String>();

    public RemoteMessage(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
