// Stand-in for the web service manager: keeps the CMS version.
package com.oblezo.ws.manager;

public class CmsWrapper {
    public enum CMSVersion { version7 }

    private static CMSVersion cmsVersion;

    public static void setCMSVersion(CMSVersion version) {
        cmsVersion = version;
    }

    public static CMSVersion getCMSVersion() {
        return cmsVersion;
    }
}
