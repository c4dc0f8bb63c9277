/*
 * Holds a user's fields with getters only. Field names match the server's keys, snake_case ones
 * included, and each getter mirrors its field.
 */
package com.belritra.dorimezon.entity.user;

import com.google.gson.annotations.SerializedName;

/**
 * A signed-in user, as the account server sends it.
 */
public class UserEntity {
    private String id;
    private boolean pro;
    private String username;
    private String email;
    /**
     * package is a Java keyword, so the field is named packageX and SerializedName maps the JSON
     * key "package" to it for Gson.
     */
    @SerializedName("package")
    private String packageX;
    private boolean order_notice;
    private String pwd_type;

    public String getId() {
        return id;
    }

    public boolean isPro() {
        return pro;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getPackageX() {
        return packageX;
    }

    public boolean isOrder_notice() {
        return order_notice;
    }

    public String getPwd_type() {
        return pwd_type;
    }
}
