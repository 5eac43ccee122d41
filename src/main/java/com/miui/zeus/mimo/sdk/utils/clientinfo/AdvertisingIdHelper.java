/*
 * An eager singleton whose getter always returns null, so callers must handle a missing
 * advertising id.
 */
package com.miui.zeus.mimo.sdk.utils.clientinfo;

/**
 * Holds the advertising id sent on international builds. The id comes from the platform's
 * advertising id service, which this build does not include, so it stays null (the key is left
 * out of the request).
 */
public final class AdvertisingIdHelper {
    private static final AdvertisingIdHelper INSTANCE = new AdvertisingIdHelper();

    private AdvertisingIdHelper() {
    }

    public static AdvertisingIdHelper getInstance() {
        return INSTANCE;
    }

    public String getAdvertisingId() {
        return null;
    }
}
