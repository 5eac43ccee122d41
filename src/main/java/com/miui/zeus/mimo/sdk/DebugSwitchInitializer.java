/*
 * Lets a broadcast switch the SDK's debug mode at run time. init registers one receiver on the
 * Application for an enable action and a disable action. The receiver flips AnalyticsTracker and
 * MimoSdk debug output together. Registration is synchronous and happens at most once per
 * initializer instance.
 */
package com.miui.zeus.mimo.sdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

@SuppressLint("LongLogTag")
public class DebugSwitchInitializer implements ModuleInitializer {
    public static final String TAG = "DebugSwitchInitializer";
    public static final String ACTION_DISABLE_DEBUG = "com.xiaomi.ad.mediation.diagnosis.disable";
    public static final String ACTION_ENABLE_DEBUG = "com.xiaomi.ad.mediation.diagnosis.enable";
    /**
     * Guards against registering a second receiver if init runs again on the same instance; a new
     * instance would register another.
     */
    public boolean registered;

    @Override
    public boolean isAsyncInit() {
        return false;
    }

    @Override
    public void init(Application application) {
        if (!this.registered) {
            this.registered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_DISABLE_DEBUG);
            intentFilter.addAction(ACTION_ENABLE_DEBUG);
            // The RECEIVER_EXPORTED flag exists only from Android 13, so older versions use the
            // two-argument registration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                application.registerReceiver(new DebugSwitchReceiver(), intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                application.registerReceiver(new DebugSwitchReceiver(), intentFilter);
            }
        }
    }

    public static final class DebugSwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null context or intent, or any other action, leaves the settings unchanged;
            // otherwise both settings are switched together, analytics first.
            if (context != null && intent != null) {
                String action = intent.getAction();
                if (TextUtils.equals(action, ACTION_DISABLE_DEBUG)) {
                    AnalyticsTracker.setEnabled(false);
                    MimoSdk.setDebugOn(false);
                    Log.e(DebugSwitchInitializer.TAG, "Mimosdk set debug off success ");
                } else if (TextUtils.equals(action, ACTION_ENABLE_DEBUG)) {
                    AnalyticsTracker.setEnabled(true);
                    MimoSdk.setDebugOn(true);
                    Log.e(DebugSwitchInitializer.TAG, "Mimosdk set debug on success");
                }
            }

        }
    }

}
