// Stand-in for the game-center channel reader (outside code). It reads the channel that a
// distributor wrote into the installed APK as the entry META-INF/channel.properties (a v1-signed
// APK leaves META-INF unsigned): "channel" gives the channel id, "virtual.<channelId>" the
// virtual channel of a channel id.
package com.xiaomi.gamecenter.channel.v1reader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {
    public static final String CHANNEL_ENTRY = "META-INF/channel.properties";

    public static String readChannelId(Context context) throws IOException {
        return readChannelProperties(context).getProperty("channel");
    }

    public static String getVirtualChannel(Context context, String channelId) throws IOException {
        return readChannelProperties(context).getProperty("virtual." + channelId);
    }

    private static Properties readChannelProperties(Context context) throws IOException {
        Properties properties = new Properties();
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = apk.getEntry(CHANNEL_ENTRY);
            if (entry != null) {
                try (InputStream in = apk.getInputStream(entry)) {
                    properties.load(in);
                }
            }
        }
        return properties;
    }
}
