/*
 * Tests that MarketReceiverRegistrar registers one receiver for the market's download-install
 * result action and turns each broadcast's errorCode, status and progress extras into
 * DownloadInstallListener calls until it is unregistered.
 */
package com.miui.zeus.mimo.sdk;

import static com.miui.zeus.mimo.sdk.ViewsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MarketReceiverRegistrarTest {
    private static final String ACTION = "com.xiaomi.market.DOWNLOAD_INSTALL_RESULT";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records each call as its name and arguments. */
    private static DownloadInstallListener recorder(Set<String> calls) {
        // Every listener method adds its name plus its arguments, so the arguments the registrar
        // passes become part of the expected string.
        return (DownloadInstallListener) Proxy.newProxyInstance(DownloadInstallListener.class.getClassLoader(),
                new Class<?>[] {DownloadInstallListener.class},
                (proxy, method, args) -> calls.add(method.getName() + (args == null ? "" : Arrays.toString(args))));
    }

    /**
     * Every broadcast has progress 40, which is why onDownloadProgressUpdated is expected with 40.
     */
    private void send(String pkg, int code, int status) {
        app.sendBroadcast(new Intent(ACTION).putExtra("packageName", pkg).putExtra("errorCode", code)
                .putExtra("status", status).putExtra("progress", 40));
    }

    @Test
    public void oneReceiverMapsMarketResultsUntilUnregistered() throws Exception {
        // The set is synchronized because calls arrive from the receiver while the test thread
        // polls. As a TreeSet it sorts and removes duplicates, so the expected string is in
        // alphabetical order and does not depend on delivery order.
        Set<String> calls = Collections.synchronizedSet(new TreeSet<>());
        Set<String> second = new TreeSet<>();
        MarketReceiverRegistrar registrar = new MarketReceiverRegistrar(app);
        registrar.registerMarketReceiver("p", recorder(calls));
        // A second registration for the same package adds no receiver, and the second listener is
        // never called.
        registrar.registerMarketReceiver("p", recorder(second));
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(ACTION)).size());

        // Each pair is an errorCode and a status. Failure codes are passed on, as -4 in
        // onDownloadFailed[null, -4], and so is the status, as 7 in onInstallFailed[7].
        int[][] codes = {{1, 0}, {5, -2}, {5, -3}, {2, 0}, {3, 0}, {4, 0}, {-3, 7}, {-4, 0}, {-8, 0}, {-1, 0}, {9, 0}};
        for (int[] code : codes) {
            send("p", code[0], code[1]);
        }
        send("other", 2, 0);
        // The test waits for ten distinct entries, then sleeps 100 ms so that any late or extra
        // call would still reach the set before the comparison.
        waitFor(() -> calls.size() == 10);
        Thread.sleep(100);
        assertEquals("[onDownloadCancelled, onDownloadFailed[null, -4], onDownloadFinished[null, null], "
                + "onDownloadMessage[p], onDownloadPaused[null], onDownloadProgressUpdated[null, 40], "
                + "onDownloadStarted[null], onInstallFailed[7], onInstallStart, onInstallSuccess]", calls.toString());
        assertTrue(second.isEmpty());

        // Unregistering removes the one receiver.
        registrar.unRegisterMarketReceiver();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ACTION)).isEmpty());
    }
}
