/*
 * Builds and posts system notifications in three layouts: small, big text and big picture. Each
 * show method builds a PendingIntent, obtains the channel id from createChannel on Android 8.0 and
 * later, builds with NotificationCompat and posts under a random id. The only state is the Context
 * passed in, so a fresh instance per message works, as the messaging service does. The text and
 * picture layouts open NotificationActivity on top of its declared parent stack in a cleared task.
 */
package com.rallaren.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.rallaren.electrician_customer.NotificationActivity;
import com.rallaren.electrician_customer.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class MyNotificationManager {
    public static final int ID_BIG_NOTIFICATION = 234;
    public static final int ID_SMALL_NOTIFICATION = 235;

    private Context mCtx;

    public MyNotificationManager(Context mCtx) {
        this.mCtx = mCtx;
    }


    public void showSmallNotification(String title, String message, String clickAction, Intent resultIntent) {
        // Request code ID_SMALL_NOTIFICATION with FLAG_UPDATE_CURRENT makes both small variants
        // share one PendingIntent, so a later call replaces the extras of the intent that an
        // earlier notification opens.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, ID_SMALL_NOTIFICATION, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Channels exist only from Android 8.0; on older versions the compat builder does not use
        // the empty channel id.
        String channelID = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createChannel() : "";
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx, channelID);
        Notification mNotification = mBuilder.setSmallIcon(R.drawable.app_icon).setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.app_icon))
                .setContentText(message)
                .setGroup("VMM")
                .build();

        mBuilder.setNumber(50);
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        Random rand = new Random();
        // nextInt(8999) yields 0..8998, so ids fall in 1000..9998; notify with an id that is
        // already showing replaces that notification, and any other id adds a new one.
        Integer rand_incremental_value = (rand.nextInt(8999) + 1000);

        NotificationManager mNotifyMgr = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(rand_incremental_value, mNotification);

    }

    /**
     * Builds the same notification as the overload above, which differs only in taking an extra
     * clickAction string.
     */
    public void showSmallNotification(String title, String message, Intent resultIntent) {
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, ID_SMALL_NOTIFICATION, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String channelID = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createChannel() : "";
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx, channelID);
        Notification mNotification = mBuilder.setSmallIcon(R.drawable.app_icon).setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.app_icon))
                .setContentText(message)
                .setGroup("VMM")
                .build();

        mBuilder.setNumber(50);
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        Random rand = new Random();
        Integer rand_incremental_value = (rand.nextInt(8999) + 1000);

        NotificationManager mNotifyMgr = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(rand_incremental_value, mNotification);

    }

    /**
     * Fetches an image over the network on the calling thread and decodes it. Returns null on any
     * IOException, and BitmapFactory also returns null when the bytes are not a decodable image.
     */
    private Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Shows an expandable text notification with the summary "DIAC" and the group "DIAC"; tapping
     * it opens NotificationActivity.
     */
    public void setBigTextStyleNotification(String title, String message) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.setSummaryText("DIAC");
        bigTextStyle.bigText(message);
        Intent intentService=new Intent(mCtx, NotificationActivity.class);
        intentService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskStackBuilder  stackBuilder = TaskStackBuilder.create(mCtx);
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addParentStack(NotificationActivity.class);
        stackBuilder.addNextIntent(intentService);
        // Request code 0 with FLAG_UPDATE_CURRENT is also used by the picture layout, so both
        // styles resolve to one PendingIntent that is updated in place.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification();
        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelID = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelID = createChannel();
        }

        notification = new NotificationCompat.Builder(mCtx,channelID)
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.app_icon))
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setContentText(message)
                .setGroup("DIAC")
                .setStyle(bigTextStyle)
                .build();

        // These defaults and FLAG_ONLY_ALERT_ONCE take effect on versions before Android 8.0; from
        // 8.0 on, the low-importance "DIAC" channel decides how the notification alerts.
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        Random rand = new Random();
        Integer rand_incremental_value = (rand.nextInt(8999) + 1000);
        notificationManager.notify(rand_incremental_value, notification);

    }

    /**
     * Showing big picture style notification
     * @param title
     * @param message
     * @param imageUrl
     */
    public void setBigPictureStyleNotification(String title, String message, String imageUrl) {
        // The picture is downloaded before the notification is built. If the URL is malformed or
        // the fetch fails, icon stays null and the notification is posted without a downloaded
        // picture.
        Bitmap icon;
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText("DIAC");
        try {
            URL url = new URL(imageUrl);
            InputStream in = (InputStream) url.getContent();
            try {
                icon = BitmapFactory.decodeStream(in);
            } finally {
                // Closing in finally releases the stream even when decoding throws.
                in.close();
            }
        } catch(IOException e) {
            e.printStackTrace();
            icon = null;
        }
        bigPictureStyle.bigPicture(icon);


        Intent intentService = new Intent(mCtx, NotificationActivity.class);
        intentService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mCtx);
        stackBuilder.addParentStack(NotificationActivity.class);
        stackBuilder.addNextIntent(intentService);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification();
        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelID = "" ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelID = createChannel();
        }
        // Here the downloaded bitmap also serves as the large icon, whereas the text layout uses
        // app_icon.
        notification = new NotificationCompat.Builder(mCtx,channelID)
                .setSmallIcon(R.drawable.app_icon)
                .setAutoCancel(true)
                .setLargeIcon(icon)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setContentText(message)
                .setGroup("DIAC")
                .setStyle(bigPictureStyle)
                .build();

        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

        Random rand = new Random();
        Integer rand_incremental_value = (rand.nextInt(8999) + 1000);
        notificationManager.notify(rand_incremental_value, notification);

    }

    /**
     * Creates the "DIAC" channel and returns its id; it runs before every post on Android 8.0 and
     * later. Creating an existing channel again does not change the importance it already has.
     */
    @TargetApi(26)
    @NonNull
    private synchronized String createChannel() {
        NotificationManager mNotificationManager =
                (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        String name = mCtx.getResources().getString(com.daimajia.slider.library.R.string.app_name);
        int importance = NotificationManager.IMPORTANCE_LOW;

        // IMPORTANCE_LOW makes notifications on this channel appear without sound on Android 8.0
        // and later.
        NotificationChannel mChannel = new NotificationChannel("DIAC", name, importance);

        // Configure the notification channel.
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(mChannel);
        }
        return "DIAC";
    }

}
