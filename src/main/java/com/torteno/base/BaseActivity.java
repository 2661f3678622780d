package com.torteno.base;

import com.torteno.base.permissionhelper.PermissionHelperActivity;

/**
 * Root of the app's screens: an AppCompat activity with the runtime-permission helpers.
 */
public class BaseActivity extends PermissionHelperActivity {
}
