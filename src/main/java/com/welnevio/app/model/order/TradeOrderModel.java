/*
 * Getter-only page holder whose entries are BuyOrderModel, a type in the same package.
 */
package com.welnevio.app.model.order;

import java.util.List;

/**
 * data of Order/getInvestmentAmount/...: one page of purchase orders.
 */
public class TradeOrderModel {
    private List<BuyOrderModel> list;

    public List<BuyOrderModel> getList() {
        return list;
    }
}
