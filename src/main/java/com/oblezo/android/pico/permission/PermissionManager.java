/*
 * Singleton that checks and requests runtime permissions and remembers the callback for the
 * request in flight. Requests use code 123, and BaseToolbarActivity answers them by reading
 * getPermissionRequestList. A new request therefore replaces the callback of any earlier one.
 * Separate static helpers report whether a permission is declared in the manifest.
 */
package com.oblezo.android.pico.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.oblezo.android.infra.AndroidAdapter;
import com.oblezo.mvutil.permission.PermissionManagerType;

import java.util.*;

public class PermissionManager {

    public static final String BACKGROUND_LOCATION_PERMISSION = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
    private static final PermissionManager instance = new PermissionManager();
    /**
     * Starts empty, so a result that arrives before any request finds no callback.
     */
    private List<PermissionRequest> permissionRequestList = List.of();

    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * True when the manifest declares the permission, not when it has been granted.
     * checkPermission covers grants.
     */
    public static boolean hasAccessBackgtoundLocationNPermission() {
        return isInManifest(BACKGROUND_LOCATION_PERMISSION);
    }

    public static boolean hasProcessOutgoingcallPermission() {
        return isInManifest(Manifest.permission.PROCESS_OUTGOING_CALLS);
    }

    private static boolean isInManifest(String permission) {
        Context context = AndroidAdapter.getContext();
        try {
            return Arrays.asList(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is rethrown as IllegalStateException, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    public boolean checkPermission(String permission) {
        return AndroidAdapter.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermission(PermissionManagerType type) {
        return checkPermission(type.permission);
    }

    public void requestPermission(Activity activity, String permission, PermissionRequest permissionRequest) {
        permissionRequestList = List.of(permissionRequest);
        // 123 must match the code BaseToolbarActivity checks, or the answer is ignored.
        activity.requestPermissions(new String[]{permission}, 123);
    }

    public void requestAllPermissions(Activity activity, PermissionRequest permissionRequest) {
        List<String> missing = new ArrayList<>();
        // Every PermissionManagerType whose permission is not yet granted is asked for in one
        // system request.
        for (PermissionManagerType type : PermissionManagerType.values()) {
            if (!checkPermission(type)) {
                missing.add(type.permission);
            }
        }
        // With nothing missing, the callback fires at once with isFinishedAll true, and no dialog
        // is shown.
        if (missing.isEmpty()) {
            permissionRequest.granted(true);
            return;
        }
        // Only one callback is stored even when several permissions are asked. BaseToolbarActivity
        // therefore calls it for the first answer only, and with isFinishedAll true only when that
        // was the sole permission.
        permissionRequestList = List.of(permissionRequest);
        activity.requestPermissions(missing.toArray(new String[0]), 123);
    }

    public List<PermissionRequest> getPermissionRequestList() {
        return permissionRequestList;
    }
}
