/*
 * Plain int constants naming the views that screens look up by id; being compile-time constants,
 * they are copied into the code that uses them, so that code must be recompiled when they change.
 */
package com.cocos.libandroid;

/**
 * These view ids are fixed numbers and must be updated if the resources are rebuilt with new ids.
 */
public final class IdRes2 {
    public static final int agreementText = 2131361792;
    public static final int exitButton = 2131361793;
    public static final int agreeButton = 2131361794;
    public static final int webView = 2131361795;
    public static final int closeButton = 2131361796;
    public static final int splashImage = 2131361797;
    public static final int splashContainer = 2131361798;
}
