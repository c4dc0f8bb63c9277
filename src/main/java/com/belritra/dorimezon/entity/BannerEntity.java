package com.belritra.dorimezon.entity;

import java.util.List;

/**
 * A set of broadcasts (pictures with a behaviour) that the app's server sends.
 */
public class BannerEntity {
    private List<BroadcastEntity> broadcasts;

    public List<BroadcastEntity> getBroadcasts() {
        return broadcasts;
    }
}
