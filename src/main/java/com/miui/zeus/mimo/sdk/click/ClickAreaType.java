/*
 * Names the tapped part of an ad. Each constant pairs the tag that typeOf matches with a readable
 * name for the click logs, and ClickEventType.typeOf decides from the area what a tap does.
 */
package com.miui.zeus.mimo.sdk.click;

/**
 * The part of an ad view that was tapped. Views carry the tag as a view tag
 * (mimo_click_area_type_id) and H5 templates send it as the click argument; typeOf maps it back.
 */
public enum ClickAreaType {
    /**
     * The first string is the tag typeOf matches; the second is the readable name getDescribe
     * returns.
     */
    TYPE_PICTURE("picture", "图片"),
    TYPE_ADMARK("admark", "广告标识"),
    TYPE_BRAND("brand", "品牌"),
    TYPE_SUMMARY("summary", "描述"),
    TYPE_OTHER("other", "其他"),
    TYPE_BUTTON("button", "按钮"),
    TYPE_COUNTDOWN("countdown", "倒计时"),
    TYPE_FORWARD("forward", "下一条"),
    TYPE_VIDEO("video", "视频");

    private final String tag;
    private final String describe;

    ClickAreaType(String tag, String describe) {
        this.tag = tag;
        this.describe = describe;
    }

    public String getTag() {
        return tag;
    }

    /** A readable name of the area for the click logs. */
    public String getDescribe() {
        return describe;
    }

    /** The area whose tag this is, or null for an unknown or null tag. */
    public static ClickAreaType typeOf(String tag) {
        // A linear scan over all constants; with nine of them a lookup is cheap.
        for (ClickAreaType type : values()) {
            // Calling equals on the constant's tag lets a null tag fail every test; matching is
            // exact and case-sensitive, so "Button" returns null.
            if (type.tag.equals(tag)) {
                return type;
            }
        }
        return null;
    }
}
