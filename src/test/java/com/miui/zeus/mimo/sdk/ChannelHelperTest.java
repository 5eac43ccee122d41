/*
 * Checks ChannelHelper reading channel values from a properties entry inside the APK, and its
 * behaviour when the channel reader's classes are absent. The first test writes a zip holding
 * META-INF/channel.properties and points the app's sourceDir at it. The second defines
 * ChannelHelper in a class loader that refuses those classes and calls it through reflection.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsChannelsWrittenIntoTheApk() throws Exception {
        File apk = folder.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The key "channel" holds the channel id, and "virtual.<id>" holds that channel's
            // virtual channel. Here store7 maps to promo.
            zip.putNextEntry(new ZipEntry("META-INF/channel.properties"));
            zip.write("channel=store7\nvirtual.store7=promo\n".getBytes(StandardCharsets.UTF_8));
        }
        Context context = RuntimeEnvironment.getApplication();
        // Pointing the application's sourceDir at the temporary file makes that zip the APK being
        // read.
        context.getApplicationInfo().sourceDir = apk.getPath();

        assertEquals("store7", ChannelHelper.getChannelId(context));
        assertEquals("promo", ChannelHelper.getVirtualChannel(context, "store7"));
        // A channel with no matching virtual entry gives null.
        assertNull(ChannelHelper.getVirtualChannel(context, "other"));
    }

    /** Loads ChannelHelper where the channel reader's classes are missing, as in an app without it. */
    @Test
    public void missingChannelReaderGivesNull() throws Exception {
        ClassLoader withoutReader = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Every class under this package fails to load, as if the app did not include it.
                if (name.startsWith("com.xiaomi.gamecenter.")) {
                    throw new ClassNotFoundException(name);
                }
                // Every other class comes from the parent, so the test and ChannelHelper share
                // types such as Context.
                if (!name.equals(ChannelHelper.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                // ChannelHelper itself is defined again from its class file bytes in this loader.
                // Its references to the refused package then resolve here and fail, instead of
                // through the parent where they exist.
                synchronized (getClassLoadingLock(name)) {
                    // A second defineClass for the same name would throw LinkageError, so a class
                    // already defined here is returned.
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) {
                        return loaded;
                    }
                    try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                        byte[] bytes = in.readAllBytes();
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        Class<?> helper = withoutReader.loadClass(ChannelHelper.class.getName());
        // Reflection is needed because this ChannelHelper is a different class from the one the
        // test compiles against.
        Method getChannelId = helper.getMethod("getChannelId", Context.class);
        Method getVirtualChannel = helper.getMethod("getVirtualChannel", Context.class, String.class);
        Context context = RuntimeEnvironment.getApplication();
        // Both lookups return null instead of throwing when the reader classes are missing.
        assertNull(getChannelId.invoke(null, context));
        assertNull(getVirtualChannel.invoke(null, context, "store7"));
    }
}
