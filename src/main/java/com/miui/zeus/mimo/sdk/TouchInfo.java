package com.miui.zeus.mimo.sdk;

/**
 * One touch on an ad view, as the views record it and the event reporter sends it: where the
 * finger went down and up (view coordinates), the view's size, and its position on screen.
 */
public class TouchInfo {
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public int width;
    public int height;
    public int screenX;
    public int screenY;
}
