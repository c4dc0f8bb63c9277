/*
 * One broadcast of a BannerEntity: its picture and what a tap does.
 */
package com.belritra.dorimezon.entity;

public class BroadcastEntity {
    private String picture;
    private BehaviorBean behavior;

    public String getPicture() {
        return picture;
    }

    public BehaviorBean getBehavior() {
        return behavior;
    }
}
