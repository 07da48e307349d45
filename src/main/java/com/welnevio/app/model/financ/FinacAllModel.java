/*
 * Getter-only holder; no code here assigns the fields, and a missing key leaves product null and
 * type 0.
 */
package com.welnevio.app.model.financ;

import java.util.List;

/**
 * data of Index/getProductList/...: one page of products and the product type asked for
 * (1 plans, 2 projects).
 */
public class FinacAllModel {
    private List<PrdModel> product;
    private int type;

    public List<PrdModel> getProduct() {
        return product;
    }

    public int getType() {
        return type;
    }
}
