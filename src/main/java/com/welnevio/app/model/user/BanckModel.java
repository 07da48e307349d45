/*
 * Getter-only bank record; its id corresponds to BanckInfoModel.bank_id, not BanckInfoModel.id,
 * and logo_path is an image URL to load.
 */
package com.welnevio.app.model.user;

/**
 * One bank (institution) of Index/getBankList/: id, name, limit text and logo URL.
 */
public class BanckModel {
    private String id;
    private String name;
    private String limit_desc;
    private String logo_path;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLimit_desc() {
        return limit_desc;
    }

    public String getLogo_path() {
        return logo_path;
    }
}
