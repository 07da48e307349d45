/*
 * Mutable pair filled through setters; each field stays null until it is set.
 */
package com.welnevio.app.model.user;

/**
 * Province and city picked on the address screen (not JSON).
 */
public class AreaModel {
    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
