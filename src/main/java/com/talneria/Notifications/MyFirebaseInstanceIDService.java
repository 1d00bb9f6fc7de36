/*
 * Requests the current Firebase instance ID token each time the token is refreshed, and does not
 * keep the returned value.
 */
package com.talneria.Notifications;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        //For registration of token
        FirebaseInstanceId.getInstance().getToken();
    }


}
