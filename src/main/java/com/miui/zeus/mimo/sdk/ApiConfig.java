/*
 * Chooses the ad fetch endpoint: staging builds use the test host and other builds the production
 * host, and either host can be replaced at run time through a system property.
 */
package com.miui.zeus.mimo.sdk;

public class ApiConfig {
    public static final double VERSION = 2.2d;
    public static final String TEST_BASE_URL = "http://test.adserver.example/";
    public static final String BASE_URL = "https://api.adserver.example/";
    public static final String TEST_FETCH_ADS_URL = (TEST_BASE_URL + "union/fetchAds");
    public static final String FETCH_ADS_URL = (BASE_URL + "union/fetchAds");

    /** System properties that point the two hosts elsewhere, e.g. at a stand-in on this machine. */
    public static final String BASE_URL_PROPERTY = "mimo.server.baseUrl";
    public static final String TEST_BASE_URL_PROPERTY = "mimo.server.testBaseUrl";

    /**
     * Reads the property on every call, so setting it before a request redirects that request; the
     * precomputed FETCH_ADS_URL constants always hold the default hosts.
     */
    public static AdInfoRequest getFetchAdsRequest() {
        if (BuildConfig.STAGING_MODE) {
            return new AdInfoRequest(System.getProperty(TEST_BASE_URL_PROPERTY, TEST_BASE_URL) + "union/fetchAds");
        }
        return new AdInfoRequest(System.getProperty(BASE_URL_PROPERTY, BASE_URL) + "union/fetchAds");
    }
}
