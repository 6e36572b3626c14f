/*
 * Routes runtime permission answers for request code 123 to the callbacks PermissionManager
 * stored, pairing answer position i with stored callback i.
 */
package com.oblezo.android.pico;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.oblezo.android.pico.permission.*;

import java.util.List;

public class BaseToolbarActivity extends Activity {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to any other request code are left to the superclass call above.
        if (requestCode != 123) {
            return;
        }
        List<PermissionRequest> permissionRequestList = PermissionManager.getInstance().getPermissionRequestList();
        for (int i = 0; i < permissions.length && i < permissionRequestList.size(); i++) {
            // Example: with one permission asked and granted, the loop calls granted(true). An
            // empty answer, as after an interrupted request, calls no callback.
            boolean isLastPermission = (i == permissions.length - 1);
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permissionRequestList.get(i).granted(isLastPermission);
            } else {
                permissionRequestList.get(i).revoked(isLastPermission);
            }
        }
    }
}
