/*
 * Holds the Android permission names for reading and writing external storage and for the camera
 * as public string constants.
 */
package com.torteno.base.permissionhelper;

import android.Manifest;

public class PermitConstant {

    public static final String Manifest_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String Manifest_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String Manifest_CAMERA = Manifest.permission.CAMERA;
}
