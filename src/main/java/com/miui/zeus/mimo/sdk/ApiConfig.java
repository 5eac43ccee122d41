package com.miui.zeus.mimo.sdk;

public class ApiConfig {
    public static final double VERSION = 2.2d;
    public static final String TEST_BASE_URL = "http://test.adserver.example/";
    public static final String BASE_URL = "https://api.adserver.example/";
    public static final String TEST_FETCH_ADS_URL = (TEST_BASE_URL + "union/fetchAds");
    public static final String FETCH_ADS_URL = (BASE_URL + "union/fetchAds");

    public static AdInfoRequest getFetchAdsRequest() {
        if (BuildConfig.STAGING_MODE) {
            return new AdInfoRequest(TEST_FETCH_ADS_URL);
        }
        return new AdInfoRequest(FETCH_ADS_URL);
    }
}
