// Stand-in for the ad-mediation SDK's initializer (outside code): the mediation SDK is not
// rebuilt, so there is nothing to set up.
package com.xiaomi.ad.mediation.sdk;

public class SdkInitializer {
    public static void init() {
    }
}
