/*
 * Registers and unregisters, on the stored context, one receiver for the market app's
 * install-result broadcast, handing it a package name and a listener.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public class MarketReceiverRegistrar {
    public static final String TAG = "MarketReceiverRegistrar";
    public Context context;
    public InstallResultReceiver marketReceiver;

    public MarketReceiverRegistrar(Context context) {
        this.context = context;
    }

    public void registerMarketReceiver(String packageName, DownloadInstallListener listener) {
        Logger.info(TAG, "registerMarketReceiver");
        // Only the first call registers; later calls, even with another package or listener, are
        // ignored until unRegisterMarketReceiver clears the receiver.
        if (this.marketReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT");
            this.marketReceiver = new InstallResultReceiver(packageName);
            this.marketReceiver.setListener(listener);
            // The market's broadcast comes from another app, so the receiver must be exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.context.registerReceiver(this.marketReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                this.context.registerReceiver(this.marketReceiver, intentFilter);
            }
        }
    }

    public void unRegisterMarketReceiver() {
        Logger.info(TAG, "unRegisterMarketReceiver");
        try {
            if (this.marketReceiver != null) {
                // The listener is cleared first, so no result reaches it once unregistering
                // starts.
                this.marketReceiver.clearListener();
                this.context.unregisterReceiver(this.marketReceiver);
                this.marketReceiver = null;
            }
        } catch (Exception e) {
            Logger.warn(TAG, "unRegisterMarketReceiver", e);
        }
    }
}
