package com.torteno.base.permissionhelper;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for runtime permissions and reports the outcome to one PermissionResult per request.
 */
public class PermissionHelperActivity extends AppCompatActivity {

  public interface PermissionResult {
    void permissionGranted();

    void permissionDenied();

    void permissionForeverDenied();
  }

  private static final int REQUEST_CODE = 2001;
  private PermissionResult permissionResult;

  public boolean isPermissionsGranted(Context context, String[] permissions) {
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  public void askCompactPermissions(String[] permissions, PermissionResult permissionResult) {
    this.permissionResult = permissionResult;
    ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
  }

  /**
   * All granted -> granted. A denied permission whose rationale is no longer shown was denied with
   * "don't ask again" -> forever denied. Otherwise -> denied.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode != REQUEST_CODE || permissionResult == null) return;
    PermissionResult result = permissionResult;
    permissionResult = null;
    boolean granted = grantResults.length > 0;
    boolean foreverDenied = false;
    for (int i = 0; i < grantResults.length; i++) {
      if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
        granted = false;
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) foreverDenied = true;
      }
    }
    if (granted) result.permissionGranted();
    else if (foreverDenied) result.permissionForeverDenied();
    else result.permissionDenied();
  }
}
