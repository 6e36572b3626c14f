/*
 * Maps resource settings to the login branding and names the activity class that starts the login.
 */
package com.oblezo.android.pico.genericlogin;

import com.oblezo.android.infra.AndroidAdapter;
import com.oblezo.android.pico.R;
import com.oblezo.android.pico.login.BaseCmmsLoginActivity;

public class LoginClassification {

    public enum LoginBrandingType { UPC_CLIENT, PEERLESS }

    public enum LoginMethod { UPC_LOGIN, PUSH_LOGIN }

    public static LoginBrandingType getLoginBrandingType() {
        // valueOf throws IllegalArgumentException unless the resource text matches a constant name
        // exactly, such as PEERLESS.
        return LoginBrandingType.valueOf(AndroidAdapter.getContext().getString(R.string.login_branding_type));
    }

    public static Class<?> getLoginActivity() {
        // This returns the CMMS login screen whatever the branding is.
        return BaseCmmsLoginActivity.class;
    }
}
