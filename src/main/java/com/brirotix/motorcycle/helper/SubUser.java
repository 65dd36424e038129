/*
 * Holds one guest entry of a device as three values set once in the constructor. getSubUserNo
 * returns the same number as getNumber, and getPermissionNo the same mask as getPermission.
 */
package com.brirotix.motorcycle.helper;

/** A guest number allowed to use a device, with its permission bits (PermissionFlags). */
public class SubUser {
    private final String imei;
    private final String number;
    private final long permission;

    public SubUser(String imei, String number, long permission) {
        this.imei = imei;
        this.number = number;
        this.permission = permission;
    }

    public String getImei() {
        return imei;
    }

    public String getNumber() {
        return number;
    }

    public String getSubUserNo() {
        return number;
    }

    public long getPermission() {
        return permission;
    }

    public long getPermissionNo() {
        return permission;
    }
}
