// Stand-in for the web service client's login result.
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import org.json.JSONObject;

public class BCombinedLoginResultWrapper {
    private final JSONObject json;

    public BCombinedLoginResultWrapper(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
