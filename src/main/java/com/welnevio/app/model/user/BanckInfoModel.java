/*
 * Getter-only card record that is Serializable, so a whole card can be put in an intent or bundle.
 * It declares no serialVersionUID, so the runtime derives one from the class structure, and
 * changing the fields changes that id.
 */
package com.welnevio.app.model.user;

import java.io.Serializable;

/**
 * A bank card of the user (element of uInfo.banks). id is the user's card id, bank_id the bank's.
 * certified_status "1" is shown as not verified, "3" hides the change button.
 */
public class BanckInfoModel implements Serializable {
    /**
     * Pass id, not bank_id, when the user's own card is meant.
     */
    private String id;
    private String bank_id;
    private String bank_name;
    /**
     * NumUntils.dataBacnkcard can split this into groups of four: 16 masked characters plus "1234"
     * give five groups.
     */
    private String bank_card_number;
    private String bank_logo_path;
    private String bank_province;
    private String bank_city;
    private String bank_branch;
    private String bank_location;
    /**
     * Compared as text; values other than "1" and "3" get no special handling.
     */
    private String certified_status;
    private String limit_desc;
    private String card_name;
    private String id_card;
    private String mobile;

    public String getId() {
        return id;
    }

    public String getBank_id() {
        return bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_card_number() {
        return bank_card_number;
    }

    public String getBank_logo_path() {
        return bank_logo_path;
    }

    public String getBank_province() {
        return bank_province;
    }

    public String getBank_city() {
        return bank_city;
    }

    public String getBank_branch() {
        return bank_branch;
    }

    public String getBank_location() {
        return bank_location;
    }

    public String getCertified_status() {
        return certified_status;
    }

    public String getLimit_desc() {
        return limit_desc;
    }

    public String getCard_name() {
        return card_name;
    }

    public String getId_card() {
        return id_card;
    }

    public String getMobile() {
        return mobile;
    }
}
