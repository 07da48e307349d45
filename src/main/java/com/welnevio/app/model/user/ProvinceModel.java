/*
 * Holds one province row of the local address database as an immutable id and name, set once by
 * the constructor.
 */
package com.welnevio.app.model.user;

/**
 * A province row of the local address database: id and name.
 */
public class ProvinceModel {
    private int id;
    private String pName;

    public ProvinceModel(int id, String pName) {
        this.id = id;
        this.pName = pName;
    }

    public int getId() {
        return id;
    }

    public String getpName() {
        return pName;
    }
}
