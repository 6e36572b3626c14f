// Stand-in for mvutil's basic permission types.
package com.oblezo.mvutil.permission;

import android.Manifest;

public enum PermissionManagerType {
    PHONE(Manifest.permission.READ_PHONE_STATE),
    STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    public final String permission;

    PermissionManagerType(String permission) {
        this.permission = permission;
    }
}
