/*
 * Wraps a list of AnnounceModel items; the list stays null until setList stores one.
 */
package com.welnevio.app.model.user;

import java.util.List;

public class UserAnnoucModel {
    private List<AnnounceModel> list;

    public List<AnnounceModel> getList() {
        return list;
    }

    public void setList(List<AnnounceModel> list) {
        this.list = list;
    }
}
