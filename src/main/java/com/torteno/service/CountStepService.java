/*
 * Runs as a foreground service that listens to the device's step counter sensor. `onCreate` finds
 * the sensor and posts the required ongoing notification. `onStartCommand` then registers for
 * sensor updates, and `onDestroy` unregisters. Each reading is stored in the static `stepCount`.
 * The first reading after the service is created also asks `MyTimerBroadcast` to refresh the
 * widgets.
 */
package com.torteno.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import com.torteno.R;
import com.torteno.broadcast.MyTimerBroadcast;

import androidx.core.app.NotificationCompat;

public class CountStepService extends Service implements SensorEventListener {

    public SensorManager sensorManager;
    public Sensor stepSensor;
    /**
     * Static, so the latest reading is shared by the whole process and can be read without a
     * reference to the service.
     */
    public static long stepCount;
    /**
     * Belongs to each service instance, so the widgets refresh once again after the service is
     * re-created.
     */
    public boolean firstReading = true;

    @Override
    public void onCreate() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

        // The manager is only needed for creating a channel, which exists from API 26; on older
        // versions it stays null.
        NotificationManager notificationManager =
                (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE) : null;
        String stepCounterChannelId = "step_counter_widget";
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification must name a registered channel, so the channel is created
            // before the builder uses its id.
            stepCounterChannelId = createChannel(notificationManager);
        }
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, stepCounterChannelId);
        // ongoing flag
        notificationBuilder.setOngoing(true);
        notificationBuilder.setSmallIcon(R.drawable.ic_baseline_directions_run_white_24);
        // minimum priority
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
        notificationBuilder.setContentTitle("Step Counter");
        // service category
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        // A foreground service must post its notification with a non-zero id; 101 identifies this
        // one.
        startForeground(101, notificationBuilder.build());
    }

    private String createChannel(NotificationManager notificationManager) {
        String channelName = "Step counter Service";
        String channelId = "step_counter_widget";
        NotificationChannel channel =
                new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        // Importance is lowered to LOW before the channel is registered, and the settings at
        // registration are the ones that take effect.
        channel.setImportance(NotificationManager.IMPORTANCE_LOW);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);
        return channelId;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command registers again. START_STICKY asks the system to re-create the
        // service if it kills it; that runs `onCreate` and this method again.
        sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stopped or destroyed: the sensor stops reporting to this service.
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // TYPE_STEP_COUNTER reports steps since the last reboot as a float in values[0]. The cast
        // drops any fraction.
        stepCount = (long) event.values[0];
        if(firstReading) {
            firstReading = false;
            // The widgets are refreshed only after the first reading; later readings just update
            // `stepCount`.
            MyTimerBroadcast.updateWidgets(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
