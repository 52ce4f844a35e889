// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging). No messaging
// server is reachable here: the token is made on the device, once per app process, and nothing is sent
// to it.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return new Task<>(token, null);
    }
}
