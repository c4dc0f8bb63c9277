/*
 * Stand-in for Unity's banner size (see UnityAds.java).
 */
package com.unity3d.services.banners;

public class UnityBannerSize {
    public UnityBannerSize(int width, int height) {
    }
}
