/*
 * Wraps a list of BorrowRecordEntityModel entries together with the paging numbers pagesize and
 * maxp, a count held as a string, and an id. Values are stored as given, with no check that the
 * list size agrees with pagesize or count. The list is held by reference, so edits made through
 * getList change this object.
 */
package com.welnevio.app.model.financ;

import java.util.List;

public class BorrowRecordModel {

    private int p;
    private int pagesize;
    private String count;
    private int id;
    private int maxp;
    private List<BorrowRecordEntityModel> list;

    public void setP(int p) {
        this.p = p;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(List<BorrowRecordEntityModel> list) {
        this.list = list;
    }

    public void setMaxp(int maxp) {
        this.maxp = maxp;
    }

    public int getP() {
        return p;
    }

    public int getPagesize() {
        return pagesize;
    }

    public String getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public List<BorrowRecordEntityModel> getList() {
        return list;
    }

    public int getMaxp() {
        return maxp;
    }
}
