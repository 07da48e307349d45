/*
 * Holds a borrow description text and its id, both as strings, with plain setters and getters and
 * no checks.
 */
package com.welnevio.app.model.financ;

public class BorrowDesModel {

    private String borrow_des;
    private String id;

    public void setBorrow_des(String borrow_des) {
        this.borrow_des = borrow_des;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBorrow_des() {
        return borrow_des;
    }

    public String getId() {
        return id;
    }
}
