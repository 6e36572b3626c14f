/*
 * Callback for a permission answer. isFinishedAll is true for the last permission answered, or at
 * once when nothing was missing.
 */
package com.oblezo.android.pico.permission;

public interface PermissionRequest {

    void granted(boolean isFinishedAll);

    void revoked(boolean isFinishedAll);
}
