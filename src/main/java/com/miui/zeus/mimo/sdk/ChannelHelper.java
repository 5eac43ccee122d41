/*
 * Reads channel values from the game-center channel reader through reflection; any failure,
 * including a missing or incompatible reader class, yields null.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.xiaomi.gamecenter.channel.v1reader.ChannelUtil;

import java.lang.reflect.Method;

public class ChannelHelper {
    public static final String TAG = "ChannelHelper";

    public static String getVirtualChannel(Context context, String channelId) {
        String virtualChannel = null;
        try {
            Method method = ChannelUtil.class.getMethod("getVirtualChannel", Context.class, String.class);
            // invoke is given a null receiver, so getVirtualChannel must be static. Lookup,
            // access, invocation, cast and linkage errors all end in the catch, and the method
            // returns null.
            virtualChannel = (String) method.invoke(null, context, channelId);
            Logger.debug(TAG, "virtualChannel = " + virtualChannel);
        } catch (Exception | LinkageError e) {
            // channel reader unavailable, fall back to null
        }
        return virtualChannel;
    }

    public static String getChannelId(Context context) {
        String channel = null;
        try {
            Method method = ChannelUtil.class.getMethod("readChannelId", Context.class);
            // The same reflective pattern as above, here with the readChannelId method taking only
            // the context.
            channel = (String) method.invoke(null, context);
            Logger.debug(TAG, "channel = " + channel);
        } catch (Exception | LinkageError e) {
            // channel reader unavailable, fall back to null
        }
        return channel;
    }
}
