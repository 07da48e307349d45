/*
 * Getter-only page holder; list stays null when the response leaves it out.
 */
package com.welnevio.app.model.order;

import java.util.List;

/**
 * data of Order/getTransactionRecordList/: one page of transaction records.
 */
public class TradeOrder {
    private List<OrderItemModel> list;

    public List<OrderItemModel> getList() {
        return list;
    }
}
