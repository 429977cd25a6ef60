/*
 * Subclass of the Firebase messaging service whose only override, onMessageReceived, leaves every
 * incoming RemoteMessage unhandled.
 */
package com.sellevel.ifi;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class IFIFirebaseMessagingService extends FirebaseMessagingService {

    public IFIFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
