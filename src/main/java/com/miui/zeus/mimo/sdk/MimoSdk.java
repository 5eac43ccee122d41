/*
 * Initializes the SDK once per application. It stores the application context and a new trace id,
 * prepares ResourceManager, then runs a fixed list of module initializers. Synchronous
 * initializers run in list order on the calling thread. Async ones are submitted to the background
 * pool as they are reached, and init blocks until every future completes. The two volatile flags
 * record that init ran and whether every step succeeded.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The SDK's entry: init(Application) must run (in Application.onCreate) before any loader is built,
 * because the loaders read the init flags and ResourceManager in their constructors.
 */
public final class MimoSdk {
    public static final String TAG = "MimoSdk";
    private static volatile boolean hasInit;
    private static volatile boolean initSuccess;

    private MimoSdk() {
    }

    /**
     * Fills AppContextHolder, prepares the resource cache and runs the module initializers, the
     * async ones on the background pool. It returns once all of them have finished; initSuccess is
     * set only if none of them failed. A second call for the same application does nothing.
     */
    public static synchronized void init(Application application) {
        // The first call, or a call with a different application, runs everything again.
        if (hasInit && AppContextHolder.getContext() == application) {
            return;
        }
        boolean success = true;
        try {
            AppContextHolder.setContext(application);
            AppContextHolder.setTraceId(IdGenerator.generateId());
            ResourceManager.init(application);
            success = runInitializers(application);
        } catch (Throwable e) {
            Logger.error(TAG, "init failed", e);
            success = false;
        }
        // initSuccess is written before hasInit, so a thread that reads hasInit as true also sees
        // the final success value. A failure still sets hasInit, so a later call with the same
        // application does not retry.
        initSuccess = success;
        hasInit = true;
        Logger.info(TAG, "init finished, success=" + success);
    }

    private static boolean runInitializers(final Application application) {
        ModuleInitializer[] initializers = {new AppGlobalInitializer(), new DebugModeInitializer(),
                new LandingPageInitializer(), new MarketModuleInitializer(), new MimoInitializer(),
                new AnalyticsCleaner(), new DebugSwitchInitializer()};
        // The futures are kept so that failures of async initializers can be collected after all
        // synchronous ones have run.
        List<Future<?>> pending = new ArrayList<>();
        boolean success = true;
        for (final ModuleInitializer initializer : initializers) {
            if (initializer.isAsyncInit()) {
                pending.add(ThreadPools.BACKGROUND_EXECUTOR.submit(new Runnable() {
                    @Override
                    public void run() {
                        initializer.init(application);
                    }
                }));
            } else {
                try {
                    initializer.init(application);
                } catch (Throwable e) {
                    Logger.error(TAG, initializer.getClass().getSimpleName() + " init failed", e);
                    success = false;
                }
            }
        }
        for (Future<?> future : pending) {
            try {
                // An exception in an async initializer surfaces here wrapped in an
                // ExecutionException; the synchronous try/catch never sees it.
                future.get();
            } catch (Exception e) {
                Logger.error(TAG, "async init failed", e);
                success = false;
            }
        }
        return success;
    }

    public static boolean isHasInit() {
        return hasInit;
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** Turns the SDK's debug mode on or off (read through AppContextHolder.isDebugOn). */
    public static void setDebugOn(boolean debugOn) {
        AppContextHolder.setDebugOn(debugOn);
    }
}
