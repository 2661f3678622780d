package com.torteno.W_weather.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

/**
 * Asks the user to turn on GPS. When it is already on, the listener hears true at once; otherwise
 * the answer comes to the activity's onActivityResult under request code 1001.
 */
public class GpsUtils {
    private static final int GPS_REQUEST = 1001;

    public final Activity activity;
    public final LocationManager locationManager;

    public GpsUtils(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void turnGPSOn(final onGpsListener listener) {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            listener.gpsStatus(true);
            return;
        }
        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addLocationRequest(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY))
                .setAlwaysShow(true).build();
        LocationServices.getSettingsClient(activity.getApplicationContext()).checkLocationSettings(request)
                .addOnSuccessListener(activity, response -> listener.gpsStatus(true))
                .addOnFailureListener(activity, e -> {
                    try {
                        if (e instanceof ResolvableApiException) {
                            // The system dialog answers RESULT_OK when the user turns GPS on.
                            ((ResolvableApiException) e).startResolutionForResult(activity, GPS_REQUEST);
                        } else {
                            // No dialog to offer (e.g. no Play services): the settings screen.
                            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST);
                        }
                    } catch (IntentSender.SendIntentException ex) {
                        listener.gpsStatus(false);
                    }
                });
    }

    public interface onGpsListener {
        void gpsStatus(boolean isGPSEnable);
    }
}
