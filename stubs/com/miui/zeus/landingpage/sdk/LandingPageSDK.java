// Stand-in for the landing-page SDK (outside code): it only keeps the application that its
// JS callees download for.
package com.miui.zeus.landingpage.sdk;

import android.app.Application;

public class LandingPageSDK {
    private static volatile Application application;

    public static void init(Application app) {
        application = app;
    }
}
