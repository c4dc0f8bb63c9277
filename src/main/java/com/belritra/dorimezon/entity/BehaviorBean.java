package com.belritra.dorimezon.entity;

/**
 * What a broadcast does when tapped: open url, with data for the screen; a click type of
 * "unity" shows a Unity ad instead of the picture.
 */
public class BehaviorBean {
    private String data;
    private String url;
    private String clickType;

    public static boolean isUnity(String clickType) {
        return "unity".equalsIgnoreCase(clickType);
    }

    public String getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public String getClickType() {
        return clickType;
    }
}
