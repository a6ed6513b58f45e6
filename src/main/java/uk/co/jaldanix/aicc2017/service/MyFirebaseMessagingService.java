/*
 * Receives Firebase Cloud Messaging messages but adds no handling of its own, passing each one
 * straight to the base service's default behaviour.
 */
package uk.co.jaldanix.aicc2017.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

}
