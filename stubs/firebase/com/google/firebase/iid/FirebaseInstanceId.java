// Stand-in for Firebase Instance ID (com.google.firebase.iid), which is not available here.
// It hands out one device token, made once per process, instead of registering with Firebase.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String TOKEN = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return TOKEN;
    }
}
