/*
 * Checks that every resource number held as a constant in LayoutRes, SplashRes, ThemeRes and
 * IdRes2 resolves to the expected type and entry name in the built app's resources. A renumbered
 * or renamed resource therefore fails this test.
 */
package com.cocos.libandroid;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fixed numbers in LayoutRes, SplashRes, ThemeRes and IdRes2 name the built resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void pinnedNumbersResolveToTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("layout/protocol_confirm", name(res, LayoutRes.protocolConfirmLayout));
        assertEquals("layout/web_view", name(res, LayoutRes.webViewLayout));
        assertEquals("layout/splash", name(res, LayoutRes.splashLayout));
        assertEquals("color/linkColor", name(res, SplashRes.linkColor));
        assertEquals("color/splashBackground", name(res, SplashRes.splashBackground));
        assertEquals("style/splashDialogTheme", name(res, ThemeRes.splashDialogTheme));
        assertEquals("id/agreementText", name(res, IdRes2.agreementText));
        assertEquals("id/splashContainer", name(res, IdRes2.splashContainer));
    }

    private static String name(Resources res, int id) {
        // Joins the type and entry name as "type/entry" to match the asserted strings. A number
        // with no resource behind it makes these lookups throw Resources.NotFoundException.
        return res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
    }
}
