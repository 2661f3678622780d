/*
 * Background service that keeps a once-a-minute widget alarm going and shows or hides a foreground
 * notification. `onCreate` resets the alarm through `MyTimerBroadcast`. Each start command checks
 * the setting in `Global` and either posts the notification or removes it. The notification's
 * channel setup depends on the API level. API 29 and up build channel "001" inline, 26 to 28 go
 * through `createNotificationChannel`, and older versions use no channel. `onDestroy` removes the
 * notification before the service ends.
 */
package com.torteno.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import com.torteno.R;
import com.torteno.SplashActivity;
import com.torteno.broadcast.MyTimerBroadcast;
import com.torteno.utils.Global;

public class MyService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per service creation, not per start: the current alarm is cancelled before the
        // next-minute alarm is scheduled.
        MyTimerBroadcast.cancelAlarm(this);
        MyTimerBroadcast.scheduleNextMinuteAlarm(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The setting is checked again on every start, so starting the service again applies a
        // change to it.
        if (Global.isNotificationEnabled(this))
            showForegroundNotification();
        else
            removeForegroundNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private synchronized String createNotificationChannel(Service service){
        NotificationManager notificationManager = (NotificationManager)service.getSystemService(
                Context.NOTIFICATION_SERVICE
        );
        String channelId = "001";
        String channelName = "Widget channel";
        NotificationChannel channel = new NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        if(notificationManager != null){
            notificationManager.createNotificationChannel(channel);
        }else{
            service.stopSelf();
        }
        return channelId;
    }

    private void showForegroundNotification() {
        Notification notification;
        // The same id every time, so each call replaces the previous foreground notification
        // instead of adding one.
        int notificationId = 2321;
        Intent notifyIntent = new Intent(this, SplashActivity.class);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent;
        // From API 31 a PendingIntent must declare whether it is mutable; older versions take 0
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);
        }

        // Creating a channel whose id already exists does not reset the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            CharSequence name = "Widget channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            String channelId = "001";
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setLightColor(Color.BLUE);
            channel.enableLights(true);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager != null){
                notificationManager.createNotificationChannel(channel);
            }
            Notification.Builder builder = new Notification.Builder(this, channelId)
                    .setOngoing(true);

            notification = builder
                    .setContentTitle(getText(R.string.notification_title))
                    .setContentText(getText(R.string.notification_message))
                    .build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String chanelId = createNotificationChannel(this);
            Notification.Builder builder = new Notification.Builder(this, chanelId);

            notification = builder
                    .setContentTitle(getText(R.string.notification_title))
                    .setContentText(getText(R.string.notification_message))
                    .build();
        } else {
            // Below API 26 there are no channels, and no Builder constructor taking one.
            notification = new Notification.Builder(this)
                    .setContentTitle(getText(R.string.notification_title))
                    .setContentText(getText(R.string.notification_message))
                    .build();
        }
        // Assigned with `=`, this replaces every flag the builder set with just
        // FLAG_ONGOING_EVENT.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // Icon and tap intent are set on the built object, so all three API branches get them.
        notification.icon = R.mipmap.ic_launcher;
        notification.contentIntent = pendingIntent;
        startForeground(notificationId, notification);
    }

    private void removeForegroundNotification() {
        // `true` also removes the notification.
        stopForeground(true);
    }

    @Override
    public void onDestroy(){
        // Removes the notification before the service ends; the alarm is left scheduled.
        removeForegroundNotification();
        super.onDestroy();
    }

}
