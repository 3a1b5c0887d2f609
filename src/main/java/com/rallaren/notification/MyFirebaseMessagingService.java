/*
 * Receives Firebase Cloud Messaging messages and turns a non-empty data payload into a device
 * notification through MyNotificationManager. onMessageReceived parses the string form of the data
 * map as JSON, and sendPushNotification reads a nested "data" object to choose between a picture
 * and a text layout. Every failure is logged and the message is dropped without showing anything.
 */
package com.rallaren.notification;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data map are ignored and produce no notification.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
                try {
                    JSONObject json = new JSONObject(remoteMessage.getData().toString());
                    sendPushNotification(json);
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e.getMessage());
                }
        }

    }

    /**
     * Needs "title" and "message" inside the "data" object; if either is missing, a JSONException
     * is logged and nothing is shown.
     */
    private void sendPushNotification(JSONObject json) {
        Log.e(TAG, "Notification JSON " + json.toString());
        String title, message, imageUrl;
        try {
            JSONObject data = json.getJSONObject("data");
            title = data.getString("title");
            message = data.getString("message");
            imageUrl=null;
            // The image key is optional, so its absence is caught here and imageUrl stays null
            // instead of aborting the notification.
            try{
                imageUrl = data.getString("image");
            }
            catch(Exception ex)
            {
                System.out.print(ex.getMessage());
            }

            // A null or empty image value, or the text "null" in any case, leads to the big text
            // layout; any other value is downloaded as a picture.
            MyNotificationManager notificationUtils = new MyNotificationManager(getApplicationContext());

            // If an image is present, show the big picture notification
            if (imageUrl != null && !imageUrl.equalsIgnoreCase("null") && imageUrl.length() != 0) {
                notificationUtils.setBigPictureStyleNotification(title, message, imageUrl);
            } else {
                notificationUtils.setBigTextStyleNotification(title, message);
            }

        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }
}
