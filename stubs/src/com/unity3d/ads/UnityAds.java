/*
 * Stand-in for the Unity Ads SDK, which no registry here serves: it is never initialised, so no
 * ad ever loads.
 */
package com.unity3d.ads;

public class UnityAds {
    public static boolean isInitialized() {
        return false;
    }
}
