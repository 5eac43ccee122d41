// Stand-in for the market app's client SDK (outside code): hands out the float-card manager that
// forwards download requests to the market app on this device.
package com.market.sdk;

public class MarketManager {
    private static final MarketManager INSTANCE = new MarketManager();
    private final FloatCardManager floatCardManager = new FloatCardManager();

    public static MarketManager getManager() {
        return INSTANCE;
    }

    public FloatCardManager getFloatCardManager() {
        return floatCardManager;
    }
}
